/*
 * An Android host activity that sets up file storage, connects to a remote host and routes
 * navigation between the app's pages. It starts the media player service, and if external storage
 * is available it builds an operation manager, a host manager and a local file store that share
 * the same extension and MIME lists. It then connects to the host on a background thread and calls
 * Start. SelectPage maps page constants to intents and shows them inside the main frame layout.
 * UploadPhoto and UploadVideo launch the camera into a timestamped file, and onActivityResult
 * uploads the captured file from local storage to the connected host.
 */
package com.fennovio.ZDriveAir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.pelralia.lib.MTFileEntry;
import com.pelralia.lib.MTFileLocal;
import com.pelralia.lib.MTFileOperation;
import com.pelralia.lib.MTFileOperationManager;
import com.pelralia.lib.MTHostManager;
import com.pelralia.lib.MTTutkP2PTunnelService;
import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MT_iMain;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends MT_iMain; the lifecycle overrides call base-class helpers such as OnCreate, Start,
 * StartNetworkMonitor and StartHeartBeat.
 */
public class main extends MT_iMain
{

	/**
	 * Assigned to the running instance in onCreate and null before that.
	 */
	public static main APP = null;

	/**
	 * Created in PostInitialize with a limit of one operation; it stays null if the external
	 * storage check fails.
	 */
	public MTFileOperationManager mtFileOperationManager;
	/**
	 * UploadPhoto and UploadVideo dereference this, so they need PostInitialize to have created
	 * it.
	 */
	public MTFileLocal mtLocal;
	/**
	 * Its mt_Host.mtFileIO is the upload destination in onActivityResult.
	 */
	public MTHostManager mtHostManager;

	/**
	 * The container in which SelectPage displays the chosen page intent.
	 */
	private FrameLayout flayPage;

	/**
	 * The camera output path, used by onActivityResult when the returned intent carries no data
	 * string.
	 */
	private String sUploadPath;
	/**
	 * Serves both as the startActivityForResult request code and as the file type of the upload
	 * entry.
	 */
	private int iUploadType;
	/**
	 * Built once in onCreate with FLAG_ACTIVITY_CLEAR_TOP; SelectPage reuses it for the menu page
	 * and overwrites its data-load extra.
	 */
	private Intent intnMenu;
	private Intent intnSettings;
	private Intent intnHostList;
	/**
	 * onDestroy stops this service only when it is non-null.
	 */
	protected Intent intnP2PTunnel;

	/**
	 * onDestroy unbinds this connection only when it is non-null, and does so before stopping the
	 * service.
	 */
	protected ServiceConnection sconP2PTunnel;

	/*
	 * Build Configuration
	 */
	public static final boolean MAIN_MANAGE_CONNECTIONS = false;

	/**
	 * These three directory flags are passed unchanged to the MTHostManager constructor.
	 */
	public static final boolean MAIN_HAS_DEFAULT_DIRECTORIES = true;
	public static final boolean MAIN_HAS_TRANSFERS_DIRECTORY = true;
	public static final boolean MAIN_HAS_OTHERS_DIRECTORY = false;

	public static final boolean MAIN_HAS_P2P_CONNECTIONS = false;

	/**
	 * Passed to MTHostManager together with the directory flags.
	 */
	public static final boolean MAIN_HIDE_EXTENSION = false;

	/**
	 * The last argument of the MTHostManager constructor.
	 */
	public static final boolean MAIN_USE_SETTINGS_API = true;
	public static final boolean MAIN_SETTINGS_USE_DEFAULT_ADMIN_ID = true;

	public static final boolean MAIN_NETWORK_STATUS_INDICATORS = true;

	// Connection timeout passed to the media player service and host manager
	private static final int CONNECTION_TIMEOUT = 10;

