package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.pelralia.lib.MTUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Downloads, uploads, stopping a transfer, camera uploads, opening documents and thumbnails,
 * through main and FileList, against the box stand-in. Every file put on the box or the phone is
 * named TransferTest_* and removed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest
{
	private static final String PREFIX = "TransferTest_";

	@After
	public void TearDown() throws IOException
	{
		AppHost.Close();
		Remove(new File(AppHost.CodeTekDisk(), "ZDriveAir"));
		if (MTUtil.sAppDataPath != null && MTUtil.sAppDataPath.length() > 0)
			Remove(new File(MTUtil.sAppDataPath));
	}

	/**
	 * A selected remote file is downloaded to the phone's Downloads folder with the
	 * completion alert, a big one shows its progress and is stopped from its row, and the
	 * downloaded file is uploaded back to the box's Uploads folder.
	 */
	@Test
	public void DownloadStopAndUpload() throws IOException
	{
		Box("ZDriveAir/TransferTest_a.txt", "hello transfer");
		Big(new File(AppHost.CodeTekDisk(), "ZDriveAir/TransferTest_big.bin"));
		Launch("All Files", "TransferTest_a.txt");

		AppHost.Tap("Edit");
		AppHost.Tap("TransferTest_a.txt");
		AppHost.Tap("Download");
		AppHost.Until(() -> AppHost.Alert() != null, 10000);
		assertEquals("Download completed", AppHost.AlertTitle());
		assertEquals("hello transfer", Read(Phone("Downloads/TransferTest_a.txt")));
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);

		AppHost.Tap("Edit");
		AppHost.Tap("TransferTest_big.bin");
		AppHost.Tap("Download");
		Stop("TransferTest_big.bin", "Stop this download?");
		assertFalse(Phone("Downloads/TransferTest_big.bin").exists());

		main.APP.SelectPage(-1, false);
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		Big(Phone("Downloads/TransferTest_bigup.bin"));
		AppHost.Tap("My Device");
		Open("Downloaded Files", "TransferTest_a.txt");
		AppHost.Tap("Edit");
		AppHost.Tap("TransferTest_a.txt");
		AppHost.Tap("Upload");
		AppHost.Until(() -> AppHost.Alert() != null && AppHost.AlertTitle().startsWith("Upload"), 10000);
		assertEquals("Upload completed", AppHost.AlertTitle());
		assertEquals("hello transfer", Read(new File(AppHost.CodeTekDisk(), "ZDriveAir/Uploads/TransferTest_a.txt")));
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);

		AppHost.Tap("Edit");
		AppHost.Tap("TransferTest_bigup.bin");
		AppHost.Tap("Upload");
		Stop("TransferTest_bigup.bin", "Stop this upload?");
		File fPartial = new File(AppHost.CodeTekDisk(), "ZDriveAir/Uploads/TransferTest_bigup.bin");
		AppHost.Until(() -> !fPartial.exists(), 10000);
	}

	/**
	 * The camera icons start the capture intents; the photo the camera app writes where
	 * EXTRA_OUTPUT says (the file the app named, handed on by Android as the content URI of its
	 * scan) is uploaded to the box's Uploads folder with the Upload completed alert.
	 */
	@Test
	public void CameraPhotoIsUploaded() throws IOException
	{
		Launch("All Files", "Uploads");
		ViewGroup vgrpTitle = TitleBar();

		AppHost.Tap(vgrpTitle.getChildAt(3));
		Intent intn = shadowOf(main.APP).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, intn.getAction());
		assertTrue(AppHost.prvdMedia.File((Uri) intn.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getName().endsWith(".mp4"));

		AppHost.Tap(vgrpTitle.getChildAt(2));
		intn = shadowOf(main.APP).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intn.getAction());
		File fPhoto = AppHost.prvdMedia.File((Uri) intn.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(fPhoto.getName().startsWith("PIC_"));
		Image(fPhoto, 16, 12, Bitmap.CompressFormat.JPEG);
		File fBox = new File(AppHost.CodeTekDisk(), "ZDriveAir/Uploads/" + fPhoto.getName());
		try
		{
			shadowOf(main.APP).receiveResult(intn, Activity.RESULT_OK, null);
			AppHost.Until(() -> AppHost.Alert() != null, 10000);
			assertEquals("Upload completed", AppHost.AlertTitle());
			assertTrue(fBox.exists());
			assertEquals(fPhoto.length(), fBox.length());
		}
		finally
		{
			fBox.delete();
			fPhoto.delete();
		}
	}

	/**
	 * A remote document is downloaded to a temporary copy and handed to an external app,
	 * a local one is handed over directly, and a file of no supported type shows the alert.
	 */
	@Test
	public void OpenDocuments() throws IOException
	{
		Box("ZDriveAir/TransferTest_doc.txt", "remote doc");
		Box("ZDriveAir/TransferTest_noext", "?");
		Launch("All Files", "TransferTest_doc.txt");

		AppHost.Tap("TransferTest_noext");
		assertEquals("This file type is not supported.", AppHost.AlertMessage());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);

		AppHost.Tap("TransferTest_doc.txt");
		AppHost.Until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
		Intent intn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intn.getAction());
		assertEquals("text/*", intn.getType());
		File fTemp = new File(intn.getData().getPath());
		assertEquals(new File(MTUtil.sAppCachePath, "TransferTest_doc.txt"), fTemp);
		assertEquals("remote doc", Read(fTemp));

		Write(Phone("TransferTest_local.pdf"), "%PDF");
		main.APP.SelectPage(-1, false);
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		AppHost.Tap("My Device");
		Open("All Files", "TransferTest_local.pdf");
		AppHost.Tap("TransferTest_local.pdf");
		intn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intn.getAction());
		assertEquals(Uri.fromFile(Phone("TransferTest_local.pdf")), intn.getData());
		assertEquals("application/pdf", intn.getType());
	}

	/**
	 * A photo with a .thumbnail/ copy on the box shows that copy, one without shows the
	 * full image, in the list row's icon.
	 */
	@Test
	public void PhotoThumbnailsLoad() throws IOException
	{
		Image(new File(AppHost.CodeTekDisk(), "ZDriveAir/Photos/TransferTest_t.png"), 40, 30, Bitmap.CompressFormat.PNG);
		Image(new File(AppHost.CodeTekDisk(), "ZDriveAir/Photos/.thumbnail/TransferTest_t.png"), 8, 6, Bitmap.CompressFormat.PNG);
		Image(new File(AppHost.CodeTekDisk(), "ZDriveAir/Photos/TransferTest_f.jpg"), 20, 10, Bitmap.CompressFormat.JPEG);
		Launch("Photos", "TransferTest_t.png");

		AppHost.Until(() -> RowBitmap("TransferTest_t.png") != null && RowBitmap("TransferTest_f.jpg") != null, 10000);
		assertEquals(8, RowBitmap("TransferTest_t.png").getWidth());
		assertEquals(20, RowBitmap("TransferTest_f.jpg").getWidth());
	}

	/**
	 * Opening a remote document that has gone from the box shows the Download failed alert, one
	 * no app can open shows that alert, and stopping the open of a big one leaves an earlier
	 * download of the same name in place.
	 */
	@Test
	public void RemoteOpenFailsOrIsStopped() throws IOException
	{
		File fGone = Box("ZDriveAir/TransferTest_gone.txt", "gone");
		Box("ZDriveAir/TransferTest_doc.txt", "remote doc");
		Big(new File(AppHost.CodeTekDisk(), "ZDriveAir/TransferTest_big.pdf"));
		Launch("All Files", "TransferTest_gone.txt");
		Write(Phone("Downloads/TransferTest_big.pdf"), "earlier download");

		fGone.delete();
		AppHost.Tap("TransferTest_gone.txt");
		AppHost.Until(() -> AppHost.Alert() != null, 10000);
		assertEquals("Download failed", AppHost.AlertMessage());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);

		// A phone with no app for the type.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppHost.Tap("TransferTest_doc.txt");
		AppHost.Until(() -> "No app can open this file.".equals(AppHost.AlertMessage()), 10000);
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);

		AppHost.Tap("TransferTest_big.pdf");
		Stop("TransferTest_big.pdf", "Stop this download?");
		assertFalse(new File(MTUtil.sAppCachePath, "TransferTest_big.pdf").exists());
		assertEquals("earlier download", Read(Phone("Downloads/TransferTest_big.pdf")));
	}

	// Helpers

	/**
	 * Starts main with room on the phone's storage, taps the menu row _sRow and waits for _sShown
	 * in the file list.
	 */
	private static void Launch(String _sRow, String _sShown)
	{
		AppHost.Launch();
		// StatFs under Robolectric reports no free space unless told.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		Open(_sRow, _sShown);
	}

	private static void Open(String _sRow, String _sShown)
	{
		AppHost.Tap(_sRow);
		AppHost.Until(() -> AppHost.Page() instanceof FileList && AppHost.Shows(_sShown), 10000);
	}


	/**
	 * Waits until the row of _sName shows progress past 0%, so that bytes are moving, taps it,
	 * answers Yes to the confirmation titled _sTitle and waits until the row stops showing it.
	 */
	private static void Stop(String _sName, String _sTitle)
	{
		AppHost.Until(() -> Percent() != null, 10000);
		AppHost.Tap(_sName);
		assertEquals(_sTitle, AppHost.AlertTitle());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AppHost.Until(() -> Percent() == null, 10000);
		AppHost.Idle(500);
	}

	/**
	 * The progress text ("12%") a row shows, or null.
	 */
	private static String Percent()
	{
		for (String s : AppHost.Texts(AppHost.Page().getWindow().getDecorView()))
		{
			if (s.matches("[1-9]\\d*%"))
				return s;
		}
		return null;
	}

	/**
	 * The title bar of the file list: home, title, camera, camcorder, list/grid, reload.
	 */
	private static ViewGroup TitleBar()
	{
		return (ViewGroup) AppHost.FirstClickable(AppHost.Page().getWindow().getDecorView()).getParent();
	}


	/**
	 * The bitmap in the type icon of the row showing _sName, or null while it shows an icon (a
	 * thumbnail is shown cropped, the type icon centred).
	 */
	private static Bitmap RowBitmap(String _sName)
	{
		View view = AppHost.Find(AppHost.Page().getWindow().getDecorView(), _sName);
		while (!(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		ImageView imgv = AppHost.Views(view, ImageView.class).get(0);
		Drawable drw = imgv.getDrawable();
		return drw instanceof BitmapDrawable && imgv.getScaleType() == ImageView.ScaleType.CENTER_CROP ? ((BitmapDrawable) drw).getBitmap() : null;
	}


	private static File Phone(String _sPath)
	{
		return new File(MTUtil.sAppDataPath, _sPath);
	}

	private static File Box(String _sPath, String _sText) throws IOException
	{
		File f = new File(AppHost.CodeTekDisk(), _sPath);
		Write(f, _sText);
		return f;
	}

	/**
	 * A sparse 1 GB file, big enough to be still downloading when stopped.
	 */
	private static void Big(File _f) throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(_f, "rw");
		raf.setLength(1L << 30);
		raf.close();
	}

	private static void Image(File _f, int _iWidth, int _iHeight, Bitmap.CompressFormat _fmt) throws IOException
	{
		_f.getParentFile().mkdirs();
		Bitmap bmap = Bitmap.createBitmap(_iWidth, _iHeight, Bitmap.Config.ARGB_8888);
		bmap.eraseColor(0xff3366cc);
		FileOutputStream fos = new FileOutputStream(_f);
		bmap.compress(_fmt, 90, fos);
		fos.close();
	}

	private static void Write(File _f, String _sText) throws IOException
	{
		_f.getParentFile().mkdirs();
		Files.write(_f.toPath(), _sText.getBytes(StandardCharsets.UTF_8));
	}

	private static String Read(File _f) throws IOException
	{
		return new String(Files.readAllBytes(_f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Deletes every TransferTest_* file under _dir and the .thumbnail folders left empty.
	 */
	private static void Remove(File _dir) throws IOException
	{
		if (!_dir.isDirectory())
			return;
		try (Stream<java.nio.file.Path> st = Files.walk(_dir.toPath()))
		{
			st.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(f ->
			{
				if (f.getName().startsWith(PREFIX) || (f.getName().equals(".thumbnail") && f.list().length == 0))
					f.delete();
			});
		}
	}
}
