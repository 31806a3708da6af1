package com.fennovio.ZDriveAir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.lib.MTMediaPlayerService;
import com.pelralia.lib.MTUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Host glue for Robolectric: what Android itself does on a phone to start and drive main. External
 * storage is mounted, bindService gets the binder of a real MTMediaPlayerService, the sticky
 * connectivity broadcast tells the network monitor the phone's network when it registers, the
 * media provider scans the files of camera intents, and the main looper is idled while the app's
 * background tasks run.
 */
public class AppHost
{
	public static ActivityController<main> ctrl_Main;
	public static MediaScanProvider prvdMedia;

	/**
	 * The media provider as far as Android itself calls it: for an app that targets an SDK below
	 * 30, a camera intent's file:// EXTRA_OUTPUT is scanned (scan_file) and handed to the camera
	 * app as a content URI of that file.
	 */
	public static class MediaScanProvider extends ContentProvider
	{
		private final List<File> aFiles = new ArrayList<File>();

		@Override
		public Bundle call(String _sMethod, String _sArg, Bundle _bndlExtras)
		{
			aFiles.add(new File(_sArg));
			Bundle bndl = new Bundle();
			bndl.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), aFiles.size() - 1));
			return bndl;
		}

		/**
		 * The file a content URI of a scan stands for.
		 */
		public File File(Uri _uri)
		{
			return aFiles.get((int) ContentUris.parseId(_uri));
		}

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri _uri, String[] _asProjection, String _sSelection, String[] _asArgs, String _sOrder)
		{
			return null;
		}

		@Override
		public String getType(Uri _uri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri _uri, ContentValues _cv)
		{
			return null;
		}

		@Override
		public int delete(Uri _uri, String _sSelection, String[] _asArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri _uri, ContentValues _cv, String _sSelection, String[] _asArgs)
		{
			return 0;
		}
	}

	/**
	 * Starts main and waits until it has connected and shows the main menu. Each start is a new
	 * process on a phone, so the library's static state from an earlier test is cleared first.
	 */
	public static main Launch()
	{
		ReflectionHelpers.setStaticField(MTUtil.class, "bShowConnectionError", false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		MTMediaPlayerService svc = Robolectric.setupService(MTMediaPlayerService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MTMediaPlayerService.class), svc.onBind(null));
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		prvdMedia = Robolectric.setupContentProvider(MediaScanProvider.class, MediaStore.AUTHORITY);

		ctrl_Main = Robolectric.buildActivity(main.class).setup();
		final main acty = ctrl_Main.get();
		Until(new BooleanSupplier()
		{
			@Override
			public boolean getAsBoolean()
			{
				return acty.IsStarted() && Page() instanceof MainMenu;
			}
		}, 30000);
		Idle(500);
		return acty;
	}

	/**
	 * Ends main, so that its timers and receivers do not outlive the test.
	 */
	public static void Close()
	{
		if (ctrl_Main != null)
			ctrl_Main.pause().stop().destroy();
		ctrl_Main = null;
	}

	/**
	 * The page main shows now.
	 */
	public static Activity Page()
	{
		return main.APP == null ? null : main.APP.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Runs the main looper, letting its clock and the background threads move on, until the
	 * condition holds. Fails after _lTimeout real milliseconds.
	 */
	public static void Until(BooleanSupplier _cond, long _lTimeout)
	{
		long lEnd = System.currentTimeMillis() + _lTimeout;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (_cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > lEnd)
				throw new AssertionError("timed out waiting");
			Sleep(10);
		}
	}

	/**
	 * Idles the main looper for _lTime milliseconds of its clock, in steps.
	 */
	public static void Idle(long _lTime)
	{
		for (long l = 0; l < _lTime; l += 50)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Sleep(5);
		}
	}

	public static void Sleep(long _lTime)
	{
		try
		{
			Thread.sleep(_lTime);
		}
		catch (InterruptedException _e)
		{
			throw new AssertionError(_e);
		}
	}

	/**
	 * The texts of the shown TextViews under _view, in layout order.
	 */
	public static List<String> Texts(View _view)
	{
		List<String> aTexts = new ArrayList<String>();
		CollectTexts(_view, aTexts);
		return aTexts;
	}

	private static void CollectTexts(View _view, List<String> _aTexts)
	{
		if (_view.getVisibility() != View.VISIBLE)
			return;
		if (_view instanceof TextView && ((TextView) _view).getText().length() > 0)
			_aTexts.add(((TextView) _view).getText().toString());
		if (_view instanceof ViewGroup)
		{
			ViewGroup vgrp = (ViewGroup) _view;
			for (int i = 0; i < vgrp.getChildCount(); i++)
				CollectTexts(vgrp.getChildAt(i), _aTexts);
		}
	}

	/**
	 * The shown TextView under _view whose text is _sText, or null.
	 */
	public static TextView Find(View _view, String _sText)
	{
		if (_view.getVisibility() != View.VISIBLE)
			return null;
		if (_view instanceof TextView && _sText.contentEquals(((TextView) _view).getText()))
			return (TextView) _view;
		if (_view instanceof ViewGroup)
		{
			ViewGroup vgrp = (ViewGroup) _view;
			for (int i = 0; i < vgrp.getChildCount(); i++)
			{
				TextView txtv = Find(vgrp.getChildAt(i), _sText);
				if (txtv != null)
					return txtv;
			}
		}
		return null;
	}

	/**
	 * Whether the current page shows _sText.
	 */
	public static boolean Shows(String _sText)
	{
		return Find(Page().getWindow().getDecorView(), _sText) != null;
	}

	/**
	 * The shown views of a class under _view, in layout order.
	 */
	public static <T extends View> List<T> Views(View _view, Class<T> _cls)
	{
		List<T> aViews = new ArrayList<T>();
		if (_view.getVisibility() != View.VISIBLE)
			return aViews;
		if (_cls.isInstance(_view))
			aViews.add(_cls.cast(_view));
		for (int i = 0; _view instanceof ViewGroup && i < ((ViewGroup) _view).getChildCount(); i++)
			aViews.addAll(Views(((ViewGroup) _view).getChildAt(i), _cls));
		return aViews;
	}

	/**
	 * The first view with a click listener under _view, depth first (e.g. a title bar's home icon).
	 */
	public static View FirstClickable(View _view)
	{
		if (_view.hasOnClickListeners())
			return _view;
		for (int i = 0; _view instanceof ViewGroup && i < ((ViewGroup) _view).getChildCount(); i++)
		{
			View view = FirstClickable(((ViewGroup) _view).getChildAt(i));
			if (view != null)
				return view;
		}
		return null;
	}

	/**
	 * Taps the view showing _sText in the current page: its own click listener, or else the row
	 * of the list that holds it.
	 */
	public static void Tap(String _sText)
	{
		TextView txtv = Find(Page().getWindow().getDecorView(), _sText);
		if (txtv == null)
			throw new AssertionError("no view shows " + _sText + " in " + Texts(Page().getWindow().getDecorView()));
		Tap(txtv);
	}

	public static void Tap(View _view)
	{
		View view = _view;
		while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView))
			view = (View) view.getParent();
		if (view.hasOnClickListeners())
			view.performClick();
		else
		{
			AdapterView<?> adpv = (AdapterView<?>) view.getParent();
			int iPosition = adpv.getPositionForView(view);
			adpv.performItemClick(view, iPosition, adpv.getItemIdAtPosition(iPosition));
		}
		Idle(100);
	}

	/**
	 * The hardware Back key.
	 */
	public static void Back()
	{
		main.APP.onBackPressed();
		Idle(300);
	}

	/**
	 * The dialog shown last, or null.
	 */
	public static AlertDialog Alert()
	{
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * The title of the dialog shown last.
	 */
	public static String AlertTitle()
	{
		return shadowOf(Alert()).getTitle().toString();
	}

	/**
	 * The message of the dialog shown last.
	 */
	public static String AlertMessage()
	{
		return shadowOf(Alert()).getMessage().toString();
	}

	/**
	 * Presses a button of the dialog shown last: DialogInterface.BUTTON_POSITIVE (Yes, OK) or
	 * BUTTON_NEGATIVE (No, Cancel).
	 */
	public static void Answer(int _iButton)
	{
		Alert().getButton(_iButton).performClick();
		Idle(300);
	}

	/**
	 * Types _sText into the input dialog shown last and presses OK.
	 */
	public static void Input(String _sText)
	{
		EditText edit = Views(Alert().getWindow().getDecorView(), EditText.class).get(0);
		edit.setText(_sText);
		Answer(DialogInterface.BUTTON_POSITIVE);
	}


	/**
	 * The device stand-in's data folder (stubs/device/start).
	 */
	public static File DeviceData()
	{
		String s = System.getenv("DEVICE_DATA");
		return new File(s == null ? "/tmp/zdriveair-device" : s);
	}

	/**
	 * The CodeTek box's disk, shown at /webdav/disk1 of its share.
	 */
	public static File CodeTekDisk()
	{
		return new File(DeviceData(), "codetek/disk1");
	}

	/**
	 * Where the box's request log ends now; RequestsSince reads what comes after it.
	 */
	public static long RequestMark()
	{
		return new File(DeviceData(), "requests.log").length();
	}

	/**
	 * The requests the box logged after _lMark, one line each.
	 */
	public static List<String> RequestsSince(long _lMark)
	{
		try
		{
			RandomAccessFile raf = new RandomAccessFile(new File(DeviceData(), "requests.log"), "r");
			byte[] bs = new byte[(int) (raf.length() - _lMark)];
			raf.seek(_lMark);
			raf.readFully(bs);
			raf.close();
			List<String> aLines = new ArrayList<String>();
			for (String s : new String(bs, StandardCharsets.UTF_8).split("\n"))
			{
				if (s.length() > 0)
					aLines.add(s);
			}
			return aLines;
		}
		catch (IOException _e)
		{
			throw new AssertionError(_e);
		}
	}
}