	/**
	 * The four -1 values are handed as they are to SetConnectionErrorMessage and
	 * SetNoStorageErrorMessage.
	 */
	public static final int MAIN_NO_STORAGE_ERROR_TITLE = -1;
	public static final int MAIN_NO_STORAGE_ERROR_MESSAGE = -1;
	public static final int MAIN_CONNECTION_ERROR_TITLE = -1;
	public static final int MAIN_CONNECTION_ERROR_MESSAGE = -1;

	public static final int VERSION_ID = 20130723;

	/*
	 * IDs & Unique Identifiers
	 */

	public static final int APP_ID = 20120801;

	/**
	 * Handed to the MTHostManager constructor in PostInitialize, using whatever value it holds at
	 * that moment.
	 */
	public static MTTutkP2PTunnelService TUTK_P2PTUNNEL_SERVICE = null;

	/*
	 * Content Directories
	 */

	public static final String MAIN_MASTER_DIRECTORY = "ZDriveAir";

	/*
	 * Resources Initialization
	 */
	public static final int FILELIST_BACKGROUND_COLOR = 0xffffffff;	
	public static final int FILELIST_TITLE_IMAGE = R.drawable.app_title2;
	public static final int FILELIST_TITLE_BACKGROUND_COLOR = 0xff005aff;

	// NULL Resource Handling
	public static final int FILELIST_BACKGROUND_IMAGE = 0;
	/**
	 * Zero entries in these groups mean that no resource is supplied.
	 */
	public static final int FILELIST_TITLE_TEXT = 0;
	public static final int FILELIST_TITLE_TEXT_COLOR = 0;
	public static final int FILELIST_TITLE_TEXT_SHADOW = 0;
	public static final int FILELIST_TITLE_BACKGROUND_IMAGE = 0;

	public static final int HOSTLIST_BACKGROUND_COLOR = 0xffffffff;	
	public static final int HOSTLIST_TITLE_IMAGE = R.drawable.app_title2;
	public static final int HOSTLIST_TITLE_BACKGROUND_COLOR = 0xff005aff;

	// NULL Resource Handling
	public static final int HOSTLIST_BACKGROUND_IMAGE = 0;
	public static final int HOSTLIST_TITLE_TEXT = 0;
	public static final int HOSTLIST_TITLE_TEXT_COLOR = 0;
	public static final int HOSTLIST_TITLE_TEXT_SHADOW = 0;
	public static final int HOSTLIST_TITLE_BACKGROUND_IMAGE = 0;

	public static final int MAINMENU_DOWNLOAD_FILES_TEXT = R.string.MainMenu_DownloadedFiles;
	public static final int MAINMENU_MY_DEVICE_TEXT = R.string.MainMenu_MyDevice;
	public static final int MAINMENU_UPLOAD_FILES_TEXT = R.string.MainMenu_UploadedFiles;
	public static final int MAINMENU_WIFI_STORAGE_TEXT = R.string.MainMenu_WiFiStorage;
	public static final int MAINMENU_BACKGROUND_COLOR = 0xff000000;	
	public static final int MAINMENU_TITLE_IMAGE = R.drawable.app_title1;
	public static final int MAINMENU_TITLE_BACKGROUND_COLOR = 0xff888888;
	public static final int MAINMENU_ALL_LOCAL_FILES_TEXT = R.string._AllFiles;
	public static final int MAINMENU_ALL_REMOTE_FILES_TEXT = R.string._AllFiles;
	public static final int MAINMENU_TITLE_VERSION_COLOR = 0xffff8000;
	public static final int MAINMENU_TITLE_VERSION_SHADOW = 0xff444444;
	public static final int MAINMENU_TITLE_VERSION_PADDING_TOP = 9;

	// NULL Resource Handling
	public static final int MAINMENU_BACKGROUND_IMAGE = 0;
	public static final int MAINMENU_TITLE_TEXT = 0;
	public static final int MAINMENU_TITLE_TEXT_COLOR = 0;
	public static final int MAINMENU_TITLE_TEXT_SHADOW = 0;
	public static final int MAINMENU_TITLE_BACKGROUND_IMAGE = 0;

