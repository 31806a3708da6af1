/*
 * Drives the app under Robolectric to open music, video and photo files from the file list and
 * checks the player or viewer page that each one pushes. Each test writes its files with Put,
 * either under the disk folder that the app reads at URL_DISK or under the app's local data
 * folder, then launches the app. OpenRow taps a menu row and then a file row, and SubPage fetches
 * the page that the file list pushed. Put records every file in aFiles, and TearDown closes the
 * app before it deletes them. Touch, Pinch and Swipe build raw MotionEvents so that zooms, pans
 * and flings reach the viewer in order.
 */
package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelralia.lib.MTImageViewer;
import com.pelralia.lib.MTMediaPlayer;
import com.pelralia.lib.MTUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Opening music, video and photos from FileList in MTMediaPlayer and MTImageViewer, with files on
 * the box stand-in and on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest
{
	/**
	 * The address the app is expected to stream from: tests append the folder and the file name
	 * with spaces written as %20, e.g. "Music/MediaTest%202%20two.mp3".
	 */
	private static final String URL_DISK = "http://127.0.0.1:8081/webdav/disk1/ZDriveAir/";

	/**
	 * Holds every file and folder that Put made, in the order it made them.
	 */
	private final List<File> aFiles = new ArrayList<File>();

	@After
	public void TearDown()
	{
		AppHost.Close();
		// Deletes newest first, so files go before the folder that holds them; in
		// BackReturnsToSameFolder the folder is added before its song and photo, and File.delete
		// would fail on a folder that is not empty.
		for (int i = aFiles.size() - 1; i >= 0; i--)
			aFiles.get(i).delete();
	}

	@Test
	public void SongPlaysFolderListThroughService() throws IOException
	{
		for (String s : new String[] {"MediaTest 1.mp3", "MediaTest 2 two.mp3", "MediaTest 3.mp3"})
		{
			// One byte is enough content, since the file only has to exist and be listed.
			Put(new File(AppHost.CodeTekDisk(), "ZDriveAir/Music/" + s), new byte[] {1});
			// Host glue: the shadow player plays only the sources it is told of.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL_DISK + "Music/" + s.replace(" ", "%20")), new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// Collects each ShadowMediaPlayer as it is created, so the test can reach the player that
		// the app made.
		final List<ShadowMediaPlayer> aPlayers = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((_mply, _shdw) -> aPlayers.add(_shdw));
		AppHost.Launch();

		OpenRow("Music", "MediaTest 2 two.mp3");
		Activity acty = SubPage();
		assertTrue(acty instanceof MTMediaPlayer);
		// The Pause label shows once playback has started.
		AppHost.Until(() -> AppHost.Shows("Pause"), 5000);
		assertEquals("MediaTest 2 two.mp3", Text(acty, com.pelralia.lib.R.id.txtvMediaPlayerTitle));
		// The newest shadow is taken as the one now playing.
		ShadowMediaPlayer shdw = aPlayers.get(aPlayers.size() - 1);
		assertEquals(DataSource.toDataSource(URL_DISK + "Music/MediaTest%202%20two.mp3"), shdw.getDataSource());

		// Next from song 2 gives song 3 in folder order, and the same shadow now holds song 3's
		// source, so the player is reused rather than replaced.
		AppHost.Tap("Next");
		AppHost.Until(() -> AppHost.Shows("Pause"), 5000);
		assertEquals("MediaTest 3.mp3", Text(acty, com.pelralia.lib.R.id.txtvMediaPlayerTitle));
		assertEquals(DataSource.toDataSource(URL_DISK + "Music/MediaTest%203.mp3"), shdw.getDataSource());
		// Two Prev taps step back from 3 to 2 to 1.
		AppHost.Tap("Prev");
		AppHost.Tap("Prev");
		AppHost.Until(() -> AppHost.Shows("Pause"), 5000);
		assertEquals("MediaTest 1.mp3", Text(acty, com.pelralia.lib.R.id.txtvMediaPlayerTitle));
		assertEquals(ShadowMediaPlayer.State.STARTED, shdw.getState());

		// Pause and Play change the player state at once and swap the button label.
		AppHost.Tap("Pause");
		assertEquals(ShadowMediaPlayer.State.PAUSED, shdw.getState());
		assertTrue(AppHost.Shows("Play"));
		AppHost.Tap("Play");
		assertEquals(ShadowMediaPlayer.State.STARTED, shdw.getState());
		assertTrue(AppHost.Shows("Pause"));
		// The service's player goes on without the page.
		AppHost.Back();
		assertEquals(ShadowMediaPlayer.State.STARTED, shdw.getState());
	}

	@Test
	public void VideoOpensInPlayer() throws IOException
	{
		Put(new File(AppHost.CodeTekDisk(), "ZDriveAir/Videos/MediaTest a clip.mp4"), new byte[] {1});
		AppHost.Launch();

		OpenRow("Videos", "MediaTest a clip.mp4");
		Activity acty = SubPage();
		assertTrue(acty instanceof MTMediaPlayer);
		assertEquals("MediaTest a clip.mp4", Text(acty, com.pelralia.lib.R.id.txtvMediaPlayerTitle));
		// The VideoView is the first child of the video frame layout.
		VideoView vidv = (VideoView) ((ViewGroup) acty.findViewById(com.pelralia.lib.R.id.flayMediaPlayerVideo)).getChildAt(0);
		ShadowVideoView shdw = shadowOf(vidv);
		assertEquals(URL_DISK + "Videos/MediaTest%20a%20clip.mp4", shdw.getVideoPath());
		// START means start() has been called on the view.
		assertEquals(ShadowVideoView.START, shdw.getCurrentVideoState());
	}

	@Test
	public void PhotoViewerShowsAndMovesRemoteAndLocal() throws IOException
	{
		// Widths 10, 20 and 30 with height 7, so the width of the loaded bitmap tells which photo
		// is shown.
		for (int i = 1; i <= 3; i++)
			Put(new File(AppHost.CodeTekDisk(), "ZDriveAir/Photos/MediaTest " + i + ".png"), Png(10 * i, 7));
		AppHost.Launch();

		OpenRow("Photos", "MediaTest 2.png");
		Activity actyViewer = SubPage();
		assertTrue(actyViewer instanceof MTImageViewer);
		AssertPhoto(actyViewer, "MediaTest 2.png", "2 / 3", 20);
		AppHost.Tap("Next");
		AssertPhoto(actyViewer, "MediaTest 3.png", "3 / 3", 30);
		// A fling from x 50 to 300 goes to the previous photo (3 to 2); the fling from 300 to 50
		// further on goes to the next one (1 to 2).
		Swipe(actyViewer, 50, 300);
		AssertPhoto(actyViewer, "MediaTest 2.png", "2 / 3", 20);
		AppHost.Tap("Prev");
		AssertPhoto(actyViewer, "MediaTest 1.png", "1 / 3", 10);
		Swipe(actyViewer, 300, 50);
		AssertPhoto(actyViewer, "MediaTest 2.png", "2 / 3", 20);

		// On the phone.
		Put(new File(MTUtil.sAppDataPath, "Photos/MediaTest 4.png"), Png(40, 7));
		// Local photos 40 and 50 pixels wide, so they cannot be mistaken for the remote ones.
		Put(new File(MTUtil.sAppDataPath, "Photos/MediaTest 5.png"), Png(50, 7));
		AppHost.Back();
		AppHost.Back();
		// After the two Backs, this waits for the main menu before switching to the device tab.
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		AppHost.Tap("My Device");
		OpenRow("Photos", "MediaTest 5.png");
		actyViewer = SubPage();
		// Only the two local files are counted, so the second one shows as 2 / 2.
		AssertPhoto(actyViewer, "MediaTest 5.png", "2 / 2", 50);
		Swipe(actyViewer, 50, 300);
		AssertPhoto(actyViewer, "MediaTest 4.png", "1 / 2", 40);
	}

	/**
	 * A second pinch that keeps the fingers' distance leaves the zoomed and panned photo in place.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void PhotoViewerSecondPinchKeepsPlace() throws IOException
	{
		Put(new File(AppHost.CodeTekDisk(), "ZDriveAir/Photos/MediaTest z.png"), Png(40, 30));
		AppHost.Launch();
		OpenRow("Photos", "MediaTest z.png");
		Activity actyViewer = SubPage();
		// The view whose draw matrix Drawn reads for the zoomed and panned position.
		View view = ((ViewGroup) actyViewer.findViewById(com.pelralia.lib.R.id.flayImageViewer)).getChildAt(0);
		AssertPhoto(actyViewer, "MediaTest z.png", "1 / 1", 40);

		// Zoom to twice the size, then pan down the photo with one finger.
		Pinch(actyViewer, 100, 120, 240);
		// All four pan events share one down time; the finger moves from y 300 to 200 in two steps
		// of 50.
		long l = SystemClock.uptimeMillis();
		Touch(actyViewer, l, MotionEvent.ACTION_DOWN, 300);
		Touch(actyViewer, l, MotionEvent.ACTION_MOVE, 250);
		Touch(actyViewer, l, MotionEvent.ACTION_MOVE, 200);
		Touch(actyViewer, l, MotionEvent.ACTION_UP, 200);
		float[] af1 = Drawn(view);
		// The second pinch keeps the scale.
		Pinch(actyViewer, 100, 120, 120);
		float[] af2 = Drawn(view);
		// Each axis may drift by less than 5 pixels; the message shows both positions.
		assertTrue(af1[0] + "," + af1[1] + " -> " + af2[0] + "," + af2[1], Math.abs(af2[0] - af1[0]) < 5 && Math.abs(af2[1] - af1[1]) < 5);
	}

	@Test
	public void BackReturnsToSameFolder() throws IOException
	{
		// Null content makes this a folder.
		File dir = Put(new File(AppHost.CodeTekDisk(), "ZDriveAir/MediaTest dir"), null);
		Put(new File(dir, "MediaTest song.mp3"), new byte[] {1});
		Put(new File(dir, "MediaTest photo.png"), Png(10, 7));
		AppHost.Launch();

		OpenRow("All Files", "MediaTest dir");
		// The header shows the folder's path once the list is inside it.
		AppHost.Until(() -> AppHost.Shows("/ZDriveAir/MediaTest dir") && AppHost.Shows("MediaTest song.mp3"), 10000);
		for (String s : new String[] {"MediaTest photo.png", "MediaTest song.mp3"})
		{
			AppHost.Tap(s);
			Activity acty = SubPage();
			// Either page is accepted, since the loop covers both a photo and a song.
			assertTrue(acty instanceof MTImageViewer || acty instanceof MTMediaPlayer);
			AppHost.Back();
			// Back destroys the pushed page rather than hiding it.
			assertTrue(acty.isDestroyed());
			// After each Back the same folder is listed again with both files.
			AppHost.Until(() -> AppHost.Shows("/ZDriveAir/MediaTest dir") && AppHost.Shows("MediaTest song.mp3") && AppHost.Shows("MediaTest photo.png"), 10000);
		}
		// Back now goes up from that folder.
		AppHost.Back();
		AppHost.Until(() -> AppHost.Shows("/ZDriveAir") && AppHost.Shows("MediaTest dir"), 10000);
	}


	// Helpers

	/**
	 * Writes _bs to _file (a folder when null) and has TearDown remove it.
	 */
	private File Put(File _file, byte[] _bs) throws IOException
	{
		if (_bs == null)
			_file.mkdirs();
		else
		{
			// The parent folders are made first, and Files.write replaces any content already
			// there.
			_file.getParentFile().mkdirs();
			Files.write(_file.toPath(), _bs);
		}
		aFiles.add(_file);
		return _file;
	}

	private static byte[] Png(int _iWidth, int _iHeight) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A blank RGB image encoded as PNG in memory; the tests rely only on its size.
		ImageIO.write(new BufferedImage(_iWidth, _iHeight, BufferedImage.TYPE_INT_RGB), "png", baos);
		return baos.toByteArray();
	}

	/**
	 * Taps the menu row _sRow, then the row _sFile of the file list it opens.
	 */
	private static void OpenRow(String _sRow, String _sFile)
	{
		AppHost.Tap(_sRow);
		// Waits up to 10 s, since the tap would miss a row that is not yet shown.
		AppHost.Until(() -> AppHost.Page() instanceof FileList && AppHost.Shows(_sFile), 10000);
		AppHost.Tap(_sFile);
	}


	/**
	 * The page the file list pushed.
	 */
	private static Activity SubPage()
	{
		// FileList hosts its pushed pages through its LocalActivityManager; the cast fails if the
		// showing page is not a FileList.
		return ((FileList) AppHost.Page()).getLocalActivityManager().getCurrentActivity();
	}

	private static String Text(Activity _acty, int _id)
	{
		return ((TextView) _acty.findViewById(_id)).getText().toString();
	}

	/**
	 * The viewer shows _sTitle and _sNumber, and the photo _iWidth pixels wide once it is loaded.
	 */
	private static void AssertPhoto(Activity _acty, String _sTitle, String _sNumber, int _iWidth)
	{
		assertEquals(_sTitle, Text(_acty, com.pelralia.lib.R.id.txtvImageViewerTitle));
		assertEquals(_sNumber, Text(_acty, com.pelralia.lib.R.id.txtvImageViewerNumber));
		// The MTImageView is the viewer's first child, its ImageView the view's first child.
		ViewGroup vgrp = (ViewGroup) ((ViewGroup) _acty.findViewById(com.pelralia.lib.R.id.flayImageViewer)).getChildAt(0);
		ImageView imgv = (ImageView) vgrp.getChildAt(0);
		// Waits up to 10 s for the drawable to be a bitmap of the expected width, since each test
		// photo has its own width.
		AppHost.Until(() ->
		{
			Drawable d = imgv.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == _iWidth;
		}, 10000);
	}

	/**
	 * Where the viewer's point (180, 320) is drawn now.
	 */
	private static float[] Drawn(View _view)
	{
		// Draws into a throwaway bitmap of the view's size, then reads the matrix left on the
		// canvas; the test that calls this runs in native graphics mode.
		Canvas cnvs = new Canvas(Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888));
		_view.draw(cnvs);
		float[] af = {180, 320};
		cnvs.getMatrix().mapPoints(af);
		return af;
	}

	/**
	 * Two fingers on x 180, _fFrom above and below y 320, move to _fBegin (where the pinch starts)
	 * and then to _fTo, and lift.
	 */
	private static void Pinch(Activity _acty, float _fFrom, float _fBegin, float _fTo)
	{
		long l = SystemClock.uptimeMillis();
		// With _fFrom 100 the first finger goes down at y 220 and the second at y 420.
		Touch(_acty, l, MotionEvent.ACTION_DOWN, 320 - _fFrom);
		// Pointer index 1 is encoded into the action bits, so this event is the second finger
		// going down.
		Touch(_acty, l, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 320 - _fFrom, 320 + _fFrom);
		Touch(_acty, l, MotionEvent.ACTION_MOVE, 320 - _fBegin, 320 + _fBegin);
		Touch(_acty, l, MotionEvent.ACTION_MOVE, 320 - _fTo, 320 + _fTo);
		// The second finger lifts first, then the first finger with ACTION_UP.
		Touch(_acty, l, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 320 - _fTo, 320 + _fTo);
		Touch(_acty, l, MotionEvent.ACTION_UP, 320 - _fTo);
	}

	/**
	 * One touch event, sent after the main looper has run a moment, with a finger on x 180 at each
	 * y of _af.
	 */
	private static void Touch(Activity _acty, long _lDown, int _iAction, float... _af)
	{
		// One pointer per y value, with ids 0, 1 and so on in the order given.
		MotionEvent.PointerProperties[] aProps = new MotionEvent.PointerProperties[_af.length];
		MotionEvent.PointerCoords[] aCoords = new MotionEvent.PointerCoords[_af.length];
		for (int i = 0; i < _af.length; i++)
		{
			aProps[i] = new MotionEvent.PointerProperties();
			aProps[i].id = i;
			aProps[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			aCoords[i] = new MotionEvent.PointerCoords();
			aCoords[i].x = 180;
			aCoords[i].y = _af[i];
			aCoords[i].pressure = 1;
			aCoords[i].size = 1;
		}
		// Letting the looper run before each event gives the gesture time between events.
		AppHost.Idle(10);
		// Every event of a gesture carries the caller's down time, while its event time is the
		// current time.
		_acty.dispatchTouchEvent(MotionEvent.obtain(_lDown, SystemClock.uptimeMillis(), _iAction, _af.length, aProps, aCoords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	/**
	 * A horizontal fling across the viewer from _iFromX to _iToX.
	 */
	private static void Swipe(Activity _acty, int _iFromX, int _iToX)
	{
		long l = SystemClock.uptimeMillis();
		// The fling runs along y 300 with event times 10 ms apart, and the middle move at the
		// midpoint, e.g. 50, 175, 300.
		_acty.dispatchTouchEvent(MotionEvent.obtain(l, l, MotionEvent.ACTION_DOWN, _iFromX, 300, 0));
		_acty.dispatchTouchEvent(MotionEvent.obtain(l, l + 10, MotionEvent.ACTION_MOVE, (_iFromX + _iToX) / 2, 300, 0));
		_acty.dispatchTouchEvent(MotionEvent.obtain(l, l + 20, MotionEvent.ACTION_UP, _iToX, 300, 0));
		// Lets the looper handle the fling before the caller checks the photo.
		AppHost.Idle(100);
	}
}
