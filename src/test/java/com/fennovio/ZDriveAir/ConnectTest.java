package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pelralia.lib.MTHost;
import com.pelralia.lib.MTLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Connecting to the box: the start against each persona, a box that does not answer, a box with
 * no disk, and discovery of a box whose stored address does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest
{
	private static final String BOX_IP = "zdriveair.box.ip";
	private static final String DISCOVERY_IP = "zdriveair.discovery.ip";
	// An address where nothing listens.
	private static final String NOBODY = "127.0.0.9";
	// An address where the stand-in does not answer, for a box that a test plays itself.
	private static final String OTHER = "127.0.0.3";
	private final String sBoxIP = System.getProperty(BOX_IP);
	private final String sDiscoveryIP = System.getProperty(DISCOVERY_IP);

	@After
	public void TearDown()
	{
		AppHost.Close();
		System.setProperty(BOX_IP, sBoxIP);
		System.setProperty(DISCOVERY_IP, sDiscoveryIP);
	}

	/**
	 * The status line of the main menu, which shows one of the connection states.
	 */
	private static TextView Status(String _sText)
	{
		TextView txtv = AppHost.Find(AppHost.Page().getWindow().getDecorView(), _sText);
		assertTrue(AppHost.Texts(AppHost.Page().getWindow().getDecorView()).toString(), txtv != null);
		return txtv;
	}

	/**
	 * The drawable resource the status line shows left of its text.
	 */
	private static int Ball(TextView _txtv)
	{
		return shadowOf(_txtv.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	private static boolean Logged(List<String> _aLines, String _sStart)
	{
		for (String s : _aLines)
		{
			if (s.startsWith(_sStart))
				return true;
		}
		return false;
	}

	@Test
	public void StartConnectsAndMakesFolders()
	{
		File dirMaster = new File(AppHost.CodeTekDisk(), "ZDriveAir");
		File dirKept = new File(AppHost.CodeTekDisk(), "ZDriveAir.ConnectTest");
		assertTrue(dirMaster.renameTo(dirKept) || !dirMaster.exists());
		try
		{
			AppHost.Launch();

			assertEquals(R.drawable.mt_016_ball_green, Ball(Status("Connected")));
			for (String s : new String[] { "Music", "Photos", "Videos", "Documents", "Uploads" })
				assertTrue(s, new File(dirMaster, s).isDirectory());
		}
		finally
		{
			for (String s : new String[] { "Music", "Photos", "Videos", "Documents", "Uploads", "" })
				new File(dirMaster, s).delete();
			dirKept.renameTo(dirMaster);
		}
	}

	@Test
	public void StartSetsIdealBTTime()
	{
		System.setProperty(BOX_IP, "127.0.0.2");
		long lMark = AppHost.RequestMark();
		AppHost.Launch();

		assertEquals(R.drawable.mt_016_ball_green, Ball(Status("Connected")));
		List<String> aLines = AppHost.RequestsSince(lMark);
		assertTrue(aLines.toString(), Logged(aLines, "IdealBT:80\tPOST\t/goform/SetTime\ttime_zone="));
	}

	@Test
	public void StartWithBoxNotAnsweringThenReconnect()
	{
		System.setProperty(BOX_IP, NOBODY);
		System.setProperty(DISCOVERY_IP, NOBODY);
		AppHost.Launch();

		assertEquals(R.drawable.mt_016_ball_silver, Ball(Status("Disconnected")));
		assertNull(AppHost.Alert());

		// MainMenu's reload reconnects with alerts on.
		main.APP.SelectPage(-1, true);
		AppHost.Until(() -> AppHost.Alert() != null, 20000);
		assertEquals("Connection failed", AppHost.AlertMessage());
	}

	@Test
	public void NoDiskGivesNoStorageMedia()
	{
		File dirDisk = AppHost.CodeTekDisk();
		File dirKept = new File(dirDisk.getParentFile(), "disk1.ConnectTest");
		assertTrue(dirDisk.renameTo(dirKept));
		try
		{
			long lMark = AppHost.RequestMark();
			AppHost.Launch();
			assertEquals(R.drawable.mt_016_ball_red, Ball(Status("No storage media")));
			assertNull(AppHost.Alert());
			// A share that answers 404 is no storage, not a host to look for.
			assertFalse(AppHost.RequestsSince(lMark).toString().contains("UDP"));

			AppHost.Tap("All Files");
			AppHost.Until(() -> AppHost.Alert() != null, 10000);
			assertEquals("No storage media", AppHost.AlertMessage());
		}
		finally
		{
			dirKept.renameTo(dirDisk);
		}
	}

	@Test
	public void DiscoveryFindsCodeTek()
	{
		System.setProperty(BOX_IP, NOBODY);
		long lMark = AppHost.RequestMark();
		AppHost.Launch();

		assertEquals(R.drawable.mt_016_ball_green, Ball(Status("Connected")));
		assertTrue(Logged(AppHost.RequestsSince(lMark), "CodeTek:14675\tUDP\t127.0.0.1:"));
	}

	@Test
	public void DiscoveryFindsIdealBTAfterCodeTekTimesOut()
	{
		System.setProperty(BOX_IP, NOBODY);
		System.setProperty(DISCOVERY_IP, "127.0.0.2");
		long lMark = AppHost.RequestMark();
		AppHost.Launch();

		assertEquals(R.drawable.mt_016_ball_green, Ball(Status("Connected")));
		List<String> aLines = AppHost.RequestsSince(lMark);
		assertFalse(aLines.toString(), Logged(aLines, "CodeTek:"));
		assertTrue(aLines.toString(), Logged(aLines, "IdealBT:1640\tUDP\t"));
		assertTrue(aLines.toString(), Logged(aLines, "IdealBT:80\tPOST\t/goform/SetTime\t"));
	}

	/**
	 * A box that answers discovery but whose pages and share do not answer is opened once; the
	 * start then ends disconnected instead of looking for it again and again.
	 */
	@Test
	public void DiscoveredBoxThatFailsIsNotSoughtAgain() throws IOException
	{
		AtomicInteger iProbes = new AtomicInteger();
		DatagramSocket ds = new DatagramSocket(new InetSocketAddress(OTHER, 14675));
		new Thread(() ->
		{
			try
			{
				while (true)
				{
					DatagramPacket dp = new DatagramPacket(new byte[80], 80);
					ds.receive(dp);
					iProbes.incrementAndGet();
					// Version 1, the box at NOBODY, HTTP port 80.
					byte[] bya = new byte[80];
					bya[0] = 1;
					System.arraycopy(InetAddress.getByName(NOBODY).getAddress(), 0, bya, 4, 4);
					bya[72] = 80;
					ds.send(new DatagramPacket(bya, bya.length, dp.getSocketAddress()));
				}
			}
			catch (IOException _e)
			{
				// closed
			}
		}).start();
		try
		{
			System.setProperty(BOX_IP, NOBODY);
			System.setProperty(DISCOVERY_IP, OTHER);
			AppHost.Launch();

			assertEquals(R.drawable.mt_016_ball_silver, Ball(Status("Disconnected")));
			assertEquals(1, iProbes.get());
		}
		finally
		{
			ds.close();
		}
	}

	/**
	 * A box of a generic vendor (firmware 0.24.x) gets no settings object; the start goes on
	 * without setting its time and, as its share does not answer, ends disconnected.
	 */
	@Test
	public void StartWithGenericVendorBox() throws IOException
	{
		AtomicInteger iVersions = new AtomicInteger();
		HttpServer srv = HttpServer.create(new InetSocketAddress(OTHER, 80), 0);
		srv.createContext("/", _ex ->
		{
			boolean bVersion = _ex.getRequestURI().getPath().equals("/fwver.htm");
			if (bVersion)
				iVersions.incrementAndGet();
			byte[] ba = "<html><body>0.24.1</body></html>".getBytes(StandardCharsets.UTF_8);
			_ex.sendResponseHeaders(bVersion ? 200 : 404, ba.length);
			_ex.getResponseBody().write(ba);
			_ex.close();
		});
		srv.start();
		try
		{
			System.setProperty(BOX_IP, OTHER);
			System.setProperty(DISCOVERY_IP, NOBODY);
			AppHost.Launch();

			assertEquals(R.drawable.mt_016_ball_silver, Ball(Status("Disconnected")));
			assertTrue(iVersions.get() > 0);
		}
		finally
		{
			srv.stop(0);
		}
	}

	/**
	 * The request rules under every connect: HttpRequest waits the milliseconds asked and gives
	 * "", never null, on any failure (too slow, an error status, no URL, as for a host with no
	 * admin URL); LoadJSON gives null for an answer that is no JSON; GetFirmwareVersion's timeout
	 * is in seconds.
	 */
	@Test
	public void RequestsFailAndTimeOutAsAsked() throws IOException
	{
		AppHost.Launch();
		// A box that answers only after 300 ms, and 404 for anything but /fwver.htm.
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", _ex ->
		{
			AppHost.Sleep(300);
			byte[] ba = "<html><body>0.21.1</body></html>".getBytes(StandardCharsets.UTF_8);
			_ex.sendResponseHeaders(_ex.getRequestURI().getPath().equals("/fwver.htm") ? 200 : 404, ba.length);
			_ex.getResponseBody().write(ba);
			_ex.close();
		});
		srv.start();
		try
		{
			String sUrl = "http://127.0.0.1:" + srv.getAddress().getPort();
			assertEquals("", MTLoader.HttpRequest(sUrl + "/fwver.htm", null, 100, false));
			assertEquals("", MTLoader.HttpRequest(sUrl + "/ConnectTest.htm", null, 5000, false));
			assertEquals("", MTLoader.HttpRequest("/fwver.htm", null, 1000, false));
			assertNull(MTLoader.LoadJSON(sUrl + "/fwver.htm", null, false));

			MTHost host = new MTHost();
			host.sAdminUrl = sUrl;
			assertEquals("0.21.1", host.GetFirmwareVersion(1));
		}
		finally
		{
			srv.stop(0);
		}
	}
}