	public static final int SETTINGS_BACKGROUND_COLOR = 0xffffffff;	
	public static final int SETTINGS_TITLE_IMAGE = R.drawable.app_title2;
	public static final int SETTINGS_TITLE_BACKGROUND_COLOR = 0xff005aff;

	// NULL Resource Handling
	public static final int SETTINGS_BACKGROUND_IMAGE = 0;
	public static final int SETTINGS_TITLE_TEXT = 0;
	public static final int SETTINGS_TITLE_TEXT_COLOR = 0;
	public static final int SETTINGS_TITLE_TEXT_SHADOW = 0;
	public static final int SETTINGS_TITLE_BACKGROUND_IMAGE = 0;

	/*
	 * Common Resource Messages
	 */

	public static final int MAIN_SHARE_MESSAGE = R.string.main_ShareMessage;

	/**
	 * Values 0 to 5 open FileList with a type filter, where 0 has no filter; 6 opens Settings, 7
	 * opens the host list, and any other value opens the main menu.
	 */
	public static final int PAGE_ALL_FILES = 0;
	public static final int PAGE_MUSIC = 1;
	public static final int PAGE_PHOTOS = 2;
	public static final int PAGE_VIDEOS = 3;
	public static final int PAGE_DOCUMENTS = 4;
	public static final int PAGE_TRANSFERS = 5;
	public static final int PAGE_SETTINGS = 6;
	public static final int PAGE_HOST_LIST = 7;

	/*
	 * Intent Overrides
	 */
	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		// Base-class setup runs before APP and the page intents are assigned.
		OnCreate(_bndlSavedInstanceState, 2000, 2);

