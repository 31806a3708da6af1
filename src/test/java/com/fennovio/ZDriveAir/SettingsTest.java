package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.lib.MTHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Settings on both kinds of box: the CodeTek persona of the stand-in (127.0.0.1, JSON API behind
 * Basic auth) and the IdealBT persona (127.0.0.2, asp pages and goform posts).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	// Passwords as a user may type them, with the characters that a form body reserves
	private static final String ADMIN_PW = "Settings&Test+Pw=100%";
	private static final String TYPED_PW = "Pass&word+1=100%";
	private static final String CODETEK = "http://127.0.0.1/cgiv2/System?method=";

	@After
	public void TearDown() throws IOException
	{
		AppHost.Close();
		System.setProperty("zdriveair.box.ip", "127.0.0.1");
		// Both boxes back to the stand-in's defaults, sent straight to the box; the CodeTek admin
		// password may still be the one a test set.
		if (Box(CODETEK + "resetToDefault", null, "admin") != 200)
			Box(CODETEK + "resetToDefault", null, ADMIN_PW);
		Box("http://127.0.0.2/goform/LoadFactoryDefault", "dummy=1", null);
	}

	// Show device info

	@Test
	public void ShowsDeviceInfoCodeTek()
	{
		ShowsDeviceInfo(false, "StandIn-CodeTek", "0.21.7");
	}

	@Test
	public void ShowsDeviceInfoIdealBT()
	{
		ShowsDeviceInfo(true, "StandIn-IdealBT", "0.25.3");
	}

	private static void ShowsDeviceInfo(boolean _bIdealBT, String _sName, String _sFirmware)
	{
		Open(_bIdealBT);
		assertEquals(Arrays.asList("Wi-Fi Network", _sName, "Internet Access", "Admin Password", "Power Saving", "5 minutes", "Firmware Version", _sFirmware,
				"Restart Device", "Shut Down Device", "Reset to Defaults"), Texts());
	}

	// Rename the device; the name typed with spaces around it

	@Test
	public void RenameCodeTek()
	{
		Rename(false, "/cgiv2/System?method=setDeviceName\tdeviceName=Renamed+Box", "/cgiv2/System?method=reboot\t");
	}

	@Test
	public void RenameIdealBT()
	{
		Rename(true, "/goform/setDeviceName\tdevice_name=Renamed+Box", "/goform/Reboot\t");
	}

	private static void Rename(boolean _bIdealBT, String _sName, String _sReboot)
	{
		Open(_bIdealBT);
		long lMark = AppHost.RequestMark();
		OpenPage("Wi-Fi Network", "Network Name");
		Edits().get(0).setText("  Renamed Box  ");
		AppHost.Idle(300);
		AppHost.Tap("Apply");
		AppHost.Until(() -> Line(lMark, _sReboot) >= 0, 10000);
		assertTrue(Line(lMark, _sName) >= 0 && Line(lMark, _sName) < Line(lMark, _sReboot));
		AppHost.Back();
		AppHost.Until(() -> AppHost.Shows("Renamed Box"), 10000);
	}

	// Wi-Fi security: at least 8 characters, or off

	@Test
	public void WiFiSecurityCodeTek()
	{
		WiFiSecurity(false, "method=setWifiSecurity", Map.of("authType", "WPA2PSK", "pwd", TYPED_PW), "\tauthType=NONE", "method=reboot\t");
	}

	@Test
	public void WiFiSecurityIdealBT()
	{
		WiFiSecurity(true, "/goform/WiFiSecurity", Map.of("channel", "0", "security", "WPA2PSK", "password_text", TYPED_PW, "password", TYPED_PW), "\tchannel=0&security=Disable&password_text=", "/goform/Reboot\t");
	}

	private static void WiFiSecurity(boolean _bIdealBT, String _sPath, Map<String, String> _mapOn, String _sOff, String _sReboot)
	{
		Open(_bIdealBT);
		long lMark = AppHost.RequestMark();
		OpenPage("Wi-Fi Network", "Network Name");
		assertFalse(CheckBox().isChecked());
		Click(CheckBox());
		Edits().get(1).setText("secret7");
		AppHost.Idle(300);
		AppHost.Tap("Apply");
		AppHost.Idle(1000);
		assertEquals(0, Count(lMark, _sPath));
		Edits().get(1).setText(TYPED_PW);
		AppHost.Idle(300);
		AppHost.Tap("Apply");
		// The change ends with the box's reboot; until then the page is busy.
		AppHost.Until(() -> Line(lMark, _sReboot) >= 0, 10000);
		assertEquals(_mapOn, Form(lMark, _sPath));

		// Unticked and ticked again with no new password: nothing to apply, security stays on.
		AppHost.Back();
		AppHost.Until(() -> AppHost.Shows("Firmware Version"), 10000);
		long lMark2 = AppHost.RequestMark();
		OpenPage("Wi-Fi Network", "Network Name");
		assertTrue(CheckBox().isChecked());
		Click(CheckBox());
		Click(CheckBox());
		AppHost.Tap("Apply");
		AppHost.Idle(1000);
		assertEquals(0, Count(lMark2, _sPath));
		Click(CheckBox());
		AppHost.Tap("Apply");
		AppHost.Until(() -> Line(lMark2, _sPath + _sOff) >= 0, 10000);
	}

	// Admin password

	@Test
	public void AdminPasswordCodeTek()
	{
		Open(false);
		long lMark = AppHost.RequestMark();
		AppHost.Tap("Admin Password");
		assertEquals("Enter a new admin password", AppHost.AlertTitle());
		AppHost.Input(ADMIN_PW);
		AppHost.Until(() -> Count(lMark, "method=setAdminPwd\t") > 0, 10000);
		assertEquals(Map.of("pwd", ADMIN_PW), Form(lMark, "method=setAdminPwd\t"));

		// The box now asks for the new password.
		AppHost.Back();
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		AppHost.Tap("Settings");
		AppHost.Until(SettingsTest::LoginAsked, 20000);
		Login(ADMIN_PW);
		AppHost.Until(() -> AppHost.Shows("Firmware Version"), 20000);
	}

	@Test
	public void AdminPasswordIdealBT()
	{
		Open(true);
		long lMark = AppHost.RequestMark();
		AppHost.Tap("Admin Password");
		AppHost.Input(ADMIN_PW);
		AppHost.Until(() -> Count(lMark, "/goform/setAdmPasswd\t") > 0, 10000);
		assertEquals(Map.of("admin_password", ADMIN_PW), Form(lMark, "/goform/setAdmPasswd\t"));
	}

	// Internet access: scan, choose, password, apply; untick turns it off

	@Test
	public void InternetAccessCodeTek()
	{
		InternetAccess(false, "method=setApClient\t", Map.of("apcliEnable", "1", "ssid", "HomeNet", "channel", "6", "security", "WPA2PSK", "extCh", "NONE", "pwd", TYPED_PW), "method=setApClient\tapcliEnable=0");
	}

	@Test
	public void InternetAccessIdealBT()
	{
		InternetAccess(true, "/goform/ConnectToAP\t", Map.of("ap_ssid", "HomeNet", "ap_channel", "6", "ap_security", "WPA2PSK", "ap_password", TYPED_PW), "/goform/DisableBridgeMode\t");
	}

	private static void InternetAccess(boolean _bIdealBT, String _sJoin, Map<String, String> _mapJoin, String _sLeave)
	{
		Open(_bIdealBT);
		long lMark = AppHost.RequestMark();
		OpenPage("Internet Access", "Apply");
		Click(CheckBox());
		assertTrue(AppHost.Shows("Searching..."));
		Scan();
		assertEquals(Arrays.asList("Internet Access", "Choose a network", "HomeNet", "Cafe & Bar", "Office 5F", "Refresh", "Apply", "Cancel"), Texts());
		AppHost.Tap("HomeNet");
		AppHost.Tap("Apply");
		AppHost.Input("short12");
		AppHost.Idle(1000);
		assertEquals(0, Count(lMark, _sJoin));
		AppHost.Tap("Apply");
		AppHost.Input(TYPED_PW);
		AppHost.Until(() -> Count(lMark, _sJoin) > 0, 10000);
		assertEquals(_mapJoin, Form(lMark, _sJoin));
		// The app waits a minute for the box to join, then shows the list again.
		AppHost.Idle(60000);
		AppHost.Until(() -> AppHost.Shows("Firmware Version") && AppHost.Shows("HomeNet"), 10000);

		OpenPage("Internet Access", "Searching...");
		assertTrue(CheckBox().isChecked());
		Scan();
		Click(CheckBox());
		AppHost.Tap("Apply");
		AppHost.Until(() -> Line(lMark, _sLeave) >= 0, 10000);
		AppHost.Idle(60000);
		AppHost.Until(() -> AppHost.Shows("Firmware Version") && !AppHost.Shows("HomeNet"), 10000);
	}

	/**
	 * With no network found, the rows are Refresh and Cancel, and Cancel returns to the list. The
	 * box's scan page is swapped for one that lists nothing.
	 */
	@Test
	public void EmptyScanCancels() throws IOException
	{
		Open(true);
		OpenPage("Internet Access", "Apply");
		Click(CheckBox());
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", _ex -> {
			byte[] bs = "<html><body>\n<span id=\"ap_list\"><table class=\"table1\">\n</table></span>\n</body></html>".getBytes(StandardCharsets.UTF_8);
			_ex.sendResponseHeaders(200, bs.length);
			_ex.getResponseBody().write(bs);
			_ex.close();
		});
		srv.start();
		MTHost host = main.APP.mtHostManager.mt_Host;
		String sUrl = host.sAdminUrl;
		host.sAdminUrl = "http://127.0.0.1:" + srv.getAddress().getPort();
		try
		{
			AppHost.Idle(5000);
			AppHost.Until(() -> AppHost.Shows("No networks found"), 10000);
		}
		finally
		{
			host.sAdminUrl = sUrl;
			srv.stop(0);
		}
		assertEquals(Arrays.asList("Internet Access", "No networks found", "Refresh", "Cancel"), Texts());
		AppHost.Tap("Cancel");
		AppHost.Until(() -> AppHost.Shows("Firmware Version"), 10000);
	}

	// Power saving

	@Test
	public void PowerSavingCodeTek()
	{
		PowerSaving(false, "/cgiv2/System?method=setPowerSave\tpowerSaving=1800");
	}

	@Test
	public void PowerSavingIdealBT()
	{
		PowerSaving(true, "/goform/PowerSaving\tpower_saving=30");
	}

	private static void PowerSaving(boolean _bIdealBT, String _sSent)
	{
		Open(_bIdealBT);
		long lMark = AppHost.RequestMark();
		OpenPage("Power Saving", "Sleep when idle for");
		assertEquals(Arrays.asList("5 minutes"), Ticked("Never", "5 minutes", "10 minutes", "30 minutes"));
		AppHost.Tap("30 minutes");
		AppHost.Tap("Apply");
		AppHost.Until(() -> Line(lMark, _sSent) >= 0, 10000);
		AppHost.Until(() -> AppHost.Shows("Firmware Version") && AppHost.Shows("30 minutes"), 10000);
		OpenPage("Power Saving", "Sleep when idle for");
		assertEquals(Arrays.asList("30 minutes"), Ticked("Never", "5 minutes", "10 minutes", "30 minutes"));
	}

	// Restart, shutdown, reset to defaults

	@Test
	public void CommandsCodeTek()
	{
		Commands(false, "/cgiv2/System?method=reboot\t", "/cgiv2/System?method=shutdown\t", "/cgiv2/System?method=resetToDefault\t");
	}

	@Test
	public void CommandsIdealBT()
	{
		Commands(true, "/goform/Reboot\t", "/goform/Shutdown\t", "/goform/LoadFactoryDefault\tdummy=1");
	}

	private static void Commands(boolean _bIdealBT, String _sRestart, String _sShutdown, String _sReset)
	{
		Open(_bIdealBT);
		// A setting for the reset to put back
		OpenPage("Power Saving", "Sleep when idle for");
		AppHost.Tap("10 minutes");
		AppHost.Tap("Apply");
		AppHost.Until(() -> AppHost.Shows("Firmware Version") && AppHost.Shows("10 minutes"), 10000);

		long lMark = AppHost.RequestMark();
		AppHost.Tap("Restart Device");
		assertEquals("Restart the device now?", AppHost.AlertMessage());
		AppHost.Answer(DialogInterface.BUTTON_NEGATIVE);
		AppHost.Idle(1000);
		assertEquals(-1, Line(lMark, _sRestart));
		AppHost.Tap("Restart Device");
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Until(() -> Line(lMark, _sRestart) >= 0, 10000);
		AppHost.Tap("Shut Down Device");
		assertEquals("Shut down the device now?", AppHost.AlertMessage());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Until(() -> Line(lMark, _sShutdown) >= 0, 10000);
		AppHost.Tap("Reset to Defaults");
		assertEquals("Reset all device settings to their defaults?", AppHost.AlertMessage());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Until(() -> Line(lMark, _sReset) >= 0, 10000);

		AppHost.Back();
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		OpenFromMenu("admin");
		assertTrue(AppHost.Shows("5 minutes"));
	}

	// Login (CodeTek only)

	@Test
	public void LoginCodeTek() throws IOException
	{
		// A password the app cannot have cached from an earlier login
		assertEquals(200, Box(CODETEK + "setAdminPwd", "pwd=" + URLEncoder.encode(ADMIN_PW, StandardCharsets.UTF_8), "admin"));
		AppHost.Launch();
		AppHost.Tap("Settings");
		AppHost.Until(SettingsTest::LoginAsked, 20000);
		assertEquals("admin", AppHost.Views(AppHost.Alert().getWindow().getDecorView(), EditText.class).get(0).getText().toString());
		Login("admin");
		AppHost.Until(() -> !Loading(), 20000);
		assertFalse(AppHost.Shows("Firmware Version"));

		AppHost.Back();
		// Leaving Settings asks the box for its info once more, with the wrong password; the menu
		// is used again once that request has ended, so its login prompt cannot come after this
		// one's.
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 10000);
		OpenFromMenu(ADMIN_PW);
	}

	// Back

	@Test
	public void BackCodeTek()
	{
		Back(false);
	}

	@Test
	public void BackIdealBT()
	{
		Back(true);
	}

	private static void Back(boolean _bIdealBT)
	{
		Open(_bIdealBT);
		OpenPage("Power Saving", "Sleep when idle for");
		AppHost.Back();
		AppHost.Until(() -> AppHost.Shows("Firmware Version"), 10000);
		assertFalse(AppHost.Shows("Sleep when idle for"));
		AppHost.Back();
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		// Settings opens again from the menu and stays open.
		OpenFromMenu("admin");
		AppHost.Idle(1000);
		assertTrue(AppHost.Shows("Firmware Version"));
	}

	// Helpers

	/**
	 * Starts main against one persona and opens Settings, logging in with admin's default
	 * password if the box asks.
	 */
	private static void Open(boolean _bIdealBT)
	{
		if (_bIdealBT)
			System.setProperty("zdriveair.box.ip", "127.0.0.2");
		AppHost.Launch();
		OpenFromMenu("admin");
	}

	private static void OpenFromMenu(String _sPassword)
	{
		AppHost.Tap("Settings");
		AppHost.Until(() -> AppHost.Shows("Firmware Version") || LoginAsked(), 20000);
		if (LoginAsked())
			Login(_sPassword);
		AppHost.Until(() -> AppHost.Shows("Firmware Version"), 20000);
	}

	/**
	 * Taps a row and waits until the page it opens shows _sShown.
	 */
	private static void OpenPage(String _sRow, String _sShown)
	{
		AppHost.Tap(_sRow);
		AppHost.Until(() -> AppHost.Shows(_sShown), 10000);
	}

	/**
	 * The box's scan time, on the looper clock, and the list after it.
	 */
	private static void Scan()
	{
		AppHost.Idle(5000);
		AppHost.Until(() -> AppHost.Shows("Choose a network"), 10000);
	}

	private static boolean LoginAsked()
	{
		AlertDialog dlog = AppHost.Alert();
		return dlog != null && dlog.isShowing() && AppHost.Views(dlog.getWindow().getDecorView(), EditText.class).size() == 2;
	}

	/**
	 * Types the password into the login dialog (its ID is filled in) and presses Log In.
	 */
	private static void Login(String _sPassword)
	{
		AppHost.Views(AppHost.Alert().getWindow().getDecorView(), EditText.class).get(1).setText(_sPassword);
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
	}

	private static View Decor()
	{
		return AppHost.Page().getWindow().getDecorView();
	}

	private static List<String> Texts()
	{
		return AppHost.Texts(Decor());
	}


	private static boolean Loading()
	{
		return AppHost.Page().findViewById(R.id._flayPageLoading).getVisibility() == View.VISIBLE;
	}

	/**
	 * Which of the rows show the tick beside them.
	 */
	private static List<String> Ticked(String... _aRows)
	{
		List<String> aTicked = new ArrayList<String>();
		for (String sRow : _aRows)
		{
			TextView txtvValue = (TextView) ((ViewGroup) AppHost.Find(Decor(), sRow).getParent()).getChildAt(1);
			if (txtvValue.isShown() && txtvValue.getCompoundDrawables()[2] != null)
				aTicked.add(sRow);
		}
		return aTicked;
	}

	private static List<EditText> Edits()
	{
		return AppHost.Views(Decor(), EditText.class);
	}

	/**
	 * The page's one shown CheckBox.
	 */
	private static CheckBox CheckBox()
	{
		return AppHost.Views(Decor(), CheckBox.class).get(0);
	}

	private static void Click(View _view)
	{
		_view.performClick();
		AppHost.Idle(300);
	}

	/**
	 * The index of the first request since _lMark whose line ends with _sEnd, or -1.
	 */
	private static int Line(long _lMark, String _sEnd)
	{
		List<String> aLines = AppHost.RequestsSince(_lMark);
		for (int i = 0; i < aLines.size(); i++)
		{
			if (aLines.get(i).endsWith(_sEnd))
				return i;
		}
		return -1;
	}

	/**
	 * How many requests since _lMark contain _sPart.
	 */
	private static int Count(long _lMark, String _sPart)
	{
		int iCount = 0;
		for (String s : AppHost.RequestsSince(_lMark))
		{
			if (s.contains(_sPart))
				iCount++;
		}
		return iCount;
	}

	/**
	 * The form the first request since _lMark that contains _sPart posted, each value decoded as
	 * the box decodes it, or null.
	 */
	private static Map<String, String> Form(long _lMark, String _sPart)
	{
		for (String s : AppHost.RequestsSince(_lMark))
		{
			if (s.contains(_sPart))
			{
				Map<String, String> mapForm = new HashMap<String, String>();
				for (String sPair : s.substring(s.lastIndexOf('\t') + 1).split("&"))
					mapForm.put(sPair.substring(0, sPair.indexOf('=')), URLDecoder.decode(sPair.substring(sPair.indexOf('=') + 1), StandardCharsets.UTF_8));
				return mapForm;
			}
		}
		return null;
	}

	/**
	 * One request straight to the box, not through the app, with Basic auth when _sPassword is
	 * given and a POST when _sBody is. Returns the HTTP status.
	 */
	private static int Box(String _sUrl, String _sBody, String _sPassword) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(_sUrl).openConnection();
		// Its own authenticator keeps the app's out of this request.
		conn.setAuthenticator(new Authenticator() {});
		if (_sPassword != null)
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + _sPassword).getBytes(StandardCharsets.UTF_8)));
		if (_sBody != null)
		{
			conn.setDoOutput(true);
			conn.getOutputStream().write(_sBody.getBytes(StandardCharsets.UTF_8));
		}
		int iStatus = conn.getResponseCode();
		conn.disconnect();
		return iStatus;
	}
}