		APP = this;
		flayPage = (FrameLayout) findViewById(R.id.flayMain);
		intnMenu = new Intent(this, MainMenu.class);
		intnMenu.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intnSettings = new Intent(this, Settings.class);
		intnSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intnHostList = new Intent(this, HostList.class);
		intnHostList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Registers the -1 title and message pair with the shared utility, in the same way as the
		// host manager later on.
		MTUtil.SetConnectionErrorMessage(MAIN_CONNECTION_ERROR_TITLE, MAIN_CONNECTION_ERROR_MESSAGE);
	}

	@Override
	protected void onResume()
	{
		// The network monitor is restarted on every resume, before the base onResume runs.
		StartNetworkMonitor();

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The service is unbound before it is stopped, and only then is the base onDestroy called.
		if (sconP2PTunnel != null)
			unbindService(sconP2PTunnel);
		if (intnP2PTunnel != null)
			stopService(intnP2PTunnel);

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int _iRequestCode, int _iResultCode, Intent _intn)
	{
		// Only successful results whose request code matches the current upload type are handled
		// here; for example, UploadPhoto sets the code to TYPE_PHOTOS, and any other result goes
		// to the base class.
		if (_iResultCode == RESULT_OK && _iRequestCode == iUploadType)
		{
			final MTFileEntry mtfe = new MTFileEntry();
			// A freshly constructed object is never null, so this branch always runs.
			if (mtfe != null)
			{
				// A null intent gives an empty path, which the next check replaces with
				// sUploadPath.
				if (_intn == null)
					mtfe.sPath = "";
				else
					mtfe.sPath = _intn.getDataString();

				// Fall back to the capture output path when no data is returned
				if (mtfe.sPath == null || mtfe.sPath.length() == 0)
					mtfe.sPath = sUploadPath;
				else
				{
					int iIndex = mtfe.sPath.indexOf("file:///");
					if (iIndex >= 0)
						mtfe.sPath = mtfe.sPath.substring(iIndex + 7);
				}

				mtfe.iType = iUploadType;

				// Queues an upload from the local store to the host's file IO; the callbacks show
				// an alert on the UI thread for success or failure and ignore progress.
				mtFileOperationManager.Start(MTFileOperation.OPERATION_UPLOAD, mtLocal, mtHostManager.mt_Host.mtFileIO, mtfe, true, false, new MTFileOperationManager.MTFileOperationManagerCallback()
				{
					@Override
					public void OnError(MTFileOperation _mtFileOperation, String _sMessage)
					{
						MTUtil.ShowAlertOnUiThread(SELF, getString(R.string._UploadFailed), null);
					}

					@Override
					public void OnProgress(MTFileOperation _mtFileOperation)
					{
					}

					@Override
					public void OnSuccess(MTFileOperation _mtFileOperation, String _sMessage)
					{
						MTUtil.ShowAlertOnUiThread(SELF, getString(R.string._UploadCompleted), null);
					}
				});
			}
		}
		else
			super.onActivityResult(_iRequestCode, _iResultCode, _intn);
	}

	@Override
	public void onConfigurationChanged(Configuration _cnfg)
	{
		super.onConfigurationChanged(_cnfg);

		// iStartCount comes from the base class. At zero, the change is forwarded to the current
		// activity if it is the MainMenu; otherwise the background of the current view is swapped
		// for the new orientation.
		if (iStartCount == 0)
		{
			Activity activity = getCurrentActivity();
			if (activity instanceof MainMenu)
				activity.onConfigurationChanged(_cnfg);
		}
		else
		{
			View viewCurrent = viuaMain.getCurrentView();
			if (viewCurrent != null)
			{
				viewCurrent.setBackgroundResource(MTUtil.IsPortrait(this) ? R.drawable.main_bg : R.drawable.main_landscape_bg);
			}
		}
	}

	/*
	 * Resources Initialization
	 */
	@Override
	protected void Initialize()
	{
		super.Initialize();

		// The notification's pending intent reopens this activity, and the callback calls Start
		// whatever the boolean result is.
		InitMediaPlayerService(R.string.AppName, PendingIntent.getActivity(this, 0, new Intent(this, main.class), 0), new Notification(R.drawable.ic_stat_notify, getString(R.string.AppName), System.currentTimeMillis()), CONNECTION_TIMEOUT, new MTUtil.MTBooleanCallback()
		{
			@Override
			public void OnResult(boolean _bResult)
			{
				main.this.Start();
			}
		});

		// Runs as soon as the service request is issued and does not wait for its callback.
		PostInitialize();
	}

	/**
	 * NewApi is suppressed because executeOnExecutor is only reached when SDK_INT is 11 or higher.
	 */
	@SuppressLint("NewApi")
	private void PostInitialize()
	{
		// If the external master directory cannot be obtained, the app exits with a no-SD-card
		// message and no managers are created.
		if (MTUtil.GetExternalPath(this, MAIN_MASTER_DIRECTORY, true, false))
		{
			mtFileOperationManager = new MTFileOperationManager();
			// With one operation allowed, a second upload waits for the first to finish.
			mtFileOperationManager.SetMaxOperation(1);

			mtHostManager = new MTHostManager(this, viuaMain, TUTK_P2PTUNNEL_SERVICE, ".AirBox.db", CONNECTION_TIMEOUT, MAIN_MASTER_DIRECTORY, MAIN_HAS_DEFAULT_DIRECTORIES, MAIN_HAS_OTHERS_DIRECTORY, MAIN_HAS_TRANSFERS_DIRECTORY, MAIN_HIDE_EXTENSION, MAIN_USE_SETTINGS_API);

			if (mtHostManager != null)
			{
				mtHostManager.SetConnectionErrorMessage(MAIN_CONNECTION_ERROR_TITLE, MAIN_CONNECTION_ERROR_MESSAGE);

				// Extension lists are dot-delimited and start and end with a dot, like the
				// supported lists below.
				mtHostManager.SetHideExtensionList(".cfg.inf.");
				mtHostManager.SetHideUnknown(false);

				mtHostManager.SetNoStorageErrorMessage(MAIN_NO_STORAGE_ERROR_TITLE, MAIN_NO_STORAGE_ERROR_MESSAGE);

				mtHostManager.SetOverwriteIfExisted(false);

				// The local store is rooted at the app data and cache paths with their trailing
				// separators removed.
				mtLocal = new MTFileLocal(this, null, null, null, MTUtil.RemoveTrailingFileSeparator(MTUtil.sAppDataPath), MTUtil.RemoveTrailingFileSeparator(MTUtil.sAppCachePath), null, true, false, MAIN_HAS_TRANSFERS_DIRECTORY, false);

				if (mtLocal != null)
				{
					mtLocal.SetHideExtensionList(".cfg.inf.");
					mtLocal.SetHideUnknown(false);
					mtLocal.SetOverwriteIfExisted(false);

					try
					{
						// Four groups of audio, image, video and document extensions in that
						// order; the same list is given to both the host manager and the local
						// store.
						List<String> aExtensions = new ArrayList<String>();
						aExtensions.add(".aac.aif.m4a.mid.midi.mp3.ogg.wav.wma.");
						aExtensions.add(".bmp.gif.jpeg.jpg.png.");
						aExtensions.add(".3gp.asf.avi.divx.mkv.mov.mp4.mpeg.mpg.rm.rmvb.wmv.");
						aExtensions.add(".csv.doc.docx.epub.htm.html.odp.pdf.ppt.pptx.rtf.txt.xls.xlsx.");

						mtHostManager.SetSupportedExtensions(aExtensions);

						mtLocal.SetSupportedExtensions(aExtensions);

						// Eleven entries: five empty ones, then six groups that split the document
						// extensions. Both stores receive the same list.
						List<String> aMime = new ArrayList<String>();
						aMime.add("");
						aMime.add("");
						aMime.add("");
						aMime.add("");
						aMime.add("");
						aMime.add(".xls.xlsx.");
						aMime.add(".epub.htm.html.");
						aMime.add(".pdf.");
						aMime.add(".ppt.pptx.");
						aMime.add(".csv.rtf.txt.");
						aMime.add(".doc.docx.");

						mtHostManager.SetExternalMime(aMime);

						mtLocal.SetExternalMime(aMime);

						// If the local store is not ready, the app exits with a system error, and
						// neither the connect step nor Start runs.
						if (mtLocal.IsReady(""))
						{
							// Connects off the UI thread and then calls Start from onPostExecute,
							// which runs on the UI thread.
							AsyncTask<Void, Void, Void> taskBootstrap = new AsyncTask<Void, Void, Void>()
							{
								@Override
								protected Void doInBackground(Void... _void)
								{									
									mtHostManager.Connect(-1, true, false);

									return (null);
								}

								@Override
								protected void onPostExecute(Void _void)
								{
									main.this.Start();
								}
							};

							if (taskBootstrap != null)
							{
								// Below API 11 execute is used; from API 11 the thread pool
								// executor is used, so this task does not queue behind other
								// AsyncTasks on the default serial executor.
								if (Build.VERSION.SDK_INT < 11)
									taskBootstrap.execute();
								else
									taskBootstrap.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}
						else
							MTUtil.ForcedExitOnUiThread(this, getString(R.string._ErrorSystem), getString(R.string._LocalFiles));
					}
					catch (IllegalArgumentException e)
					{
						// After one of these exceptions the bootstrap task is never created, so
						// this path does not call Start.
						e.printStackTrace();
					}
					catch (UnsupportedOperationException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
			MTUtil.ForcedExitOnUiThread(this, getString(R.string._ErrorNoSDCard), getString(R.string._PleaseTryAgainLater));
	}

	@Override
	public void OnLoad()
	{
		StartHeartBeat(1000);

		// -1 falls through to the inner default branch, so the first page is the main menu with
		// data-load extra 0.
		SelectPage(-1, false);
	}

	/*
	 * Configuration Settings
	 */

	@Override
	public void SaveSettings()
	{
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();

		spe.commit();
	}

	/**
	 * Picks an intent for the page and shows it in flayPage. The preset intents serve settings and
	 * the host list, a new FileList intent serves pages 0 to 5, and the shared menu intent serves
	 * every other value.
	 */
	public void SelectPage(int _iPage, boolean _bLocal)
	{
		Intent intnPage = null;

		switch (_iPage)
		{
			case PAGE_SETTINGS:
			{
				intnPage = intnSettings;

				break;
			}
			case PAGE_HOST_LIST:
			{
				intnPage = intnHostList;

				break;
			}
			default:
			{
				// A new intent is built on every call, so the Local and TypeFilter extras never
				// carry over from an earlier page.
				intnPage = new Intent(this, FileList.class);
				intnPage.putExtra("Local", _bLocal);
				intnPage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				switch (_iPage)
				{
					case PAGE_ALL_FILES:
					{
						break;
					}
					case PAGE_MUSIC:
					{
						intnPage.putExtra("TypeFilter", MTFileEntry.TYPE_MUSIC);
						break;
					}
					case PAGE_PHOTOS:
					{
						intnPage.putExtra("TypeFilter", MTFileEntry.TYPE_PHOTOS);
						break;
					}
					case PAGE_VIDEOS:
					{
						intnPage.putExtra("TypeFilter", MTFileEntry.TYPE_VIDEOS);
						break;
					}
					case PAGE_DOCUMENTS:
					{
						intnPage.putExtra("TypeFilter", MTFileEntry.TYPE_DOCUMENTS);
						break;
					}
					case PAGE_TRANSFERS:
					{
						intnPage.putExtra("TypeFilter", MTFileEntry.TYPE_TRANSFERS);
						break;
					}
					default:
					{
						// The shared menu intent replaces the FileList intent, and its extra
						// becomes 3 when _bLocal is true and 0 otherwise.
						intnPage = intnMenu;

						intnPage.putExtra("MT_iPageController_DataLoad", _bLocal ? 3 : 0);
					}
				}

				break;
			}
		}

		if (intnPage != null)
		{
			MTUtil.ShowIntentPage(this, flayPage, intnPage);
		}
	}

	public void UploadPhoto()
	{
		// The type is set first because it picks the target directory and is also used as the
		// request code.
		iUploadType = MTFileEntry.TYPE_PHOTOS;
		File file = new File(MTUtil.sAppDataPath + mtLocal.GetDirectoryPathByType(iUploadType, "", false));
		// The name has the form PIC_ plus the current time as yyyyMMdd_HHmmss plus .jpg, inside
		// the photos directory under the app data path.
		File fileUpload = new File(file, "PIC_" + MTUtil.DateToString(new Date(), "yyyyMMdd_HHmmss", null) + ".jpg");
		Uri uriFile = Uri.fromFile(fileUpload);
		if (uriFile != null)
		{
			// Kept for onActivityResult in case the camera returns no data string.
			sUploadPath = fileUpload.getPath();

			Intent intnUpload = new Intent("android.media.action.IMAGE_CAPTURE");

			intnUpload.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);

			startActivityForResult(intnUpload, iUploadType);
		}
	}

	public void UploadVideo()
	{
		// The same flow as UploadPhoto, using the video type, a VID_ prefix and an .mp4 file.
		iUploadType = MTFileEntry.TYPE_VIDEOS;
		File file = new File(MTUtil.sAppDataPath + mtLocal.GetDirectoryPathByType(iUploadType, "", false));
		File fileUpload = new File(file, "VID_" + MTUtil.DateToString(new Date(), "yyyyMMdd_HHmmss", null) + ".mp4");
		Uri uriFile = Uri.fromFile(fileUpload);
		if (uriFile != null)
		{
			sUploadPath = fileUpload.getPath();

			Intent intnUpload = new Intent("android.media.action.VIDEO_CAPTURE");

			intnUpload.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
			// A value of 1 asks the camera for high-quality video.
			intnUpload.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(intnUpload, iUploadType);
		}
	}
}
