/*
 * A page that lists the entries of a directory, either on the device through main.APP.mtLocal or
 * on the connected host through its mtFileIO, in a list view or a square grid that both read the
 * one list aList. LoadData, or a LoadPath call, asks mt_FileIO.List for a path with hdlrList as
 * the callback. hdlrList then sorts and merges the result into aList, links running transfers to
 * entries, and posts rnblRefresh, which builds the path label and redraws the view that is shown.
 * Tapping Edit shows a toolbar; while it is visible, taps toggle MTFileEntry.bSelected instead of
 * opening entries. The toolbar buttons set iActionCommand and the sAction fields, and
 * OperationStart runs the chosen operation on an AsyncTask. Results return through
 * hdlrActionResult or hdlrOperation, which reload the list by clicking imgvReload, while
 * BitmapLoaderTask instances tracked in aThumbnail fetch and cache thumbnails.
 */
package com.fennovio.ZDriveAir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.pelralia.lib.MTFileEntry;
import com.pelralia.lib.MTFileOperation;
import com.pelralia.lib.MTFileOperationManager.MTFileOperationManagerCallback;
import com.pelralia.lib.MTImageView;
import com.pelralia.lib.MTImageView.MTImageViewCallback;
import com.pelralia.lib.MTImageViewer;
import com.pelralia.lib.MTListAdapter;
import com.pelralia.lib.MTListView;
import com.pelralia.lib.MTLoader;
import com.pelralia.lib.MTLoader.MTLoaderCallback;
import com.pelralia.lib.MTMediaPlayer;
import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MTUtil.MTBooleanCallback;
import com.pelralia.lib.MT_BaseAdapter;
import com.pelralia.lib.MT_FileIO;
import com.pelralia.lib.MT_iMain;
import com.pelralia.lib.MT_iPageController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// ****************************************************************************
// *
// * FileList
// *
// * Shows file lists and handles requests to create a folder, to copy, move,
// * delete, rename, download or upload files.
// *
// * It is also used to show media items according to the given
// * type filter (music, photo, video, file).
// *
// ****************************************************************************
@SuppressLint("NewApi")
public class FileList extends MT_iPageController
{
	/**
	 * Tag for every log call in this class, including the begin/end banners written by LogBegin
	 * and LogEnd.
	 */
	private static String LOG_FILE_NAME                 = "FileList";
	
	/**
	 * Codes stored in iActionCommand, each one higher than the one before, so NONE is 0 and UPLOAD
	 * is 7. They are this page's own codes: OperationStart maps them to the
	 * MTFileOperation.OPERATION_* values before it calls the operation manager.
	 */
	private static final int FILE_ACTION_NONE            = 0;
	private static final int FILE_ACTION_COPY            = FILE_ACTION_NONE     + 1;
	private static final int FILE_ACTION_CREATE_DIRECTORY= FILE_ACTION_COPY     + 1;
	private static final int FILE_ACTION_DELETE          = FILE_ACTION_CREATE_DIRECTORY + 1;
	private static final int FILE_ACTION_DOWNLOAD        = FILE_ACTION_DELETE   + 1;
	private static final int FILE_ACTION_MOVE            = FILE_ACTION_DOWNLOAD + 1;
	private static final int FILE_ACTION_RENAME          = FILE_ACTION_MOVE     + 1;
	private static final int FILE_ACTION_UPLOAD          = FILE_ACTION_RENAME   + 1;
	
	/**
	 * rnblRefresh redraws the path bar and the shown view after a list result, and rnblProcessing
	 * shows the loading or connecting message. Both are built in InitRunnables and posted with
	 * runOnUiThread from callbacks.
	 */
	private Runnable rnblRefresh;
	private Runnable rnblProcessing;
	
	/**
	 * Gap in pixels between grid cells. It is also used as the grid's top padding and in the
	 * column count that ResizeGrid computes.
	 */
	private static final int DEFAULT_GRID_CELL_GAP      = 4;           //px
	private static final int DEFAULT_GRID_COLUMN_COUNT  = 4;
	private static final int MAX_GRID_CELL_WIDTH        = 75;
	
	/**
	 * Pixel heights of the stacked layout. When the toolbar is visible, ResizeBody subtracts the
	 * title bar, path bar and toolbar heights from the content height. The toolbar uses the same
	 * height as the path bar.
	 */
	private static final int TABLE_HEADER_HEIGHT        = 48;
	private static final int TABLE_ROW_HEIGHT           = 50;
	private static final int TITLE_BAR_HEIGHT           = 60;
	private static final int TITLE_BAR_LANDSCAPE_HEIGHT = 48;
	private static final int TOOLBAR_HEIGHT             = TABLE_HEADER_HEIGHT;
	private static final int TOOLBAR_BUTTON_WIDTH       = 60;
	
	/**
	 * The single backing list for both views: grdaList is built over it, and hdlrList adds it as
	 * the only child list of a_Children. Clearing or changing it therefore changes what the list
	 * and the grid show, and every reader casts its items to MTFileEntry.
	 */
	private List<Object> aList;
	/**
	 * Holds copies of the selected entries, made by FillSelectionList for copy, delete and move.
	 * Because they are new objects, a later aList.clear() on reload does not empty the batch that
	 * OperationStart hands to the operation manager.
	 */
	private List<MTFileEntry> aSelected;
	/**
	 * Thumbnail tasks that are still running. Each BitmapLoaderTask removes itself when it ends,
	 * and the task that leaves the list empty triggers one redraw of the shown view.
	 */
	private List<Object> aThumbnail;
	/**
	 * Icon resource per MTFileEntry.iType, filled with 8 slots in onCreate. Both adapters index it
	 * directly with iType, so iType must lie between 0 and 7.
	 */
	private int[] idTypeIcons;
	
	/**
	 * Sort keys for entries: type digits, then extension, a dot, then the name (cmprName) or the
	 * path (cmprPath). hdlrList sorts with cmprPath so that entries with the same path end up next
	 * to each other.
	 */
	private Comparator<Object> cmprName;
	private Comparator<Object> cmprPath;
	
	/**
	 * Intent templates for the media player and the image viewer. SelectCell reuses them, so every
	 * extra is overwritten on each open.
	 */
	private Intent intnPlayer;
	private Intent intnViewer;
	/**
	 * Set in rnblRefresh and used there to choose whether the Back button is visible. SetToolbar
	 * reads it to decide whether Select All is enabled.
	 */
	private boolean bHasParentPath;
	/**
	 * True while showing the merged "All ..." listing that the root link entry opens through
	 * LoadLink(true). hdlrBack clears it when going back from that listing's root.
	 */
	private boolean bListSubDir;
	/**
	 * True when this page lists device storage and false when it lists the host. OnResume reads it
	 * from the "Local" extra, and LoadData, the transfer reload rules and the toolbar choices
	 * depend on it.
	 */
	private boolean bLocal;
	/**
	 * Set by LoadLink(true). It makes hdlrList keep the first (transfers) result, then list the
	 * type directory as well, so that both results end up merged in aList.
	 */
	private boolean bLoadTransfersDirectory;
	/**
	 * Pending operation as a FILE_ACTION_* code; ClearAction resets it to FILE_ACTION_NONE. While
	 * it is not NONE, OnResume forces a new load, and LoadPath keeps the selection for copy and
	 * move.
	 */
	private int iActionCommand;
	/**
	 * Position of the tapped entry among the entries of its type, set by GetUrlList. The player
	 * and the viewer receive it as CurrentIndex; it is -1 when the tapped entry was not matched.
	 */
	private int iActionListIndex;
	/**
	 * Serves as the request code that onActivityResult matches, and, after SelectCell sets it from
	 * iExternalMime, as the type passed to CallExternalApp once a download finishes.
	 */
	private int iActionType;
	/**
	 * First and last visible list positions, recorded each time list scrolling comes to rest.
	 */
	private int iListFirst;
	private int iListLast;
	/**
	 * MTFileEntry.TYPE_* filter for the listing, taken from the "TypeFilter" extra. It picks the
	 * start directory, the titles and the root test.
	 */
	private int iTypeFilter;
	/**
	 * Source of a rename or upload: the path, and for files the extension that is added back to
	 * the new name. ClearAction resets both to empty strings.
	 */
	private String sActionSourceExtension;
	private String sActionSourceName;
	private String sActionSourcePath;
	/**
	 * Current and parent paths as reported by mt_FileIO after the last list result. rnblRefresh,
	 * IsRootPath and the create-folder path all read them.
	 */
	private String sCurrentPath;
	/**
	 * Path that the next list load requests; when it is null, LoadData falls back to the type
	 * directory. LoadPath, hdlrInput and hdlrList set it.
	 */
	private String sNewPath;
	/**
	 * Local temporary copy of a downloaded file opened in an external app. OnResume deletes it
	 * when the page comes back.
	 */
	private String sOpenPath;
	private String sParentPath;

	/**
	 * llayToolbar holds the action buttons inside a horizontal scroll view. tlayToolbar is the
	 * whole bar, and its visibility (GONE or VISIBLE) is the flag for selection mode that several
	 * methods check.
	 */
	private LinearLayout llayToolbar;
	private TableLayout tlayToolbar;
	
	private FrameLayout flayTitleBar;
	/**
	 * The grid is child 1 of viewBody and the list is child 0. Every redraw checks
	 * getDisplayedChild() to decide which of the two to refresh.
	 */
	private GridView grdvList;
	private ImageView imgvLeft;
	private ImageView imgvPhoto;
	private ImageView imgvReload;
	private ImageView imgvRight;
	private ImageView imgvVideo;
	private ImageView imgvView;
	private MT_BaseAdapter grdaList;
	private MTListView lstvList;
	private TextView txtvBack;
	private TextView txtvCopy;
	private TextView txtvDelete;
	private TextView txtvDownload;
	private TextView txtvMenu;
	private TextView txtvMove;
	private TextView txtvNewFolder;
	private TextView txtvPath;
	private TextView txtvRename;
	private TextView txtvSelectAll;
	private TextView txtvToolbar;
	private TextView txtvUpload;
	private ViewAnimator viewBody;
	
	/**
	 * File access for the listing: main.APP.mtLocal or the host's mtFileIO, chosen in LoadData. It
	 * stays null until a load picks one, which is why most handlers test it first.
	 */
	private MT_FileIO mt_FileIO;
	
	/**
	 * The list view's own group and child lists, fetched in onCreate. hdlrList clears them and
	 * refills them with one null group whose children are aList.
	 */
	private List<List<Object>> a_Children;
	private List<Object> a_Group;
	
	/**
	 * Callbacks built once in InitHandlers. onCreate must call it before building the buttons,
	 * because CreateButton receives hdlrBack, hdlrEdit and hdlrSelectAll at that point.
	 */
	private MTUtil.MTStringCallback hdlrInput;
	private MTBooleanCallback hdlrActionResult;
	private MTBooleanCallback hdlrDelete;
	private MTImageViewCallback hdlrThumbnail;
	private MTLoaderCallback hdlrList;
	private MTFileOperationManagerCallback hdlrOperation;
	private MTFileOperationManagerCallback hdlrOpen;
	private OnClickListener hdlrBack;
	private OnClickListener hdlrEdit;
	private OnClickListener hdlrSelectAll;
	
	/**
	 * Runnables built once in InitRunnables and posted from callbacks or with a delay.
	 */
	private Runnable rnblActionResult;
	private Runnable rnblAsyncLoadData;
	private Runnable rnblReload;
	private Runnable rnblUpdateToolbarArrows;
	
	// ****************************************************************************
	// *
	// * InitHandlers
	// *
	// ****************************************************************************
	private void InitHandlers()
	{
		// When a loaded thumbnail arrives, redraws only the view that is shown: the list through
		// its delayed refresh, the grid through its adapter. A null bitmap changes nothing.
		this.hdlrThumbnail = new MTImageViewCallback()
		{
			public void OnLoadEnd(MTImageView _mtImageView,
					Bitmap _bmap)
			{
				if (_bmap != null)
				{
					if (viewBody.getDisplayedChild() == 0)
						lstvList.DelayedRefresh();
					else
						grdaList.notifyDataSetChanged();
				}
			}
		};

		// Receives the entries that mt_FileIO.List produced and turns them into the visible
		// listing, or reports why there are none.
		this.hdlrList = new MTLoaderCallback()
		{
			public void OnResult(List<Object> _aData)
			{
				try
				{
					if (mt_FileIO != null)
					{
						// A null or empty result is treated as an error. Status code 404 raises
						// the host manager's error alert; otherwise a non-empty error message is
						// shown as a toast. aList keeps whatever it already held.
						if ((_aData == null) || _aData.isEmpty())
						{
							if (mt_FileIO.StatusCode() == 404)
								main.APP.mtHostManager.ShowErrorAlert(true, false);
							else
							{
								String sMessage = mt_FileIO.ErrorMessage();
								
								if (sMessage.length() > 0)
									MTUtil.ShowToastOnUiThread(ctrl_This, sMessage, Toast.LENGTH_LONG);
							}
						}
						else
						{
							// A non-empty result clears the host's no-storage state, and the
							// entries are appended. They are not replaced, because LoadPath
							// cleared the list before the load and the transfers phase relies on
							// adding to what is already there.
							main.APP.mtHostManager.SetNoStorage(false);
							aList.addAll(_aData);
						}
						
						// First phase of the "All ..." listing: after the transfers directory has
						// arrived, the type directory is queued for listing 300 ms later. That
						// second result comes back through this same callback with the flag now
						// false, so it is added to the first and then sorted.
						if (bLoadTransfersDirectory)
						{
							bLoadTransfersDirectory = false;
							sNewPath = mt_FileIO.GetAbsolutePath(mt_FileIO.GetDirectoryPathByType(iTypeFilter, "", false));
							
							viewAnimator.postDelayed(rnblAsyncLoadData, 300l);
						}
						else
						{
							// Sorting by type, extension and path places copies of the same file
							// next to each other, which the merge below depends on.
							Collections.sort(aList, cmprPath);
							
							if (bListSubDir)
							{
								String sLastPath = "";
								long lLastSize = 0;
								String sPath = "";
								
								long lSize = 0;
								
								// The list is walked backwards so that removing index i does not
								// shift entries that have not been visited yet. An entry is
								// dropped when its path and size equal those of the entry kept
								// just before it, for example sorted [a/10, a/10, b/5] becomes
								// [a/10, b/5]. Null items are skipped and do not reset the
								// comparison.
								for (int i = aList.size()-1; i >= 0; i--)
								{
									MTFileEntry mt_FileEntry = (MTFileEntry) aList.get(i);
									
									if (mt_FileEntry != null)
									{
										sPath = mt_FileEntry.sPath;
										lSize = mt_FileEntry.lSize;
										
										if ((sPath.compareTo(sLastPath) == 0) && (lSize == lLastSize))
											aList.remove(i);
										else
										{
											sLastPath = sPath;
											lLastSize = lSize;
										}
									}
								}
							}
							
							// Link file operations with list entries
							main.APP.mtFileOperationManager.Link(aList, hdlrOperation);
							
							// Cleared before being refilled, so that the list view always ends up
							// with exactly one group.
							a_Group.clear();
							a_Children.clear();
							
							// Read after listing, so that both paths describe the directory that
							// was just listed; the root test below and rnblRefresh use them.
							sParentPath      = mt_FileIO.ParentPath();
							sCurrentPath     = mt_FileIO.CurrentPath();
							
							// At the root of a typed directory, outside the merged listing, a link
							// entry titled with the "All ..." label is put at index 0, which
							// SelectCell opens with LoadLink(true). When LocalizedTypeTitle
							// returns "", as it does for TYPE_ALL, no link is added. hdlrSelectAll
							// relies on the link being at index 0.
							if ((!bListSubDir) && IsRootPath())
							{
								MTFileEntry mt_FileEntry = new MTFileEntry();
								
								if (mt_FileEntry != null)
								{
									String sTitle = LocalizedTypeTitle(true);
									
									if (sTitle.length() > 0)
									{
										mt_FileEntry.sName   = sTitle;
										mt_FileEntry.iType = MTFileEntry.TYPE_LINK;
										
										aList.add(0, mt_FileEntry);
									}
								}
							}
							
							// One null group, with aList as its children, so a child position in
							// the list view equals an index into aList.
							a_Group.add(null);
							a_Children.add(aList);
							
							// runOnUiThread is used because this callback can arrive off the UI
							// thread, and rnblRefresh touches views.
							runOnUiThread(rnblRefresh);
							Log.e(LOG_FILE_NAME, "hdlrList: rnblRefresh(2)");

							
							// The grid adapter shares aList, so it is told to redraw as well,
							// whichever view is shown.
							grdaList.RefreshOnUiThread(ctrl_This);
						}
					}
				}
				catch (IllegalArgumentException e)
				{
					// Failures while changing or sorting the list are only logged; in that case
					// the views are not refreshed for this result.
					e.printStackTrace();
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
				catch (UnsupportedOperationException e)
				{
					e.printStackTrace();
				}
			}
		};
		
		// Goes to the parent directory reported with the last listing.
		this.hdlrBack = new OnClickListener()
		{
			public void onClick(View _view)
			{
				if (mt_FileIO != null)
				{
					String sPath = sParentPath;
					
					// At the root of the merged listing there is no parent inside it, so Back
					// leaves that mode and lists the plain type directory instead.
					if (bListSubDir && IsRootPath())
					{
						bListSubDir = false;
						sPath = mt_FileIO.GetDirectoryPathByType(iTypeFilter, "", false);
					}
					
					LoadPath(mt_FileIO.GetAbsolutePath(sPath));
				}
			}
		};

		// Toggles selection mode: a hidden toolbar is shown, and a visible one is closed by
		// ClearSelection, which also deselects every entry.
		this.hdlrEdit = new OnClickListener()
		{
			public void onClick(View _view)
			{
				if (tlayToolbar.getVisibility() == View.GONE)
					SetToolbar(true);
				else
					ClearSelection();
			}
		};

		this.hdlrSelectAll = new OnClickListener()
		{
			public void onClick(View _view)
			{
				int idView  = _view.getId();
				int iCount  = 0;
				int iSize   = aList.size();
				
				boolean bSelect = false;

				// Only the select-all button has id 1. The Cancel button shares this handler but
				// keeps the default view id, so for it bSelect stays false: every entry is
				// deselected and the toolbar closes. Through select-all, bSelect flips the button's
				// selected state and the toolbar stays open.
				if (idView == 1)
				{
					bSelect = !txtvSelectAll.isSelected();
					SetSelectAllButton(bSelect);
				}
				
				// Every entry, the link included, first takes the new state; the link at index 0
				// is corrected just below.
				for (Object obj : aList)
				{
					MTFileEntry mt_FileEntry = (MTFileEntry) obj;
					
					mt_FileEntry.bSelected = bSelect;
					
					if (bSelect)
						iCount++;
				}
				
				if (iSize > 0)
				{
					try
					{
						// The "All ..." link is never selectable. It is deselected again and
						// removed from the count, for example 5 entries with the link give a count
						// of 4.
						MTFileEntry mt_FileEntry = (MTFileEntry) aList.get(0);
						
						if ((mt_FileEntry != null) && mt_FileEntry.IsLink())
						{
							mt_FileEntry.bSelected = false;
							iCount--;
						}
					}
					catch (IndexOutOfBoundsException _e)
					{
						_e.printStackTrace();
					}
				}
				
				Log.e(LOG_FILE_NAME, "Selection Count: " + String.valueOf(iCount));
				
				// The toolbar is rebuilt from the new selection, and both views are redrawn
				// because both read bSelected from aList.
				UpdateToolbarButtons();
				lstvList.Refresh(false);
				grdaList.notifyDataSetChanged();
				
				if (!bSelect)
				{
					if (idView != 1)
						SetToolbar(false);
					
					// After a deselect, any remembered source path is forgotten so that no later
					// operation picks it up.
					sActionSourcePath  = "";
				}
			}
		};

		// Completion callback for operations that mt_FileIO runs directly (create folder, rename,
		// and the copy, move and delete calls in XXX_LoadData).
		this.hdlrActionResult = new MTBooleanCallback()
		{
			public void OnResult(boolean _bResult)
			{
				SetLoadingVisibleOnUiThread(false, false);
				
				// On success, after 100 ms, rnblActionResult closes selection mode and reloads the
				// directory.
				if (_bResult)
					lstvList.postDelayed(rnblActionResult, 100l);
				else
				{
					// Failure: the file layer's message is preferred. The fallback from
					// DefaultActionErrorMessage is empty for copy, create folder, move and rename,
					// so those failures can show the alert title with an empty message.
					String sMessage = mt_FileIO.ErrorMessage();
					
					if (sMessage.length() == 0)
						sMessage = DefaultActionErrorMessage();
					
					MTUtil.ShowAlertOnUiThread(ctrl_This, getString(R.string._OperationFailed), sMessage);
				}
			}
		};

		// Answer to the delete confirmation: yes starts the delete of the batch that
		// FillSelectionList stored, and no leaves selection mode.
		this.hdlrDelete = new MTBooleanCallback()
		{
			public void OnResult(boolean _bResult)
			{
				if (_bResult)
					OperationStart();
				else
					ClearSelection();
			}
		};

		// Receives the text typed in the input dialog for a new folder or a rename. Null or
		// whitespace-only text, or any other pending command, cancels and clears the selection.
		this.hdlrInput = new MTUtil.MTStringCallback()
		{
			public void OnResult(String _sResult)
			{
				boolean bExecute = false;
				
				if ((_sResult != null) && (_sResult.trim().length() > 0))
				{
					bExecute = true;
					
					switch (iActionCommand)
					{
						case FILE_ACTION_CREATE_DIRECTORY:
							// The new folder goes under the absolute form of the current
							// directory, using the text as typed, untrimmed.
							sNewPath = mt_FileIO.GetAbsolutePath(sCurrentPath) + "/" + _sResult;
							break;
						case FILE_ACTION_RENAME:
							// A rename replaces only the last path segment and adds back the saved
							// extension. Example: source "/m/a.mp3", extension ".mp3", input "b"
							// gives "/m/b.mp3". Without any slash, the whole source is used as the
							// prefix.
							int iSlash = sActionSourcePath.lastIndexOf('/');
							sNewPath = ((iSlash >= 0) ? sActionSourcePath.substring(0, iSlash) : sActionSourcePath) + "/" + _sResult + sActionSourceExtension;
							break;
						default:
							bExecute = false;
							break;
					}
				}
				// Execute actions otherwise cancel
				if (bExecute)
					OperationStart();
				else
					ClearSelection();
			}
		};
		
		// Progress and result callback from the operation manager for copy, delete, move, download
		// and upload batches that this page started, or whose entries it linked in hdlrList.
		this.hdlrOperation = new MTFileOperationManagerCallback()
		{
			public void OnError(MTFileOperation _mt_FileOperation,
					String _sError)
			{
				// Errors run through the same unlink and reload logic as success, with the error
				// text passed as the warning for the alert.
				OnSuccess(_mt_FileOperation, _sError);
			}
			
			public void OnProgress(MTFileOperation _mt_FileOperation)
			{
				// A null operation means a general progress tick. The view is redrawn only once a
				// load has finished, that is when iDataLoad is 2.
				if ((_mt_FileOperation == null) && (iDataLoad == 2))
				{
					if (viewBody.getDisplayedChild() == 0)
						lstvList.RefreshOnUiThread(ctrl_This, false);
					else
						grdaList.RefreshOnUiThread(ctrl_This);
				}
			}
			
			public void OnSuccess(MTFileOperation _mt_FileOperation,
					String _sWarning)
			{
				boolean bReload = false;
				
				// With a null operation, every entry is unlinked; otherwise only the entries of
				// this operation are.
				if (_mt_FileOperation == null)
					main.APP.mtFileOperationManager.UnlinkAllFileEntries(aList);
				else
				{
					// Unlink file operations from list entries
					main.APP.mtFileOperationManager.Unlink(_mt_FileOperation, aList);
					
					// A reload is wanted when the operation failed, or when it is done and no
					// other operation of the same kind is still counted. Only then is a status
					// message fetched for the alert.
					bReload = _mt_FileOperation.IsError() ||
							(_mt_FileOperation.IsDone() && (main.APP.mtFileOperationManager.GetCounter(_mt_FileOperation.iOperation) == 0));
					
					String sMessage = null;
					
					if (bReload)
						sMessage = main.APP.mtFileOperationManager.GetStatus(_mt_FileOperation);

					// For transfers, the reload decision is replaced by where the result lands: a
					// download reloads only a local listing, and an upload only a host listing.
					// Example: a download that finishes while the host is shown just redraws its
					// rows.
					switch (_mt_FileOperation.iOperation)
					{
						case MTFileOperation.OPERATION_DOWNLOAD:
							bReload = bLocal;
							break;
						case MTFileOperation.OPERATION_UPLOAD:
							bReload = !bLocal;
							break;
						default:
							break;
					}
					
					if (sMessage != null)
					{
						Log.e("\n***\n*** " + LOG_FILE_NAME, "ERROR ***\n***\n " );
						
						MTUtil.ShowAlertOnUiThread(ctrl_This, sMessage, _sWarning);
					}
				}
				
				// The reload hides the loading indicator and then, after 100 ms, clicks
				// imgvReload, which lists the current path again through LoadLink.
				if (bReload)
				{
					SetLoadingVisibleOnUiThread(false, false); 
					lstvList.postDelayed(rnblReload, 100l);
				}
				else if (iDataLoad == 2)
				{
					if (viewBody.getDisplayedChild() == 0)
						lstvList.RefreshOnUiThread(ctrl_This, false);
					else
					{
						grdaList.RefreshOnUiThread(ctrl_This);
					}
				}
			}
		};
		
		// Callback for the single download that SelectCell starts in order to open a host file in
		// an external app.
		this.hdlrOpen = new MTFileOperationManagerCallback()
		{
			public void OnError(MTFileOperation _mt_FileOperation,
					String _sError)
			{
				// Errors are passed on as a non-null warning with the download-failed text, which
				// the not-done branch below turns into an alert.
				OnSuccess(_mt_FileOperation, getString(R.string._DownloadFailed));
			}
			
			public void OnProgress(MTFileOperation _mt_FileOperation)
			{
				if ((_mt_FileOperation == null) && (iDataLoad == 2))
					lstvList.RefreshOnUiThread(ctrl_This, false);
			}
			
			public void OnSuccess(MTFileOperation _mt_FileOperation,
					String _sWarning)
			{
				if (_mt_FileOperation == null)
					main.APP.mtFileOperationManager.UnlinkAllFileEntries(aList);
				else
				{
					// Unlink file operations from list entries
					main.APP.mtFileOperationManager.Unlink(_mt_FileOperation, aList);
					
					// When the download is done, the temporary path is kept so that OnResume can
					// delete the file after the external app returns.
					if (_mt_FileOperation.IsDone())
					{
						sOpenPath = _mt_FileOperation.sTempFilePath;
						// The download ends on its worker thread; the app, or the alert that none
						// can open the file, starts on the UI thread.
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								MTUtil.CallExternalApp(ctrl_This, sOpenPath, iActionType, true);
							}
						});
					}
					else
					{
						// Unfinished or failed: the rows are redrawn so that the progress display
						// is updated, and an alert is raised only when a warning was passed.
						lstvList.RefreshOnUiThread(ctrl_This, false);
						
						if (_sWarning != null)
						{
							MTUtil.ShowAlertOnUiThread(ctrl_This, getString(R.string._ErrorSystem),
									getString(R.string._DownloadFailed));
						}
					}
				}
			}
		};
	}

	// ****************************************************************************
	// *
	// * InitRunnables
	// *
	// ****************************************************************************
	private void InitRunnables()
	{
		// Runs after a successful direct operation: selection mode is closed first, then the
		// directory is reloaded so that the change shows.
		this.rnblActionResult = new Runnable()
		{
			public void run()
			{
				ClearSelection();
				imgvReload.performClick();
			}
		};

		// Second phase of the merged listing, posted by hdlrList; it loads sNewPath with no task
		// object.
		this.rnblAsyncLoadData = new Runnable()
		{
			public void run()
			{
				AsyncLoadData2(null, false);
			}
		};

		// Hides the empty-list text during a load. It shows "Loading" while iDataLoad is 1, and
		// the host manager's connecting message otherwise.
		this.rnblProcessing = new Runnable()
		{
			public void run()
			{
				lstvList.EmptyTextView().setVisibility(View.INVISIBLE);
				SetLoadingParams((iDataLoad == 1) ? getString(R.string._Loading) :
					                                main.APP.mtHostManager.ConnectingMessage(), -1, true);
			}
		};

		// Builds the path bar text and decides whether Back is visible, then redraws the shown
		// view and hides the loading indicator.
		this.rnblRefresh = new Runnable()
		{
			public void run()
			{
				if (mt_FileIO != null)
				{
					// Starts from the root test: at a typed root there is nothing to go back to
					// inside the typed directory.
					bHasParentPath = IsRootPath();
					
					String sLabel = "";
					
					if (bLocal)
						sLabel = getString(R.string.MainMenu_MyDevice);
					
					// In the merged listing, the label is the device prefix (local only) plus the
					// "All ..." title at its root, or the plain type title below it.
					if (bListSubDir)
						sLabel += (bLocal ? "/" : "") + LocalizedTypeTitle(bHasParentPath);
					else if (iTypeFilter == MTFileEntry.TYPE_TRANSFERS)
					{
						// Transfers listings are labelled as downloaded or uploaded files. Back is
						// offered only below the transfers directory, and the part of the path
						// below it is appended, for example transfers "/T" with current "/T/a"
						// gives the label plus "/a".
						sLabel = getString(bLocal ? R.string.MainMenu_DownloadedFiles : R.string.MainMenu_UploadedFiles);
						bHasParentPath = sParentPath.length() > 1;
						
						if (bHasParentPath)
						{
							// The transfers directory path is compared with sCurrentPath as it
							// stands, without converting either to an absolute path.
							String sDirectory = mt_FileIO.GetTransfersDirectoryPath("");
							
							if (sCurrentPath.compareTo(sDirectory) == 0)
								bHasParentPath = false;
							else if (sCurrentPath.indexOf(sDirectory) == 0) 
								sLabel += sCurrentPath.substring(sDirectory.length());
						}
					}
					else
					{
						if (bHasParentPath)
						{
							sLabel += (bLocal ? "/" : "") + LocalizedTypeTitle(false);
							bHasParentPath  = false;
						}
						else
						{
							// Below a typed root: unfiltered listings, or ones with no master
							// directory, show the raw current path and offer Back when there is a
							// parent. Otherwise the type directory prefix is replaced by its
							// title, for example "/Photos/trip" becomes the Photos title followed
							// by "/trip".
							String sPath = sCurrentPath;
							
							if ((iTypeFilter == MTFileEntry.TYPE_ALL) || (main.MAIN_MASTER_DIRECTORY == null))
								bHasParentPath = sParentPath.length() > 0;
							else
							{
								String sTypePath = mt_FileIO.GetDirectoryPathByType(iTypeFilter, "", false);
								
								int iIndex = sCurrentPath.indexOf(sTypePath);
								
								if (iIndex == 0)
								{
									sLabel += (bLocal ? "/" : "") + LocalizedTypeTitle(false);
									
									sPath           = sCurrentPath.substring(sTypePath.length());
									bHasParentPath  = true;
								}
							}
							sLabel += sPath;
						}
					}
					
					// INVISIBLE rather than GONE keeps the Back button's width, so the path text
					// does not shift sideways.
					txtvBack.setVisibility(bHasParentPath ? View.VISIBLE : View.INVISIBLE);
					
					txtvPath.setText(sLabel);
					txtvMenu.setVisibility(main.APP.mtHostManager.IsNoStorage() ? View.INVISIBLE : View.VISIBLE);
				}
				
				// The empty-list text names the cause: no file access, then no storage on the
				// host, then simply no files.
				if (viewBody.getDisplayedChild() == 0)
				{
					lstvList.EmptyTextView().setText((mt_FileIO == null) ? R.string._ConnectionFailed :
						                             main.APP.mtHostManager.IsNoStorage() ? R.string._NoStorageMedia : R.string._NoFile);
					lstvList.Refresh(true);
				}
				else
					grdaList.notifyDataSetChanged();
				
				SetLoadingVisible(false, false);
			}
		};
		
		// Reloads by clicking imgvReload, so the same LoadLink path runs as when the user taps
		// Reload.
		this.rnblReload = new Runnable()
		{
			public void run()
			{
				imgvReload.performClick();
			}
		};
		
		// Posted 100 ms after the toolbar buttons change, so that the scroll content has its new
		// width when the arrows are evaluated. The "please select files" hint shows only when the
		// toolbar holds no buttons.
		this.rnblUpdateToolbarArrows = new Runnable()
		{
			public void run()
			{
				UpdateToolbarArrows(0);
				
				txtvToolbar.setVisibility((llayToolbar.getChildCount() != 0) ? View.INVISIBLE : View.VISIBLE);
			}
		};
	}
	
	// ****************************************************************************
	// *
	// * InitToolbarButtons
	// *
	// ****************************************************************************
	private void InitToolbarButtons()
	{
		// Copy works in two steps. The first click saves the selection and reduces the toolbar to
		// a single Paste button; the user can then open other directories, because LoadPath and
		// SelectCell keep the selection while copying. The second click starts the copy.
		txtvCopy = CreateButton(R.string._Copy, R.drawable.mt_032_copy_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				// Second click pastes the selection into the current directory
				if (txtvCopy.isSelected())
					OperationStart();
				else
				{
					// The snapshot is taken before the toolbar changes. FillSelectionList also
					// sets iActionCommand, which LoadPath checks so that browsing does not clear
					// the selection.
					FillSelectionList(FILE_ACTION_COPY);
					
					llayToolbar.removeAllViews();
					
					txtvCopy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mt_032_paste_white, 0, 0);
					txtvCopy.setSelected(true);
					txtvCopy.setText(R.string._Paste);
					
					llayToolbar.addView(txtvCopy, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
				}
			}
		});
		
		// The selection is saved before the confirmation opens, so hdlrDelete acts on the entries
		// that were selected when the button was tapped.
		txtvDelete = CreateButton(R.string._Delete, R.drawable.mt_032_trash_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				FillSelectionList(FILE_ACTION_DELETE);
				
				MTUtil.ShowConfirmation(ctrl_This, getString(R.string._ConfirmDelete), null, null, null, hdlrDelete);
			}
		});
		
		// Downloads take no snapshot: OperationStart hands the whole aList to the operation
		// manager for downloads and uploads.
		txtvDownload = CreateButton(R.string._Download, R.drawable.mt_032_download_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				iActionCommand = FILE_ACTION_DOWNLOAD;
				OperationStart();
			}
		});
		
		txtvMove = CreateButton(R.string._Move, R.drawable.mt_032_move_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				// Second click pastes the selection into the current directory
				if (txtvMove.isSelected())
					OperationStart();
				else
				{
					FillSelectionList(FILE_ACTION_MOVE);
					
					llayToolbar.removeAllViews();
					
					txtvMove.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mt_032_paste_white, 0, 0);
					txtvMove.setSelected(true);
					txtvMove.setText(R.string._Paste);
					
					llayToolbar.addView(txtvMove, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
				}
			}
		});
		
		// Opens an empty input dialog; hdlrInput builds the folder path from the typed name.
		txtvNewFolder = CreateButton(R.string._NewFolder, R.drawable.mt_032_add_folder_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				iActionCommand = FILE_ACTION_CREATE_DIRECTORY;
				MTUtil.ShowInputDialog(ctrl_This, null, null, null, null, false, hdlrInput);
			}
		});
		
		// Rename is offered only when exactly one entry is selected (see UpdateToolbarButtons), so
		// the first selected entry is the one the user picked.
		txtvRename = CreateButton(R.string._Rename, R.drawable.mt_032_pencil_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				// Rename the first selected entry
				for (Object obj : aList)
				{
					MTFileEntry mt_FileEntry = (MTFileEntry) obj;
					
					if (!mt_FileEntry.bSelected)
						continue;
					
					iActionCommand         = FILE_ACTION_RENAME;
					// Directories keep no extension, so their whole name can be edited.
					sActionSourceExtension = mt_FileEntry.IsDirectory() ? "" : mt_FileEntry.sExtension;
					sActionSourcePath      = mt_FileEntry.sPath;
					
					int i;
					
					// The extension is stripped from the text offered in the dialog by finding its
					// last occurrence in the lower-cased name. For example "Song.MP3" with
					// extension ".mp3" offers "Song". A match at index 0 offers the full name.
					if (sActionSourceExtension.length() > 0)
						i = mt_FileEntry.sName.toLowerCase().lastIndexOf(sActionSourceExtension);
					else
						i = -1;
					
					MTUtil.ShowInputDialog(ctrl_This, null, (i > 0) ? mt_FileEntry.sName.substring(0, i) : mt_FileEntry.sName,
							null, null, false, hdlrInput);
					break;
				}
			}
		});
		
		// Upload, like download, uses the whole aList in OperationStart rather than a snapshot.
		txtvUpload = CreateButton(R.string._Upload, R.drawable.mt_032_upload_white, new OnClickListener()
		{
			public void onClick(View _view)
			{
				iActionCommand = FILE_ACTION_UPLOAD;
				OperationStart();
			}
		});
	}
	
	// ****************************************************************************
	// *
	// * onCreate
	// *
	// ****************************************************************************
	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		// Base page setup runs first, because viewAnimator, which receives the layout below,
		// belongs to the base class.
		OnCreate(main.SELF, _bndlSavedInstanceState, 0, false);
		
		// Create Intent(-Template)
		this.intnPlayer = new Intent(this, MTMediaPlayer.class);
		
		this.intnPlayer.putExtra("MonitorNetwork", true);
		this.intnPlayer.putExtra("PlayRewindTime", 30000);
		
		this.intnViewer = new Intent(this, MTImageViewer.class);

		// Init. attributes
		this.idTypeIcons = new int[8];
		this.idTypeIcons[0] = R.drawable.list_directory;
		this.idTypeIcons[1] = R.drawable.list_music;
		this.idTypeIcons[2] = R.drawable.list_photos;
		this.idTypeIcons[3] = R.drawable.list_videos;
		this.idTypeIcons[4] = R.drawable.list_documents;
		this.idTypeIcons[5] = R.drawable.list_unknown;
		this.idTypeIcons[6] = R.drawable.list_unknown;
		this.idTypeIcons[7] = R.drawable.list_directory;
        
        // Defaults that apply until OnResume reads the extras that were passed in.
        this.iTypeFilter   = MTFileEntry.TYPE_ALL;
		this.bListSubDir   = false;
		this.bLocal        = false;
		
		this.sNewPath      = null;
		this.sOpenPath     = null;
		
		this.aList         = new ArrayList<Object>();
		this.aSelected     = new ArrayList<MTFileEntry>();
		this.aThumbnail    = new ArrayList<Object>();
		
		// Resets the action fields to empty strings before any handler can call length() on them.
		ClearAction();
		
		// Handlers come before any view is built, because buttons created below take hdlrBack,
		// hdlrEdit and hdlrSelectAll, and a null handler would leave a button without a listener.
		InitHandlers();
		InitRunnables();
        
		// Init. comparator
		cmprName = new Comparator<Object>()
		{
			public int compare(Object _obj1,
					           Object _obj2)
			{
				MTFileEntry mt1 = (MTFileEntry) _obj1;
				String s        = String.valueOf(mt1.iType) + mt1.sExtension + "." + mt1.sName;
				
				MTFileEntry mt2 = (MTFileEntry) _obj2;
				String s2       = String.valueOf(mt2.iType) + mt2.sExtension + "." + mt2.sName;
				
				return s.compareTo(s2);
			}
		};
		
		// Same key as cmprName but ending with the full path, which puts copies of the same file
		// next to each other for the merge in hdlrList.
		cmprPath = new Comparator<Object>()
		{
			public int compare(Object _obj1,
					           Object _obj2)
			{
				MTFileEntry mt1 = (MTFileEntry) _obj1;
				String s        = String.valueOf(mt1.iType) + mt1.sExtension + "." + mt1.sPath;
				
				MTFileEntry mt2 = (MTFileEntry) _obj2;
				String s2       = String.valueOf(mt2.iType) + mt2.sExtension + "." + mt2.sPath;
				
				return s.compareTo(s2);
			}
		};

		
		// Root column whose children are, in order: title bar, path bar, body and toolbar.
		// ResizeBody sizes the body within it.
		LinearLayout llay = new LinearLayout(this);
		
		llay.setOrientation(LinearLayout.VERTICAL);
		
		viewAnimator.addView(llay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// Create title bar
		flayTitleBar = new FrameLayout(this);
		flayTitleBar.setBackgroundColor(main.FILELIST_TITLE_BACKGROUND_COLOR);

		llay.addView(flayTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, TITLE_BAR_HEIGHT);

		// Create icon
		ImageView imgv = new ImageView(this);
		
		imgv.setImageResource(R.drawable.mt_032_home_white);
		imgv.setScaleType(ScaleType.CENTER);
		imgv.setOnClickListener(new OnClickListener()
		{
			public void onClick(View _view)
			{
				main.APP.SelectPage(-1, false);
			}
		});
		
		int iSize = 40;
		
		// The home icon is child 0 of the title bar and returns to page -1 through
		// main.APP.SelectPage. The title image added next is child 1, which OnRotate repositions.
		flayTitleBar.addView(imgv, new FrameLayout.LayoutParams(iSize, iSize, Gravity.LEFT | Gravity.CENTER_VERTICAL));

		// Create title
		FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		layp.gravity      = Gravity.CENTER_VERTICAL;
		// The left margin clears the 40 px home icon plus a 10 px gap; the 200 px right margin
		// keeps the title clear of the right-hand buttons.
		layp.leftMargin   = 40 + 10;
		layp.rightMargin  = 200;
		layp.width        = ViewGroup.LayoutParams.MATCH_PARENT;
		
		ImageView imgvTitle = new ImageView(this);
		
		imgvTitle.setImageResource(R.drawable.app_title2);
		imgvTitle.setScaleType(ScaleType.CENTER);
		
		flayTitleBar.addView(imgvTitle, layp);
		
		// Create new photo upload button
		imgvPhoto = new ImageView(this);
		
		imgvPhoto.setImageResource(R.drawable.mt_032_camera_white);
		imgvPhoto.setScaleType(ScaleType.CENTER);
		imgvPhoto.setOnClickListener(new OnClickListener()
		{
			public void onClick(View _view)
			{
				ClearSelection();
				main.APP.UploadPhoto();
			}
		});
		
		FrameLayout.LayoutParams laypPhoto = new FrameLayout.LayoutParams(40, 40);
		
		laypPhoto.gravity      = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// The right-hand buttons are 40 px wide and spaced 50 px apart from the right edge: reload
		// at 0, grid toggle at 50, video at 100, photo at 150.
		laypPhoto.rightMargin  = 40 + 60 + 50;
		
		flayTitleBar.addView(imgvPhoto, laypPhoto);

		// Create new video upload button
		imgvVideo = new ImageView(this);
		
		imgvVideo.setImageResource(R.drawable.mt_032_camcorder_white);
		imgvVideo.setScaleType(ScaleType.CENTER);
		imgvVideo.setOnClickListener(new OnClickListener()
		{
			public void onClick(View _view)
			{
				ClearSelection();
				main.APP.UploadVideo();
			}
		});
		
		FrameLayout.LayoutParams laypVideo = new FrameLayout.LayoutParams(40, 40);
		
		laypVideo.gravity      = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		laypVideo.rightMargin  = 40 + 60;
		
		flayTitleBar.addView(imgvVideo, laypVideo);

		// Create list/grid toggle button
		imgvView = new ImageView(this);
		
		imgvView.setImageResource(R.drawable.mt_032_grid_white);
		imgvView.setScaleType(ScaleType.CENTER);
		imgvView.setOnClickListener(new OnClickListener()
		{
			public void onClick(View _view)
			{
				// Switching back to the list reloads the directory; switching to the grid only
				// recomputes the cell size and columns.
				viewBody.setDisplayedChild((viewBody.getDisplayedChild() == 0) ? 1 : 0);
				
				if (viewBody.getDisplayedChild() == 0)
					imgvReload.performClick();
				else
					ResizeGrid();
			}
		});
		
		FrameLayout.LayoutParams laypView = new FrameLayout.LayoutParams(40, 40);
		
		laypView.gravity      = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		laypView.rightMargin  = 50;
		
		flayTitleBar.addView(imgvView, laypView);

		// Create reload button
		imgvReload = new ImageView(this);
		
		imgvReload.setImageResource(R.drawable.mt_032_reload_white);
		imgvReload.setScaleType(ScaleType.CENTER);
		imgvReload.setOnClickListener(new OnClickListener()
		{
			public void onClick(View _view)
			{
				// Reload relists the current path, or, while the merged listing is shown, rebuilds
				// that listing from its transfers phase.
				if (mt_FileIO != null)
					LoadLink(bListSubDir);
			}
		});
		
		iSize = 40;
		
		flayTitleBar.addView(imgvReload, new FrameLayout.LayoutParams(iSize, iSize, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		
		// Create path bar
		TableLayout tlay = new TableLayout(this);
		TableRow    trow = null;
		
		tlay.setBackgroundColor(Color.GRAY);
		// The path column shrinks and stretches, so it takes the space between the 40 px Back and
		// Edit buttons and long paths are ellipsized.
		tlay.setColumnShrinkable(1, true); // Directory-Path
		tlay.setColumnStretchable(1, true);
		
		trow = new TableRow(this);
		
		tlay.addView(trow);
		
		llay.addView(tlay);

		// Create back button
		txtvBack = CreateButton(R.string._Back, R.drawable.mt_032_go_left_white, hdlrBack);
		
		// Back is first in the path row; OnBackPressed clicks it whenever it is visible.
		trow.addView(txtvBack, 40, TABLE_HEADER_HEIGHT);

		// Create path-panel
		txtvPath = new TextView(this);
		
		txtvPath.setEllipsize(TruncateAt.END);
		txtvPath.setGravity(Gravity.CENTER_VERTICAL);
		txtvPath.setMaxLines(2);
		txtvPath.setPadding(5+10, 0, 10, 0);
		txtvPath.setShadowLayer(0.2f, 0, 1, Color.DKGRAY);
		txtvPath.setTextColor(Color.WHITE);
		txtvPath.setTextSize(18);
		
		TableRow.LayoutParams laypPath = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TABLE_HEADER_HEIGHT);
		
		laypPath.gravity = Gravity.CENTER_VERTICAL;
		
		trow.addView(txtvPath, laypPath);

		// Create edit button
		txtvMenu = CreateButton(R.string._Edit, R.drawable.mt_032_menu_white, hdlrEdit);

		trow.addView(txtvMenu, 40, TABLE_HEADER_HEIGHT);

		// Create data-viewer-switcher
		viewBody = new ViewAnimator(this);
		
		// viewBody swaps between the list (child 0) and the grid (child 1), and its height is set
		// by ResizeBody.
		llay.addView(viewBody);
		
		// Create  list view
		lstvList = new MTListView(this, null);
		lstvList.EmptyTextView().setText(R.string._Loading);
		
		viewBody.addView(lstvList);

		// These lists are owned by the list view; keeping references lets hdlrList refill exactly
		// the lists its adapter reads.
		a_Group    = lstvList.Group();
		a_Children = lstvList.Children();
		
		// Initialize adapter
		lstvList.Init(new MTListAdapter(this, a_Group, a_Children, true)
		{
			// Builds or reuses one list row: type icon, then the name over an info line holding
			// the timestamp, which a progress bar can cover, and the size.
			@Override
			public View getChildView(int _iGroupPosition,
					                 int _iChildPosition,
					                 boolean _bLastChild,
					                 View _viewConvert,
					                 ViewGroup _parent)
			{
				TableLayout tlayResult = null;
				
				ImageView       imgvType;
				TextView        txtvName;
				TableRow        trow2;
				TextView        txtvTimeStamp;
				ProgressBar     prgbTransfer;
				TextView        txtvSize;
				
				// A recycled row is recognized by the id set on new rows below, and its parts are
				// found by child position, so the positions here must match the build order below.
				if ((_viewConvert != null) && (_viewConvert.getId() == 1200))
				{
					tlayResult = (TableLayout) _viewConvert;
					
					TableRow    trow1 = (TableRow) tlayResult.getChildAt(0); 
					LinearLayout llay = null;
					
					imgvType    = (ImageView) trow1.getChildAt(0); //-Type
					llay        = (LinearLayout) trow1.getChildAt(1); //-Title/Info 
					txtvName    = (TextView) llay.getChildAt(0);
					
					TableLayout tlay = (TableLayout) llay.getChildAt(1);
					
					trow2       = (TableRow) tlay.getChildAt(0);
					FrameLayout flay = (FrameLayout) trow2.getChildAt(0);
					
					txtvTimeStamp = (TextView) flay.getChildAt(0);
					prgbTransfer  = (ProgressBar) flay.getChildAt(1);
					txtvSize      = (TextView) trow2.getChildAt(1);
				}
				else
				{
					// A new row is a one-row table. Column 1, the text panel, shrinks and
					// stretches beside the 50 px icon column.
					tlayResult = new TableLayout(cntx_Parent);
					
					tlayResult.setColumnShrinkable(1, true);
					tlayResult.setColumnStretchable(1, true);
					tlayResult.setId(1200);
					
					TableRow    trow1 = new TableRow(cntx_Parent);
					LinearLayout llay = null;
					
					tlayResult.addView(trow1);
					
					// Create type icon
					imgvType = new ImageView(cntx_Parent);
					
					trow1.addView(imgvType, 50, ViewGroup.LayoutParams.MATCH_PARENT);
					
					// Create list item info
					llay = new LinearLayout(cntx_Parent);
					
					llay.setOrientation(LinearLayout.VERTICAL);
					llay.setPadding(5, 3, 5, 5);
					
					trow1.addView(llay);

					// Create name
					txtvName = new TextView(cntx_Parent);
					
					txtvName.setEllipsize(TruncateAt.MARQUEE);
					txtvName.setGravity(Gravity.CENTER_VERTICAL);
					txtvName.setSelected(true);
					txtvName.setShadowLayer(0.2f, 0, 1, Color.WHITE);
					txtvName.setSingleLine(true);
					txtvName.setTextColor(0xff000080);
					txtvName.setTextSize(16);
	
					llay.addView(txtvName);

					// Create info-panel
					TableLayout tlay = new TableLayout(cntx_Parent);
					
					tlay.setColumnShrinkable(0, true);
					tlay.setColumnStretchable(0, true);
					
					llay.addView(tlay);
					
					trow2 = new TableRow(cntx_Parent);
					
					tlay.addView(trow2);

					// Create timestamp
					FrameLayout flay = new FrameLayout(cntx_Parent);

					trow2.addView(flay);

					txtvTimeStamp = new TextView(cntx_Parent);
					
					txtvTimeStamp.setEllipsize(TruncateAt.END);
					txtvTimeStamp.setMinHeight(14);
					txtvTimeStamp.setSingleLine(true);
					txtvTimeStamp.setTextColor(0xff606060);
					txtvTimeStamp.setTextSize(11);

					flay.addView(txtvTimeStamp);

					// The progress bar lies in the same frame as the timestamp and starts hidden;
					// an attached file operation decides what it shows.
					prgbTransfer = new ProgressBar(cntx_Parent, null, android.R.attr.progressBarStyleHorizontal);

					prgbTransfer.setMax(100);
					prgbTransfer.setPadding(0, 5, 0, 0);
					prgbTransfer.setVisibility(View.GONE);
					
					flay.addView(prgbTransfer, FrameLayout.LayoutParams.MATCH_PARENT, 12);
					
					// Create size
					txtvSize = new TextView(cntx_Parent);
					
					txtvSize.setEllipsize(TruncateAt.END);
					txtvSize.setGravity(Gravity.RIGHT);
					txtvSize.setMinWidth(50);
					txtvSize.setPadding(0, 0, 3, 0);
					txtvSize.setSingleLine(true);
					txtvSize.setTextColor(0xff606060);
					txtvSize.setTextSize(11);

					trow2.addView(txtvSize);
				}
				
				if (tlayResult != null)
				{
					boolean bSelected         = false;
					// A null entry gives a blank row with greyed name text.
					MTFileEntry mt_FileEntry  = (MTFileEntry) getChild(_iGroupPosition, _iChildPosition);
					
					if (mt_FileEntry == null)
					{
					    txtvName.setText("");
					    txtvName.setTextColor(0xff808080);
					    txtvTimeStamp.setText("");
					    txtvSize.setText("");
					}
					else
					{
					    // The row position is stored as the icon's id, and the icon is reset to
					    // the type icon before any thumbnail replaces it.
					    imgvType.setId(_iChildPosition);
					    imgvType.setScaleType(ScaleType.CENTER);
					    imgvType.setImageResource(idTypeIcons[mt_FileEntry.iType]);
					    
					    // Music, photo or video: show a thumbnail
					    if (((mt_FileEntry.iType == MTFileEntry.TYPE_MUSIC) || (mt_FileEntry.iType == MTFileEntry.TYPE_PHOTOS) || (mt_FileEntry.iType == MTFileEntry.TYPE_VIDEOS)) &&
							(bLocal || ((mt_FileEntry.sThumbnail != null) && (mt_FileEntry.sThumbnail.length() > 0))) && (viewAnimator.getChildCount() == 1))
						{
							// With no bitmap yet, a loader task starts unless one is already
							// running for this entry. The cache name is the thumbnail path with
							// the thumbnail folder segment removed, its first character dropped
							// and slashes turned into underscores, for example
							// "/a/.thumbnail/b.jpg" becomes "a_b.jpg" under the app cache path.
							if (mt_FileEntry.bmapThumbnail == null)
							{
								String sCache = mt_FileEntry.sThumbnail.replaceAll(".thumbnail/", "");
								
								// The length check keeps substring(1) from producing an empty
								// cache name.
								if (!mt_FileEntry.bThumbnailLoading && (sCache.length() > 1))
								{
									try
									{
										// The parameters are passed in the order that
										// doInBackground reads them: entry, icon, escaped URL
										// built from the base path, cache file path.
										BitmapLoaderTask task = new BitmapLoaderTask(imgvType);
										
										if (task != null)
										{
											// The task is tracked so that the last one to finish
											// can trigger a single redraw.
											aThumbnail.add(task);
											
											if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
												task.execute(AsyncTask.SERIAL_EXECUTOR, mt_FileEntry, imgvType, MTUtil.EscapeUrlString(mt_FileIO.GetBasePath() + mt_FileEntry.sThumbnail), MTUtil.sAppCachePath + sCache.substring(1).replaceAll("/", "_"));
											else
												task.execute(mt_FileEntry, imgvType, MTUtil.EscapeUrlString(mt_FileIO.GetBasePath() + mt_FileEntry.sThumbnail), MTUtil.sAppCachePath + sCache.substring(1).replaceAll("/", "_"));
										}
									}
									catch (IllegalArgumentException e)
									{
										e.printStackTrace();
									}
									catch (IndexOutOfBoundsException e)
									{
										e.printStackTrace();
									}
									catch (UnsupportedOperationException e)
									{
										e.printStackTrace();
									}
								}
							}
							else
							{
								// A loaded thumbnail fills the icon square, cropped instead of
								// centred.
								imgvType.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imgvType.setImageBitmap(mt_FileEntry.bmapThumbnail);
							}
						}
					    
					    txtvName.setText(mt_FileEntry.sName);
					
						// Directories and links hide the info line and use a taller name line;
						// files show their timestamp and size.
						if (mt_FileEntry.IsDirectory() || mt_FileEntry.IsLink())
					    {
					        txtvSize.setText("");
					        txtvName.setMinHeight(40);
					        trow2.setVisibility(View.GONE);
					    }
					    else
					    {
					    	txtvName.setMinHeight(26);
					        trow2.setVisibility(View.VISIBLE);
					        
							txtvTimeStamp.setText(mt_FileEntry.sTimeStamp);
							txtvSize.setText(mt_FileEntry.sSize);
					    }
					    
						// With a transfer attached, the operation updates the progress bar, size
						// and timestamp itself; without one, the plain texts are shown and the bar
						// is hidden.
						if (mt_FileEntry.mt_FileOperation == null)
						{
							txtvTimeStamp.setVisibility(View.VISIBLE);
							txtvSize.setVisibility(View.VISIBLE);
							prgbTransfer.setVisibility (View.INVISIBLE);
						}
						else
							mt_FileEntry.mt_FileOperation.UpdateProgress(prgbTransfer, txtvSize, txtvTimeStamp);
						
					    bSelected = mt_FileEntry.bSelected;
					}
					
					// Selected rows get a highlight colour; other rows alternate backgrounds by
					// the parity of their position.
					if (bSelected)
						tlayResult.setBackgroundColor(0xa0ffcc66);
					else
						tlayResult.setBackgroundResource((_iChildPosition % 2 == 0) ? R.drawable.list_cell_bg_odd :
																					   R.drawable.list_cell_bg_even);
				}
				
				return tlayResult;
			}
		},
		new OnChildClickListener()
		{
			@Override
			public boolean onChildClick(ExpandableListView _lstv,
					View _view,
					int _iGroupPosition,
					int _iChildPosition,
					long _id)
			{
				// The child position is passed to SelectCell as an index into aList, which holds
				// because hdlrList builds a single group.
				SelectCell(_iChildPosition);
				return true;
			}
		});
		
			lstvList.ListView().setOnScrollListener(new OnScrollListener()
			{
				@Override
				public void onScroll(AbsListView _view,
						             int _iFirstVisibleItem,
						             int _iVisibleItemCount,
						             int _iTotalItemCount)
				{
				}
				
				@Override
				public void onScrollStateChanged(AbsListView _view,
						                         int _iScrollState)
				{
					switch (_iScrollState)
					{
						// Only a resting scroll updates the saved first and last visible
						// positions.
						case OnScrollListener.SCROLL_STATE_IDLE:
							iListFirst  = _view.getFirstVisiblePosition();
							iListLast   = _view.getLastVisiblePosition();
							break;
					}
				}
			});
		
		grdvList = new GridView(this);
		
		grdvList.setHorizontalSpacing(DEFAULT_GRID_CELL_GAP);
		grdvList.setVerticalSpacing(DEFAULT_GRID_CELL_GAP);
		
		viewBody.addView(grdvList);
		
		grdvList.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> _parent,
					View _view,
					int _iPosition,
					long _id)
			{
				SelectCell(_iPosition);
			}
		});

		grdvList.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScroll(AbsListView _view,
					             int _iFirstVisibleItem,
					             int _iVisibleItemCount,
					             int _iTotalItemCount)
			{
			}
			
			@Override
			public void onScrollStateChanged(AbsListView _view,
					                         int _iScrollState)
			{
				switch (_iScrollState)
				{
					case OnScrollListener.SCROLL_STATE_IDLE:
						break;
				}
			}
		});

		// The grid adapter wraps aList with an initial cell size of MAX_GRID_CELL_WIDTH;
		// ResizeGrid later sets the real size through SetSize.
		grdaList = new MT_BaseAdapter(this, aList, MAX_GRID_CELL_WIDTH, MAX_GRID_CELL_WIDTH, 0)
		{
			@Override
			public View getView(int _iPosition,
					View _viewConvert,
					ViewGroup _parent)
			{
				FrameLayout flayResult = null;
				ImageView imgvType;
				ImageView imgvSelected;
				ProgressBar prgbOperation;
				TextView txtvName;
				
				// A recycled cell gets its icon resized to the adapter's current size, because
				// ResizeGrid may have changed it since the cell was built.
				if ((_viewConvert != null) && (_viewConvert.getId() == TAG_BASE_ITEM))
				{
					flayResult      = (FrameLayout) _viewConvert;
					imgvType        = (ImageView) flayResult.getChildAt(0);
					
					FrameLayout.LayoutParams layp = (FrameLayout.LayoutParams) imgvType.getLayoutParams();
					layp.height     = iHeight;
					layp.width      = iWidth;
					imgvType.requestLayout();
					
					imgvSelected    = (ImageView) flayResult.getChildAt(1);
					txtvName        = (TextView) flayResult.getChildAt(2);
					prgbOperation   = (ProgressBar) flayResult.getChildAt(3);
				}
				else
				{
					// A new cell is a frame holding, in order: type icon, 32 px check mark, an 18
					// px name strip at the bottom, and a 7 px progress bar just above the strip.
					// The lookup above depends on this order.
					flayResult = new FrameLayout(cntx_Parent);
					
					flayResult.setBackgroundResource(R.drawable.list_cell_bg_even);
					flayResult.setId(TAG_BASE_ITEM);
					
					// Create type icon
					imgvType = new ImageView(cntx_Parent);
					
					flayResult.addView(imgvType, iWidth, iHeight);
					
					// Create selected icon
					imgvSelected = new ImageView(cntx_Parent);
					
					imgvSelected.setImageResource(R.drawable.mt_032_check_mark_white_orange);
					imgvSelected.setVisibility(View.INVISIBLE);
					flayResult.addView(imgvSelected, 32, 32);
					
					// Create title
					txtvName = new TextView(cntx_Parent);
					
					txtvName.setEllipsize(TruncateAt.MARQUEE);
					txtvName.setGravity(Gravity.CENTER);
					txtvName.setShadowLayer(0.2f, 0, 1, Color.WHITE);
					txtvName.setSingleLine(true);
					txtvName.setTextColor(0xff888888);
					txtvName.setTextSize(12);
	
					flayResult.addView(txtvName, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 18, Gravity.BOTTOM));
	
					// Create progress bar
					prgbOperation = new ProgressBar(cntx_Parent, null, android.R.attr.progressBarStyleHorizontal);
					prgbOperation.setMax(100);
					prgbOperation.setPadding(3, 0, 3, 0);
					prgbOperation.setVisibility(View.GONE);
					
					FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 7);

					layp.bottomMargin = 18;
					layp.gravity      = Gravity.BOTTOM;

					flayResult.addView(prgbOperation, layp);
				}
				
				if (flayResult != null)
				{
					// For media entries the thumbnail logic matches the list row, except that the
					// caption is hidden so the picture fills the cell.
					MTFileEntry mt_FileEntry        = (MTFileEntry) getItem(_iPosition);
					
					if (mt_FileEntry == null)
						txtvName.setText("");
					else
					{
						txtvName.setVisibility(View.VISIBLE);
						
						imgvType.setId(_iPosition);
						imgvType.setScaleType(ScaleType.CENTER);
						imgvType.setImageResource(idTypeIcons[mt_FileEntry.iType]);
						
						// Music, photo or video: show a thumbnail
						if (((mt_FileEntry.iType == MTFileEntry.TYPE_MUSIC) || (mt_FileEntry.iType == MTFileEntry.TYPE_PHOTOS) || (mt_FileEntry.iType == MTFileEntry.TYPE_VIDEOS)) &&
							(bLocal || ((mt_FileEntry.sThumbnail != null) && (mt_FileEntry.sThumbnail.length() > 0))) && (viewAnimator.getChildCount() == 1))
						{
							if (mt_FileEntry.bmapThumbnail == null)
							{
								String sCache = mt_FileEntry.sThumbnail.replaceAll(".thumbnails/", "");
								
								if (!mt_FileEntry.bThumbnailLoading && (sCache.length() > 1))
								{
									try
									{
										BitmapLoaderTask task = new BitmapLoaderTask(imgvType);
										
										if (task != null)
										{
											aThumbnail.add(task);
												
											if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
												task.execute(AsyncTask.SERIAL_EXECUTOR, mt_FileEntry, imgvType, MTUtil.EscapeUrlString(mt_FileIO.GetBasePath() + mt_FileEntry.sThumbnail), MTUtil.sAppCachePath + sCache.substring(1).replaceAll("/", "_"));
											else
												task.execute(mt_FileEntry, imgvType, MTUtil.EscapeUrlString(mt_FileIO.GetBasePath() + mt_FileEntry.sThumbnail), MTUtil.sAppCachePath + sCache.substring(1).replaceAll("/", "_"));
										}
									}
									catch (IllegalArgumentException e)
									{
										e.printStackTrace();
									}
									catch (IndexOutOfBoundsException e)
									{
										e.printStackTrace();
									}
									catch (UnsupportedOperationException e)
									{
										e.printStackTrace();
									}
								}
							}
							else
							{
								imgvType.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imgvType.setImageBitmap(mt_FileEntry.bmapThumbnail);
							}
							
							txtvName.setText("");
							txtvName.setVisibility(View.INVISIBLE);

						}
						else if (mt_FileEntry.IsDirectory() || mt_FileEntry.IsLink())
						{
							// Directories and links keep a visible caption because their icons
							// alone do not say which one they are.
							txtvName.setText(mt_FileEntry.sName);
							txtvName.setVisibility(View.VISIBLE);
						}

						// The check mark follows bSelected, so toggling an entry only needs a
						// notifyDataSetChanged.
						imgvSelected.setVisibility(mt_FileEntry.bSelected ? View.VISIBLE : View.INVISIBLE);
						
						if (mt_FileEntry.mt_FileOperation == null)
							prgbOperation.setVisibility (View.INVISIBLE);
						else
							mt_FileEntry.mt_FileOperation.UpdateProgress(prgbOperation, null, null);
						
						// The name text is set for every non-null entry; media cells keep it
						// invisible, as set above.
						txtvName.setText(mt_FileEntry.sName);
					}
					
					// Minimum sizes keep the cell square even when its content is smaller.
					flayResult.setMinimumHeight(iHeight);
					flayResult.setMinimumWidth(iWidth);
				}
				
				return flayResult;
			}
		};
		
		grdvList.setAdapter(grdaList);

		// Create roll-over toolbar
		tlayToolbar = new TableLayout(this);
		
		// The toolbar starts GONE, so the page opens outside selection mode.
		tlayToolbar.setBackgroundColor(Color.BLACK);
		// Column 2, the scrolling button area, shrinks and stretches between select-all with the
		// left arrow and the right arrow with cancel.
		tlayToolbar.setColumnShrinkable(2, true);
		tlayToolbar.setColumnStretchable(2, true);
		tlayToolbar.setVisibility(View.GONE);
		
		trow = new TableRow(this);
		
		tlayToolbar.addView(trow);
		
		llay.addView(tlayToolbar);
		
		// Create select-all button
		txtvSelectAll = CreateButton(R.string._SelectAll, R.drawable.mt_032_check_mark_white, hdlrSelectAll);
		// Id 1 marks this button as select-all for hdlrSelectAll.
		txtvSelectAll.setId(1);
		
		trow.addView(txtvSelectAll, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
		
		// Create arrows
		imgvLeft = new ImageView(this);
		
		imgvLeft.setImageResource(R.drawable.mt_h20_arrow_left_white);
		trow.addView(imgvLeft, 10, TOOLBAR_HEIGHT);

		// Create scroll view and text view
		FrameLayout flay = new FrameLayout(this);
		
		HorizontalScrollView scrv = new HorizontalScrollView(this)
		{
			@Override
			protected void onScrollChanged(int _iX,
					                       int _iY,
					                       int _iOldX,
					                       int _iOldY)
			{
				super.onScrollChanged(_iX, _iY, _iOldX, _iOldY);
				
				// The arrows are updated on every horizontal scroll, as well as after the buttons
				// change.
				UpdateToolbarArrows(_iX);
			}};
		
		// Holds whichever action buttons SetToolbar and UpdateToolbarButtons add; both remove all
		// views first and then add the ones that apply.
		llayToolbar = new LinearLayout(this);
		
		scrv.addView(llayToolbar);
		flay.addView(scrv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TOOLBAR_HEIGHT, Gravity.CENTER));
		
		txtvToolbar = new TextView(this);
		
		txtvToolbar.setEllipsize(TruncateAt.MARQUEE);
		txtvToolbar.setGravity(Gravity.CENTER);
		txtvToolbar.setSelected(true);
		txtvToolbar.setSingleLine(true);
		txtvToolbar.setText(R.string._PleaseSelectFiles);
		txtvToolbar.setTextColor(Color.WHITE);
		txtvToolbar.setTextSize(16);
		// The hint starts invisible; rnblUpdateToolbarArrows shows it only when no action button
		// is present.
		txtvToolbar.setVisibility(View.INVISIBLE);
		flay.addView(txtvToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TOOLBAR_HEIGHT, Gravity.CENTER));
		
		trow.addView(flay);
		
		imgvRight = new ImageView(this);
		
		imgvRight.setImageResource(R.drawable.mt_h20_arrow_right_white);
		
		trow.addView(imgvRight, 10, TOOLBAR_HEIGHT);
		
		// Create cancel button
		TextView txtv = CreateButton(R.string._Cancel, R.drawable.mt_032_cancel_white, hdlrSelectAll);

		trow.addView(txtv, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);

		// The action buttons are created here but not added; the toolbar methods add them
		// according to the selection.
		InitToolbarButtons();
		
		// Sizes the body and the grid for the current screen before the page is first shown.
		OnRotate();
		
		RegisterReceiver();
	}
	
	// ****************************************************************************
	// *
	// * onActivityResult
	// *
	// ****************************************************************************
    @Override
    protected void onActivityResult(int _iRequestCode,
                                    int _iResultCode,
                                    Intent _data)
    {
        String sUri = "";

    	// Only a successful result for the request code stored in iActionType is handled; any
    	// other result is ignored.
    	if ((_iResultCode == Activity.RESULT_OK) && (_iRequestCode == iActionType))
    	{
            // Process take photo|video response
    		if (sActionSourcePath.length() == 0)
    		{
	            // When no source path was stored before the capture started, the returned data
	            // string is used; if there is no data either, the URI stays empty and the failure
	            // alert below is shown.
	            if (_data == null)
	                sUri = sActionSourcePath;
	            else
	                sUri = _data.getDataString();
    		}
    		else
    			sUri = sActionSourcePath;
            
            // A usable URI becomes the upload source and starts a load with the upload command
            // set.
            if (sUri.length() > 0)
            {
                sActionSourcePath = sUri;
                iActionCommand    = FILE_ACTION_UPLOAD;
                AsyncLoadData2(null, true);
            }
            else
            {
                // A 404 status from the host's file access selects the no-storage text, and any
                // other failure shows the system error text.
                if ((main.APP.mtHostManager.mt_Host.mtFileIO != null) && (main.APP.mtHostManager.mt_Host.mtFileIO.StatusCode() == 404))
                    sUri = getString(R.string._NoStorageMedia);
                else
                    sUri = getString(R.string._ErrorSystem);
                
                MTUtil.ShowAlert(ctrl_This, sUri, getString(R.string._UploadFailed));
            }
    	}
    }
    
	// ****************************************************************************
	// *
	// * OnNetworkMonitor
	// *
	// ****************************************************************************
	@Override
	protected void OnNetworkMonitor(Intent _intn)
	{
		if (_intn != null)
		{
			// Counts as connected only when the broadcast says so and MT_iMain.IsSameBSSID() also
			// holds.
			boolean bConnected = _intn.getBooleanExtra("IsConnected", false) && MT_iMain.IsSameBSSID();
			
			main.APP.mtHostManager.SetConnected(bConnected);
			
			Log.e(LOG_FILE_NAME, "OnNetworkMonitor: IsConnected=" + String.valueOf(bConnected));
			
			// The connection error is shown only while this page is active, so a page in the
			// background stays silent.
			if (bActive && !bConnected)
				MTUtil.ShowConnectionError(main.APP, viewAnimator, true);
		}
	}
	
	// ****************************************************************************
	// *
	// * OnNewIntent
	// *
	// ****************************************************************************
	@Override
	public void OnNewIntent(Intent _intn)
	{
		super.OnNewIntent(_intn);
		
		// A new intent drops the old entries so that they are not shown for a different request.
		ClearList();
	}
	
	// ****************************************************************************
	// *
	// * OnPause
	// *
	// ****************************************************************************
	@Override
	public void OnPause(boolean _bKeepIndicator)
	{
		Log.e(LOG_FILE_NAME, "OnPause: bActive=" + String.valueOf(bActive));
		
		// Only an active page leaves selection mode and pauses, so a repeated pause does nothing.
		if (bActive)
		{
			ClearSelection();
			
			super.OnPause(_bKeepIndicator);
		}
		
		Log.e(LOG_FILE_NAME, "OnPause: bActive=" + String.valueOf(bActive));
	}

	// ****************************************************************************
	// *
	// * OnResume
	// *
	// ****************************************************************************
	@Override
	public void OnResume()
	{
		if (!bActive)
		{
			if (bndl_Extras != null)
			{
				// The "_UserAction" flag is removed once it has been used, so only the resume that
				// carried it clears the list.
				if (bndl_Extras.getBoolean("_UserAction", false))
				{
					bndl_Extras.remove("_UserAction");
					ClearList();
				}
				
				// Filter and storage side are read from the extras on each resume.
				iTypeFilter = bndl_Extras.getInt("TypeFilter", MTFileEntry.TYPE_ALL);
				bLocal      = bndl_Extras.getBoolean("Local", false);
			}
			
			// Deletes the temporary copy that an external app opened, then redraws so that any
			// state tied to it is refreshed.
			if (sOpenPath != null)
			{
				// Delete locally cached file
				main.APP.mtLocal.Delete(sOpenPath, null);
				sOpenPath = null;
				
				if (viewBody.getDisplayedChild() == 0)
					lstvList.Refresh(false);
				else
					grdaList.notifyDataSetChanged();
			}
			
			// Setting iDataLoad to 0 makes the next LoadData list again. This happens when no file
			// access exists yet or when an action is pending; otherwise the previous listing is
			// kept.
			if ((mt_FileIO == null) || (iActionCommand != FILE_ACTION_NONE))
				iDataLoad = 0;
			
			OnRotate();
			
			super.OnResume();
		}
	}
	
	// ****************************************************************************
	// *
	// * OnRotate
	// *
	// ****************************************************************************
	@Override
	protected void OnRotate()
	{
		// The screen size is refreshed first, because ResizeBody and ResizeGrid read it.
		main.SELF.UpdateScreenSize();
		
		ResizeBody();
		ResizeGrid();
		
		// Child 1 is the title image. Portrait keeps it next to the home icon with a 50 px margin,
		// and landscape moves it to a 200 px margin.
		View v = flayTitleBar.getChildAt(1);
		
		if (v != null)
		{
			if (v instanceof TextView)
				((TextView) v).setGravity(MTUtil.IsPortrait(this) ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
			
			FrameLayout.LayoutParams layp = (FrameLayout.LayoutParams) v.getLayoutParams();
			
			if (layp != null)
			{
				if (MTUtil.IsPortrait(this))
					layp.leftMargin = 40 + 10;
				else
					layp.leftMargin = 200;
			}
			
			v.requestLayout();
		}
	}

	// ****************************************************************************
	// *
	// * LoadData
	// *
	// ****************************************************************************
	@Override
	public synchronized void LoadData(LoadDataTask _task)
	{
		LogBegin("LoadData", "DataLoad: " + String.valueOf(iDataLoad));
		
		// Only states 0 and 3 start a load. The state becomes 1 while the file access is chosen
		// and the list is requested, and 2 afterwards. The method is synchronized, so two threads
		// cannot start a load at the same time.
		if ((iDataLoad == 0) || (iDataLoad == 3))
		{
			runOnUiThread(rnblProcessing);
			
			SetLoadingVisibleOnUiThread(true, true);
			
			iDataLoad = 1;
			
			boolean bConnected = main.APP.mtHostManager.IsConnected();
			
			// File access is chosen when there is none yet or when the host is not connected:
			// local storage for local pages, the host's access when connected, and otherwise a
			// connect request. In that last case mt_FileIO stays as it was and may remain null.
			if (!bConnected || (mt_FileIO == null))
			{
				// Not connected or no file handler yet
				if (bLocal)
					mt_FileIO = main.APP.mtLocal;
				else if (bConnected && (main.APP.mtHostManager.mt_Host != null))
					mt_FileIO = main.APP.mtHostManager.mt_Host.mtFileIO;
				else
				{
					// Connect
					main.APP.mtHostManager.Connect(-1, true, true);
					lstvList.RefreshOnUiThread(ctrl_This, false);
				}
			}
			
			// A host page without a connection empties the list and raises the error alert.
			// Otherwise the list request goes out for sNewPath, or for the type directory when
			// sNewPath is null.
			if (mt_FileIO != null)
			{
				// Connection required, but not present!
				if (!bLocal && !main.APP.mtHostManager.IsConnected())
				{
					ClearList();
					RefreshList();
					main.APP.mtHostManager.ShowErrorAlert(false, true);
				}
				else
				{
					// Start loading list
					mt_FileIO.List((sNewPath == null) ? mt_FileIO.GetAbsolutePath(mt_FileIO.GetDirectoryPathByType(iTypeFilter, "", false)) :
														 sNewPath, iTypeFilter, bListSubDir, hdlrList);
				}
			}

			// Set even when nothing was requested, so later progress callbacks may redraw.
			iDataLoad = 2;
		}
		
		LogEnd("LoadData", "DataLoad: " + String.valueOf(iDataLoad));
	}
	
	// ****************************************************************************
	// *
	// * XXX_LoadData
	// *
	// ****************************************************************************
	public synchronized void XXX_LoadData(LoadDataTask _task)
	{
		Log.e(LOG_FILE_NAME, "LoadData(1) iDataLoad=" + String.valueOf(iDataLoad));
		
		// Same state guard as LoadData, but this method dispatches on the pending iActionCommand
		// instead of always listing.
		if ((iDataLoad == 0) || (iDataLoad == 3))
		{
			iDataLoad = 1;
			
			SetLoadingVisibleOnUiThread(true, true);
			
			if (mt_FileIO == null)
			{
				if (bLocal)
					mt_FileIO = main.APP.mtLocal;
				else
					runOnUiThread(rnblProcessing);
			}
			
			if (mt_FileIO == null)
				runOnUiThread(rnblRefresh);
			else
			{
					switch (iActionCommand)
					{
						case FILE_ACTION_COPY:
						case FILE_ACTION_MOVE:
							// With the toolbar closed, the source keeps its file name under the
							// current directory, for example source "/a/b.txt" with current "/c"
							// targets the absolute form of "/c" plus "/b.txt".
							if (tlayToolbar.getVisibility() != View.VISIBLE)
							{
								String sDirectory = mt_FileIO.GetAbsolutePath(sCurrentPath) + "/";
								int iSlash        = sActionSourcePath.lastIndexOf('/');
								
								if (iSlash > 0)
									sDirectory += sActionSourcePath.substring(iSlash + 1);
								else
									sDirectory += sActionSourcePath;
								if (iActionCommand == FILE_ACTION_COPY)
									mt_FileIO.Copy(sActionSourcePath, sDirectory, hdlrActionResult);
								else
									mt_FileIO.Move(sActionSourcePath, sDirectory, hdlrActionResult);
							}
							else
							{
								// Toolbar still shown: only load the list
								runOnUiThread(rnblProcessing);
								Log.e(LOG_FILE_NAME, "LoadData: LIST: sNewPath=" + sNewPath + ", iTypeFilter=" + String.valueOf(iTypeFilter));
								mt_FileIO.List(sNewPath, iTypeFilter, bListSubDir, hdlrList);
							}
							break;
						// Create folder and rename use the sNewPath that hdlrInput built; delete
						// uses sActionSourcePath.
						case FILE_ACTION_CREATE_DIRECTORY:
							Log.e(LOG_FILE_NAME, "LoadData(1.1) FILE_CREATE_DIRECTORY");
							mt_FileIO.CreateDirectory(sNewPath, hdlrActionResult);
							break;
						case FILE_ACTION_DELETE:
							mt_FileIO.Delete(sActionSourcePath, hdlrActionResult);
							Log.e(LOG_FILE_NAME, "LoadData(1.1) FILE_ACTION_DELETE");
							break;
						case FILE_ACTION_RENAME:
							Log.e(LOG_FILE_NAME, "LoadData(1.1) FILE_ACTION_RENAME/DIR_RENAME");
							mt_FileIO.Rename(sActionSourcePath, sNewPath, hdlrActionResult);
							break;
						// Transfers first make sure the default directories exist on the receiving
						// side: local storage for downloads, the host for uploads.
						case FILE_ACTION_DOWNLOAD:
						case FILE_ACTION_UPLOAD:
							if (main.APP.mtHostManager.mt_Host != null)
							{
								if (iActionCommand == FILE_ACTION_DOWNLOAD)
									main.APP.mtLocal.CreateDefaultDirectories("", null);
								else if (main.APP.mtHostManager.mt_Host.mtFileIO != null)
									main.APP.mtHostManager.mt_Host.mtFileIO.CreateDefaultDirectories("", null);
								
								if (sActionSourcePath.length() != 0)
								{
									if (main.APP.mtHostManager.mt_Host.mtFileIO != null)
									{
										MTFileEntry mt_FileEntry = new MTFileEntry();
										
										if (mt_FileEntry != null)
										{
											mt_FileEntry.sPath = sActionSourcePath;
											mt_FileEntry.iType = iActionType;
											
											lstvList.postDelayed(rnblReload, 100l);
										}
									}
									// After a source path has been handled, the action fields are
									// reset, so the reload that was posted lists normally.
									ClearAction();
								}
							}
							Log.e(LOG_FILE_NAME, "LoadData(1.1) FILE_ACTION_DOWNLOAD/UPLOAD");
							break;
						// With no pending action, this is a plain listing of sNewPath.
						default:
							runOnUiThread(rnblProcessing);
							Log.e(LOG_FILE_NAME, "LoadData: LIST: sNewPath=" + sNewPath + ", iTypeFilter=" + String.valueOf(iTypeFilter));
							mt_FileIO.List(sNewPath, iTypeFilter, bListSubDir, hdlrList);
							break;
					}
			}
			iDataLoad = 2;
		}
		
		Log.e(LOG_FILE_NAME, "LoadData(2) iDataLoad=" + String.valueOf(iDataLoad));
	}

	// ****************************************************************************
	// *
	// * OnBackPressed
	// *
	// ****************************************************************************
    @Override
    public boolean OnBackPressed()
    {
		// The base class gets the first chance. Otherwise Back goes up one directory when the Back
		// button is shown, or leaves to page -1, and the press always counts as handled.
		boolean bResult = super.OnBackPressed();
		
		if (!bResult)
		{
			if (txtvBack.getVisibility() == View.VISIBLE)
				txtvBack.performClick();
			else
				main.APP.SelectPage(-1, false);
			bResult = true;
		}
		
		return bResult;
    }
    
	// ****************************************************************************
	// *
	// * ClearAction
	// *
	// ****************************************************************************
    private void ClearAction()
    {
        // Resets to "no action". The strings are emptied rather than set to null because callers
        // call length() on them without null checks.
        iActionCommand              = FILE_ACTION_NONE;
        iActionListIndex            = -1;
        iActionType                 = -1;
        sActionSourceName           = "";
        sActionSourcePath           = "";
        sActionSourceExtension      = "";
    }

	// ****************************************************************************
	// *
	// * ClearList
	// *
	// ****************************************************************************
	private void ClearList()
	{
		try
		{
			// Failures to clear are only logged, and the list keeps its entries.
			aList.clear();
		}
		catch (UnsupportedOperationException e)
		{
			e.printStackTrace();
		}
	}
	
	// ****************************************************************************
	// *
	// * ClearSelection
	// *
	// ****************************************************************************
	private void ClearSelection()
	{
		// Does nothing outside selection mode. Otherwise it deselects every entry, forgets the
		// action, resets the select-all button, and hides the toolbar, which also resizes the
		// body.
		if (tlayToolbar.getVisibility() == View.VISIBLE)
		{
			for (Object obj : aList)
			{
				MTFileEntry mt_FileEntry = (MTFileEntry) obj;
				
				mt_FileEntry.bSelected = false;
			}
			
			ClearAction();
			SetSelectAllButton(false);
			
			SetToolbar(false);
		}
	}
	
	// ****************************************************************************
	// *
	// * CreateButton
	// *
	// ****************************************************************************
	private TextView CreateButton(int _idText,
			                      int _idIcon,
			                      OnClickListener _hdlr)
	{
		// Toolbar and path-bar buttons are text views with the icon above the label; the negative
		// padding pulls the label up toward the icon.
		TextView txtvResult = new TextView(this);
		
	    txtvResult.setCompoundDrawablesWithIntrinsicBounds(0, _idIcon, 0, 0);
	    txtvResult.setCompoundDrawablePadding(-4);
		txtvResult.setEllipsize(TruncateAt.END);
		txtvResult.setGravity(Gravity.CENTER);
		txtvResult.setShadowLayer(0.2f, 0, 1, Color.DKGRAY);
		txtvResult.setSingleLine(true);
		txtvResult.setText(_idText);
		txtvResult.setTextColor(Color.WHITE);
		txtvResult.setTextSize(11);
		
	    if (_hdlr != null)
	    	txtvResult.setOnClickListener(_hdlr);
	    
	    return txtvResult;
	}
	
	// ****************************************************************************
	// *
	// * DefaultActionErrorMessage
	// *
	// ****************************************************************************
    private String DefaultActionErrorMessage()
	{
		// Copy, create folder, move and rename return "", leaving the alert message empty; every
		// other command returns the system error text.
		String sResult = "";
		
		switch (iActionCommand)
		{
			case FILE_ACTION_COPY:
            case FILE_ACTION_CREATE_DIRECTORY:
            case FILE_ACTION_MOVE:
            case FILE_ACTION_RENAME:
            	break;
            default:
            	sResult = getString(R.string._ErrorSystem);
            	break;
		}
		
		return sResult;
	}
	
	// ****************************************************************************
	// *
	// * FillSelectionList
	// *
	// ****************************************************************************
    private void FillSelectionList(int _iActionCommand)
    {
        int iDirectories    = 0;
        int iFiles          = 0;
        int iSelectionCount = 0;

        try
        {
            // The previous batch is dropped, so the snapshot holds only the entries selected now.
            aSelected.clear();
            
            for (Object obj : aList)
            {
                MTFileEntry mt_FileEntry = (MTFileEntry) obj;
                
                if (mt_FileEntry.bSelected)
                {
                    if (mt_FileEntry.IsDirectory())
                        iDirectories++;
                    else
                        iFiles++;
                    
                    // Each selected entry is copied into a new object, so reloads that clear aList
                    // leave the batch intact.
                    aSelected.add(new MTFileEntry(mt_FileEntry));
                    iSelectionCount++;
                    
                    Log.e(LOG_FILE_NAME, "FillSelectionList: " + String.valueOf(iSelectionCount));
                }
            }
        }
        catch (UnsupportedOperationException e)
        {
            e.printStackTrace();
        }
        
        // The command is set after the snapshot; LoadPath reads it to keep the selection while the
        // user browses to the paste target.
        iActionCommand = _iActionCommand;
    }

	// ****************************************************************************
	// *
	// * GetUrlList
	// *
	// ****************************************************************************
	private List<Object> GetUrlList(List<Object> _aList,
									int _iType,
			                        int _iIndex)
	{
		// Returns [titles, URLs] for the entries of one type and records where _iIndex falls among
		// them in iActionListIndex. An empty input returns an empty list, which fails the callers'
		// size() == 2 check.
		List<Object> aResult    = new ArrayList<Object>();
		iActionListIndex        = -1;
		int iSize               = _aList.size();
		
		if (iSize > 0)
		{
			try
			{
				List<Object> aMatch = new ArrayList<Object>();
				
				int i = 0;
				
				for (i = 0; i < iSize; i++)
				{
					MTFileEntry mt_FileEntry = (MTFileEntry) _aList.get(i);
					
					if ((mt_FileEntry == null) || (mt_FileEntry.iType != _iType))
						continue;
					
					aMatch.add(new String[] {mt_FileEntry.sName, mt_FileIO.GetFullPath(mt_FileEntry, false)});
					
					// Example: types [dir, photo, music, photo] with _iIndex 3 and type photo give
					// the matches [1, 3], so iActionListIndex is 1. An index whose entry is of
					// another type leaves it at -1.
					if (i == _iIndex)
						iActionListIndex = aMatch.size() - 1;
				}
				
				// The pairs are split into two parallel arrays, which become the TitleList and
				// UrlList extras.
				iSize         = aMatch.size();
				
				String[] saTitle = new String[iSize];
				String[] saUrl   = new String[iSize];
				String[] saMatch;
				
				for (i = 0; i < iSize; i++)
				{
					saMatch = (String[]) aMatch.get(i);
					
					saTitle[i] = saMatch[0];
					saUrl[i] = saMatch[1];
					
					Log.e(LOG_FILE_NAME, "GetUrlList: [" + i + "]\nt=" + saTitle[i] + "\nu=" + saUrl[i]);
				}
				
				aResult.add(saTitle);
				aResult.add(saUrl);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedOperationException e)
			{
				e.printStackTrace();
			}
		}
		
		return aResult;
	}

	// ****************************************************************************
	// *
	// * IsRootPath
	// *
	// ****************************************************************************
    private boolean IsRootPath()
    {
    	// Tells whether the listing is at the top of its typed directory. It is always false
    	// without a master directory or for TYPE_ALL, and it needs mt_FileIO plus both paths from
    	// the last listing.
    	boolean bResult = false;
    	
        if (main.MAIN_MASTER_DIRECTORY == null)
        	bResult = false;
        else if (iTypeFilter == MTFileEntry.TYPE_ALL)
            bResult = false;
        else
        {
            String sRootPath = mt_FileIO.GetDirectoryPathByType(iTypeFilter, "", true);
            
            // In the merged listing, the current path counts as root when the root path starts at
            // its second character.
            if (bListSubDir)
            	bResult = sCurrentPath.indexOf(sRootPath) == 1;
            
            if (!bResult)
            {
	            if (sRootPath.compareTo(sParentPath) == 0)
	            	bResult = true;
	            else
	            {
		            // The root prefix is stripped from the parent when it starts at index 0 or 1,
		            // and at most one character may remain. Example: if the root were "Photos",
		            // parent "/Photos" leaves "" and is root, while "/Photos/a" leaves "/a" and is
		            // not.
		            int i           = sParentPath.indexOf(sRootPath);
		            String sLabel   = ((i >= 0) && (i <= 1)) ? sParentPath.substring(sRootPath.length() + 1) : sParentPath;
		            
		            bResult = sLabel.length() <= 1;
	            }
            }
        }
        
        return bResult;
    }
    
	// ****************************************************************************
	// *
	// * LoadLink
	// *
	// * Only called by: imgvReload
	// *                 SelectCell
	// *
	// ****************************************************************************
	private void LoadLink(boolean _bListSubDir)
	{
		// The merged listing starts from the transfers directory and sets the flag that makes
		// hdlrList add the type directory afterwards. A plain reload relists sCurrentPath.
		bListSubDir     = _bListSubDir;
		String sPath    = null;
		
		if (bListSubDir)
        {
        	bLoadTransfersDirectory = true;
        	sPath                   = mt_FileIO.GetTransfersDirectoryPath("");
        }
		else
			sPath = sCurrentPath;
		
		if (sPath != null)
			LoadPath(mt_FileIO.GetAbsolutePath(sPath));
	}

	// ****************************************************************************
	// *
	// * LoadPath
	// *
	// * Only called by: LoadLink
	// *                 hdlrBack
	// *                 SelectCell
	// *
	// ****************************************************************************
	private void LoadPath(String _sPath)
	{
		// During copy or move the selection survives navigation, so the user can open the target
		// directory and then press Paste.
		if ((iActionCommand != FILE_ACTION_COPY) && (iActionCommand != FILE_ACTION_MOVE))
			ClearSelection();
		
		// The old entries are removed and the list redrawn before the asynchronous load, so stale
		// rows never show beside new ones.
		ClearList();
		lstvList.Refresh(false);
		
		if (_sPath != null)
			sNewPath = _sPath;
		
		Log.e(" \n" + LOG_FILE_NAME, "LoadPath: sNewPath=" + sNewPath);
		AsyncLoadData2(null, false);
	}
	
	// ****************************************************************************
	// *
	// * LocalizedTypeTitle
	// *
	// ****************************************************************************
	private String LocalizedTypeTitle(boolean _bAll)
	{
		// With _bAll the "All ..." titles are returned, otherwise the plain type titles. Filters
		// other than music, photos, videos and documents give "", which hdlrList treats as "no
		// link entry".
		int idResult = 0;
		
		if (_bAll)
		{
			switch (iTypeFilter)
			{
				case MTFileEntry.TYPE_MUSIC:
					idResult = R.string._AllMusic;
					break;
				case MTFileEntry.TYPE_PHOTOS:
					idResult = R.string._AllPhotos;
					break;
				case MTFileEntry.TYPE_VIDEOS:
					idResult = R.string._AllVideos;
					break;
				case MTFileEntry.TYPE_DOCUMENTS:
					idResult = R.string._AllDocuments;
					break;
			}
		}
		else
		{
			switch (iTypeFilter)
			{
				case MTFileEntry.TYPE_MUSIC:
					idResult = R.string._Music;
					break;
				case MTFileEntry.TYPE_PHOTOS:
					idResult = R.string._Photos;
					break;
				case MTFileEntry.TYPE_VIDEOS:
					idResult = R.string._Videos;
					break;
				case MTFileEntry.TYPE_DOCUMENTS:
					idResult = R.string._Documents;
					break;
			}
		}
		
		return (idResult == 0) ? "" : getString(idResult);
	}
	
	// ****************************************************************************
	// *
	// * OperationStart
	// *
	// * Only called by: hdlrDelete
	// *                 hdlrInput
	// *                 toolbar buttons
	// *
	// ****************************************************************************
    private void OperationStart()
    {
		// The operation is started from a background task, so file access calls do not run on the
		// UI thread. The switch reads iActionCommand before onPostExecute clears the selection,
		// which also resets the command.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			protected Void doInBackground(Void... _void)
			{
				// Copy, delete and move run over the aSelected snapshot through the operation
				// manager; create folder and rename go to mt_FileIO directly and report through
				// hdlrActionResult.
				switch (iActionCommand)
				{
					case FILE_ACTION_COPY:
					case FILE_ACTION_DELETE:
					case FILE_ACTION_MOVE:
						// Operation codes: 1 copy, 2 delete, 4 move
						main.APP.mtFileOperationManager.Start((iActionCommand == FILE_ACTION_COPY) ?  MTFileOperation.OPERATION_COPY :
																					                 ((iActionCommand == FILE_ACTION_DELETE) ? MTFileOperation.OPERATION_DELETE :	
																					                		                                       MTFileOperation.OPERATION_MOVE), mt_FileIO, aSelected, hdlrOperation);
						break;
					case FILE_ACTION_CREATE_DIRECTORY:
						mt_FileIO.CreateDirectory(sNewPath, hdlrActionResult);
						break;
					case FILE_ACTION_DOWNLOAD:
					case FILE_ACTION_UPLOAD:
						// Transfers need the host. An attempt to connect is made when none exists
						// or it is not connected, and if still unconnected the failure goes to
						// hdlrActionResult.
						if ((main.APP.mtHostManager.mt_Host == null) || !main.APP.mtHostManager.IsConnected())
						{
							main.APP.mtHostManager.Connect(-1, true, true);
							lstvList.RefreshOnUiThread(ctrl_This, false);
						}
						
						if (main.APP.mtHostManager.IsConnected())
						{
							if (iActionCommand == FILE_ACTION_DOWNLOAD)
								main.APP.mtLocal.CreateDefaultDirectories("", null);
							else
								main.APP.mtHostManager.mt_Host.mtFileIO.CreateDefaultDirectories("", null);
							
							// Operation codes: 3 download, 5 upload
							main.APP.mtFileOperationManager.Start((iActionCommand == FILE_ACTION_DOWNLOAD) ? MTFileOperation.OPERATION_DOWNLOAD : MTFileOperation.OPERATION_UPLOAD, main.APP.mtLocal, main.APP.mtHostManager.mt_Host.mtFileIO, aList, true, hdlrOperation);
						}
						else 
							hdlrActionResult.OnResult(false);
						
						break;
					case FILE_ACTION_RENAME:
						mt_FileIO.Rename(sActionSourcePath, sNewPath, hdlrActionResult);
						break;
				}
				
				return null;
			}
			// Cancelling or finishing both leave selection mode on the UI thread as soon as the
			// start has been issued; the operation's own callbacks arrive later.
			protected void onCancelled()
			{
				ClearSelection();
			}
			protected void onPostExecute(Void _void)
			{
				onCancelled();
			}
		};
		
		if (task != null)
		{
			// Transfers show their progress in the rows, so the full loading indicator is used
			// only for the other operations.
			if ((iActionCommand != FILE_ACTION_DOWNLOAD) && (iActionCommand != FILE_ACTION_UPLOAD))
				SetLoadingVisible(true, false);
			
			// On newer systems the task uses the thread pool, because the default executor there
			// runs tasks one after another and thumbnail tasks could hold it up.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
				task.execute();
			else
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
    }
	
	// ****************************************************************************
	// *
	// * RefreshList
	// *
	// * Only called by: LoadData
	// *
	// ****************************************************************************
	private void RefreshList()
	{
		// The selection is kept while a connection attempt is in progress.
		if (!main.APP.mtHostManager.IsConnecting())
			ClearSelection();
		lstvList.Refresh(false);
	}

	// ****************************************************************************
	// *
	// * ResizeBody
	// *
	// * Only called by: OnRotate
	// *                 SetToolbar
	// *
	// ****************************************************************************
	private void ResizeBody()
	{
		int iHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		
		// With the toolbar shown, the body gets the content height minus the title bar, path bar
		// and toolbar, for example 800 - 60 - 48 - 48 = 644. Otherwise it fills the remaining
		// space.
		if (tlayToolbar.getVisibility() == View.VISIBLE)
			iHeight = main.SELF.iContentHeight - TITLE_BAR_HEIGHT - TABLE_HEADER_HEIGHT - TOOLBAR_HEIGHT;
		
		lstvList.SetHeight(iHeight);
		
		LinearLayout.LayoutParams layp = (LinearLayout.LayoutParams) viewBody.getLayoutParams();
		
		layp.height = iHeight;
		
		viewBody.requestLayout();
	}
	
	// ****************************************************************************
	// *
	// * ResizeGrid
	// *
	// * Only called by: imgvView
	// *                 OnRotate
	// *
	// ****************************************************************************
	private void ResizeGrid()
	{
		// Only the grid while it is shown is sized; imgvView calls this again when switching to
		// it.
		if (viewBody.getDisplayedChild() == 1)
		{
			// Cells are at most MAX_GRID_CELL_WIDTH wide; more columns are used when the screen is
			// wide, as many as fit with their gaps. Leftover width is split into left and right
			// padding. Example: screen 480 gives 120 > 75, so cells of 75 in (480 + 4) / (75 + 4) =
			// 6 columns; 480 - 450 - 5*4 = 10 left over, padding 5 and 5.
			int iColumnCount = DEFAULT_GRID_COLUMN_COUNT;
			int iWidth       = main.SELF.iScreenWidth / iColumnCount;
			int iSpace;
			int iWidthLeft;
			
			if (iWidth > MAX_GRID_CELL_WIDTH)
			{
				iWidth = MAX_GRID_CELL_WIDTH;
				iColumnCount = (main.SELF.iScreenWidth + DEFAULT_GRID_CELL_GAP) / (iWidth + DEFAULT_GRID_CELL_GAP);
			}
			
			iWidthLeft = main.SELF.iScreenWidth - (iColumnCount * iWidth) - ((iColumnCount - 1) * DEFAULT_GRID_CELL_GAP);
			iSpace = iWidthLeft / 2;
			
			grdvList.setColumnWidth(iWidth);
			grdvList.setNumColumns(iColumnCount);
			
			// The adapter's cell size is set to the column width, so that getView resizes the
			// icons to match.
			grdaList.SetSize(iWidth, iWidth);
			grdvList.setPadding(iSpace, DEFAULT_GRID_CELL_GAP, iWidthLeft - iSpace, 0);
			
			grdaList.notifyDataSetChanged();
		}
	}
	
	// ****************************************************************************
	// *
	// * SelectCell
	// *
	// ****************************************************************************
	private void SelectCell(int _iIndex)
	{
		MTFileEntry mt_FileEntry;
		
		if (mt_FileIO != null)
		{
			try
			{
				// The index is treated as an index into aList. Out-of-range or null failures are
				// only logged.
				mt_FileEntry = (MTFileEntry) aList.get(_iIndex);
				if (mt_FileEntry != null)
				{
					// Toolbar hidden: open the entry
					if (tlayToolbar.getVisibility() == View.GONE)
					{
						// With the toolbar hidden, a tap opens the entry: directories are listed
						// from the top of the list.
						if (mt_FileEntry.IsDirectory())
						{
							lstvList.ResetScrollPosition();
							LoadPath(mt_FileEntry.sPath);
						}
						else if (mt_FileEntry.IsLink())
						{
							// The "All ..." link opens the merged listing only from a typed root
							// outside that listing.
							if (!bListSubDir && IsRootPath())
								LoadLink(true);
						}
						else if (mt_FileEntry.mt_FileOperation != null)
						{
							// An entry with a running transfer asks whether to stop it, with
							// upload wording on local pages and download wording on host pages.
							// The operation is captured as a final variable for the dialog
							// callback.
							final MTFileOperation mtFileOperation = mt_FileEntry.mt_FileOperation;
							
							MTUtil.ShowConfirmation(ctrl_This,
													getString(bLocal ? R.string._ConfirmStopUpload : R.string._ConfirmStopDownload),
													mt_FileEntry.sName,
													null,
													null,
													new MTBooleanCallback()
													{
														public void OnResult(boolean _bResult)
														{
															if (_bResult && (mtFileOperation != null))
																mtFileOperation.Abort();
														}});
						}
						else
						{
							// Entries with no external type open in this app: music as a playlist
							// of all music entries starting at the tapped one, photos in the
							// viewer with all photo entries, videos as a single item. Other types
							// show an unsupported-type alert.
							if (mt_FileEntry.iExternalMime == 0)
							{
								switch (mt_FileEntry.iType)
								{
									case MTFileEntry.TYPE_MUSIC:
										List<Object> aUrlList = GetUrlList(aList, MTFileEntry.TYPE_MUSIC, _iIndex);
										
										if ((intnPlayer != null) && (iActionListIndex >= 0) && (aUrlList != null) && (aUrlList.size() == 2))
										{
											intnPlayer.putExtra("TitleList", (String[]) aUrlList.get(0));
											intnPlayer.putExtra("UrlList", (String[]) aUrlList.get(1));
											intnPlayer.putExtra("CurrentIndex", iActionListIndex);
											intnPlayer.putExtra("Type", 1);
											
											PushPage(intnPlayer, 0, true, false);
										}
										
										break;
									case MTFileEntry.TYPE_PHOTOS:
										// Asks for garbage collection before the image viewer
										// opens.
										System.gc();
										
										aUrlList = GetUrlList(aList, MTFileEntry.TYPE_PHOTOS, _iIndex);
										
										if ((intnViewer != null) && (iActionListIndex >= 0) && (aUrlList != null) && (aUrlList.size() == 2))
										{
											intnViewer.putExtra("TitleList", (String[]) aUrlList.get(0));
											intnViewer.putExtra("UrlList", (String[]) aUrlList.get(1));
											intnViewer.putExtra("CurrentIndex", iActionListIndex);
											intnViewer.putExtra("LocalFile", bLocal);
											
											PushPage(intnViewer, 0, true, false);
										}
										break;
									case MTFileEntry.TYPE_VIDEOS:
										if (intnPlayer != null)
										{
											intnPlayer.putExtra("TitleList", new String[] {mt_FileEntry.sName});
											intnPlayer.putExtra("UrlList", new String[] {mt_FileIO.GetFullPath(mt_FileEntry, false)});
											intnPlayer.putExtra("CurrentIndex", 0);
											intnPlayer.putExtra("Type", 2);
											
											PushPage(intnPlayer, 0, true, false);
										}
										break;
									default:
										MTUtil.ShowAlert(ctrl_This, R.string._ErrorSystem, R.string._ErrorUnsupportedFileType);
										break;
								}
							}
							else if (!bLocal && !mt_FileEntry.IsAsset())
							{
								// An external type on the host, unless the entry is an asset, is
								// first downloaded to local storage; hdlrOpen then opens the local
								// copy with iActionType. Local files and assets open directly from
								// their full path.
								if (main.APP.mtHostManager.mt_Host != null)
								{
									// Download to a local temp file, then open it externally
									iActionType = mt_FileEntry.iExternalMime;
									main.APP.mtFileOperationManager.Start(MTFileOperation.OPERATION_DOWNLOAD, mt_FileIO, main.APP.mtLocal, mt_FileEntry, false, true, hdlrOpen);
									lstvList.Refresh(false);
								}
							}
							else
								MTUtil.CallExternalApp(ctrl_This, mt_FileIO.GetFullPath(mt_FileEntry, false), mt_FileEntry.iExternalMime, bLocal);
							
							iActionListIndex = -1;
						}
					}
					else
					{
						// In selection mode during copy or move, taps only enter directories, so
						// the user can move to the paste target without changing the saved batch.
						if ((iActionCommand == FILE_ACTION_COPY) || (iActionCommand == FILE_ACTION_MOVE))
						{
							if (mt_FileEntry.IsDirectory())
							{
								lstvList.ResetScrollPosition();
								LoadPath(mt_FileEntry.sPath);
							}
						}
						else if ((mt_FileEntry.iType == MTFileEntry.TYPE_LINK) || (mt_FileEntry.mt_FileOperation != null))
						{
							// Links and running operations are not selectable
						}
						else 
						{
							// Any other entry toggles its selection, and the toolbar is rebuilt
							// for the new counts.
							mt_FileEntry.bSelected = !mt_FileEntry.bSelected;
							
							UpdateToolbarButtons();
							
							if (viewBody.getDisplayedChild() == 0)
								lstvList.Refresh(false);
							else
								grdaList.notifyDataSetChanged();
						}
					}
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	// ****************************************************************************
	// *
	// * SetSelectAllButton
	// *
	// ****************************************************************************
	private void SetSelectAllButton(boolean _bSelectAll)
	{
		// While everything is selected, the button shows the circle icon and "Select none";
		// otherwise the check mark and "Select all".
		txtvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, _bSelectAll ? R.drawable.mt_032_circle_white : R.drawable.mt_032_check_mark_white, 0, 0);
		txtvSelectAll.setSelected(_bSelectAll);
		txtvSelectAll.setText(_bSelectAll ? R.string._SelectNone : R.string._SelectAll);
	}

	// ****************************************************************************
	// *
	// * SetToolbar
	// *
	// * Only called by: hdlrEdit
	// *                 hdlrSelectAll
	// *                 ClearSelection
	// *
	// ****************************************************************************
	private void SetToolbar(boolean _bShow)
	{
	    if (_bShow)
	    {
	    	int i = aList.size();
	    	
	        // Select All is enabled only when there is something besides the link entry. With i
	        // entries: enabled when a parent exists and i is above 1 (local unfiltered) or 0, or
	        // when i is above 0 (host unfiltered) or 1. For example, a local typed root holding
	        // only the link has i = 1 and stays disabled unless a parent exists.
	        txtvSelectAll.setEnabled(((bHasParentPath && (i > (bLocal && (iTypeFilter == MTFileEntry.TYPE_ALL) ? 1 : 0))) || (i > ((!bLocal && (iTypeFilter == MTFileEntry.TYPE_ALL)) ? 0 : 1))));
	        
	        // Copy and Move return from their Paste state to their normal labels, icons and
	        // unselected state.
	        SetSelectAllButton(false);
	        
	        txtvCopy.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mt_032_copy_white, 0, 0);
	        txtvCopy.setSelected(false);
	        txtvCopy.setText(R.string._Copy);
	        
	        txtvMove.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mt_032_move_white, 0, 0);
	        txtvMove.setSelected(false);
	        txtvMove.setText(R.string._Move);
	        
	        // Entering selection mode starts with only New Folder, and only outside the merged
	        // listing; selection changes add the other buttons.
	        llayToolbar.removeAllViews();
	        
	        if (!bListSubDir)
	        	llayToolbar.addView(txtvNewFolder, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
	        tlayToolbar.setVisibility(View.VISIBLE);
	        llayToolbar.postDelayed(rnblUpdateToolbarArrows, 100);
	    }
	    else
	    {
	        ClearAction();
	        tlayToolbar.setVisibility(View.GONE);
	    }
	    
	    // Both branches change the toolbar's visibility, so the body height is recomputed and the
	    // rows redrawn for the new state.
	    ResizeBody();
	    lstvList.Refresh(false);
	}

	// ****************************************************************************
	// *
	// * UpdateToolbarArrows
	// *
	// ****************************************************************************
	private void UpdateToolbarArrows(int _iX)
	{
		Log.e(LOG_FILE_NAME, "UpdateToolbarArrows:\n" + String.valueOf(_iX) + ", \n" + String.valueOf(llayToolbar.getMeasuredWidth()) + ", " + String.valueOf(((HorizontalScrollView) llayToolbar.getParent()).getWidth()));
		
		// The left arrow shows once scrolled past 0. The right arrow hides when the scroll reaches
		// the content width minus the viewport width, for example content 300 and viewport 200
		// hide it from x = 100.
		imgvLeft.setVisibility ((_iX > 0) ?
				View.VISIBLE :
				View.INVISIBLE);
		imgvRight.setVisibility((_iX >= (llayToolbar.getWidth() - ((HorizontalScrollView) llayToolbar.getParent()).getWidth())) ?
			View.INVISIBLE :
			View.VISIBLE);
	}

	// ****************************************************************************
	// *
	// * UpdateToolbarButtons
	// *
	// * Only called by: hdlrSelectAll
	// *                 SelectCell
	// *
	// ****************************************************************************
	private void UpdateToolbarButtons()
	{
	    boolean bAnySelected;
        int     iDirectories = 0;
        int     iFiles       = 0;

        // Counts selected directories and files separately, because the download and upload
        // buttons need a selection made only of files.
        for (Object obj : aList)
        {
            MTFileEntry mt_FileEntry = (MTFileEntry) obj;
            
            if (mt_FileEntry.bSelected)
            {
                if (mt_FileEntry.IsDirectory())
                    iDirectories++;
                else
                    iFiles++;
            }
        }
        
        llayToolbar.removeAllViews();
        
        // A selection of files only offers Upload on local pages and Download on host pages.
        if ((iDirectories == 0) && (iFiles > 0))
        	llayToolbar.addView(bLocal ? txtvUpload : txtvDownload, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
        // A local subdirectory listing offers no copy, delete, move, new folder or rename.
        if (!bLocal || !bListSubDir)
        {
	        bAnySelected = (iDirectories > 0) || (iFiles > 0);
	        
	        if (bAnySelected)
	        {
	            llayToolbar.addView(txtvCopy, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
	            llayToolbar.addView(txtvDelete, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
	            llayToolbar.addView(txtvMove, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
	        }
	    
	        // New Folder appears only when nothing is selected and the plain directory is shown.
	        if (!bListSubDir && !bAnySelected)
	        	llayToolbar.addView(txtvNewFolder, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
	        
	        // Rename needs exactly one selected entry of either kind. Example: one remote file
	        // outside the merged listing gives Download, Copy, Delete, Move and Rename.
	        if (((iDirectories == 1) && (iFiles == 0)) || ((iDirectories == 0) && (iFiles == 1)))
	            llayToolbar.addView(txtvRename, TOOLBAR_BUTTON_WIDTH, TOOLBAR_HEIGHT);
        }
        // The arrows are re-evaluated after layout, because the button set just changed.
        llayToolbar.postDelayed(rnblUpdateToolbarArrows, 100);
	}

	// ****************************************************************************
	// *
	// * AsyncTask
	// *
	// ****************************************************************************
    protected class BitmapLoaderTask extends AsyncTask<Object, Void, Bitmap>
    {
        /**
         * Loads one entry's thumbnail off the UI thread and stores it in the entry. The image view
         * is set by the constructor; the other fields come from execute().
         */
        private MTFileEntry mt_FileEntry;
        private ImageView imgvBitmap;
        private String sUrl;
        private String sCache;
        private boolean bSaveToCache;

        public BitmapLoaderTask(ImageView _imgvBitmap)
        {
            imgvBitmap = _imgvBitmap;
        }
        
        protected Bitmap doInBackground(Object... _obj)
        {
            InputStream  isStream = null;
            Bitmap       bmap     = null;
            
            // Parameters by position: 0 entry, 2 URL, 3 cache path. Position 1, the image view, is
            // not read here.
            mt_FileEntry    = (MTFileEntry) _obj[0];
            sUrl            = (String) _obj[2];
            sCache          = (String) _obj[3];
            bSaveToCache    = false;
            
            if ((mt_FileEntry != null) && !mt_FileEntry.bThumbnailLoading && (imgvBitmap != null) && (sUrl != null))
            {
                Log.e(LOG_FILE_NAME, " \nUrl..: " + sUrl + "\nCache: " + sCache + "\naThumbnail.size(): " + String.valueOf(aThumbnail.size()));
                
                // The flag is set before any loading, so rows redrawn in the meantime do not start
                // a second task for this entry.
                mt_FileEntry.bThumbnailLoading = true;
                
                // A decodable cache file is used as is. A missing or unreadable one marks the
                // result to be written to the cache afterwards.
                if ((sCache != null) && (sCache.length() > 0))
                {
                	File f = new File(sCache);
                	
                	if ((f != null) && f.exists())
                		bmap = BitmapFactory.decodeFile(sCache);
                	
                	if (bmap == null)
                		bSaveToCache = true;
                }
                
                if (bmap == null)
                {
                    if (bLocal)
                    {
                    	// Local thumbnails come from the media store: by asset id, or by looking
                    	// up the image id whose stored path equals the URL with the thumbnail
                    	// segment removed.
                    	if (mt_FileEntry.IsAsset())
                            bmap = MediaStore.Images.Thumbnails.getThumbnail(ctrl_This.getContentResolver(), mt_FileEntry.lAssetID,
                                    MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    	else
                    	{
	                        sUrl = sUrl.replace(".thumbnail/", "");
	                        
	                        Cursor cursor = ctrl_This.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	                                        null, MediaStore.Images.Media.DATA + "=?", new String[] {sUrl}, null);
	
	                        if (cursor != null)
	                        {
	                            int iIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
	                            
	                            if ((iIndex >= 0) && cursor.moveToFirst())
	                                bmap = MediaStore.Images.Thumbnails.getThumbnail(ctrl_This.getContentResolver(), cursor.getLong(iIndex),
	                                        MediaStore.Images.Thumbnails.MICRO_KIND, null);
	                            
	                            cursor.close();
	                        }
                    	}
                    }
                    else
                    {
                    	// A host thumbnail is read from its URL. If that yields nothing, the full
                    	// image is loaded at 150 by 150 through MTLoader.
                    	try
                        {
                            URL url = new URL(sUrl);
                            
                            if (url != null)
                            {
                                isStream = url.openStream();
                                
                                if (isStream != null)
                                {
                                	bmap = BitmapFactory.decodeStream(isStream);
                                	
                                	isStream.close();
                                }
                            }
                        }
                        catch (MalformedURLException e1)
                        {
                            e1.printStackTrace();
                        }
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                    	if (bmap == null)
                    		bmap = MTLoader.LoadBitmapFromUrl(ctrl_This, sUrl.replace(".thumbnail/", ""), 150, 150, 0);
                    	// The orientation is read from the image's ".info" text after the "Value:
                    	// " marker, and "Right-top", "Left-bottom" and "Bottom-right" turn the
                    	// picture by 90, 270 and 180 degrees. A bitmap from the cache skips this
                    	// step; it was saved after rotation.
                    	if (bmap != null)
                    	{
                    		// Rotate according to the orientation info of the image
                    		String sInfo = MTLoader.HttpRequest(sUrl + ".info", null, 1000, false);
                    		int iRotate = 0;
                    		int iPos;
                    		
                    		if ((iPos = sInfo.indexOf("Value: ")) > 0)
                    		{
                    			sInfo = sInfo.substring(iPos + 7);
                    			Log.e(LOG_FILE_NAME, "Info: " + sInfo);
                    			
                    			if (sInfo.equalsIgnoreCase("Right-top"))
                    				iRotate = 90;
                    			else if (sInfo.equalsIgnoreCase("Left-bottom"))
                    				iRotate = 270;
                    			else if (sInfo.equalsIgnoreCase("Bottom-right"))
                    				iRotate = 180;
                    			
                    			if (iRotate > 0)
                    			{
                    				Matrix matrix = new Matrix();
                    				
                    				matrix.postRotate(iRotate);
                    				
                                    Bitmap bmapTemp = Bitmap.createBitmap(bmap, 0, 0, bmap.getWidth(), bmap.getHeight(), matrix, true);
                                    
                                    // The unrotated bitmap is recycled once the rotated copy
                                    // exists, so only the copy is kept.
                                    bmap.recycle();
                                    
                                    bmap = bmapTemp;
                    			}
                    		}
                    	}
                    }
                }
            }
            
            return bmap;
        }
        
        /**
         * Runs on cancel and after every finish: it clears the references, removes the task from
         * aThumbnail, and lets the last task to end redraw the shown view once.
         */
        @Override
        protected void onCancelled()
        {
            mt_FileEntry        = null;
            imgvBitmap          = null;
            sUrl                = null;
            sCache              = null;
            
            try
            {
                aThumbnail.remove(this);
            }
            catch (UnsupportedOperationException e)
            {
                e.printStackTrace();
            }
            if (aThumbnail.size() == 0)
            {
                Log.e(LOG_FILE_NAME, "onCancelled: *** lstvList.Refresh(false) ***");
                if (viewBody.getDisplayedChild() == 0)
                	lstvList.Refresh(false);
                else
                	grdaList.notifyDataSetChanged();
            }
        }
        /**
         * A bitmap is stored in the entry and its loading flag cleared. Without a bitmap the flag
         * stays set, so the adapters start no new task for that entry.
         */
        protected void onPostExecute(Bitmap _bmap)
        {
            if ((mt_FileEntry != null) && (imgvBitmap != null) && (_bmap != null))
            {
            	FileOutputStream fos     = null;
                mt_FileEntry.bmapThumbnail          = _bmap;
                mt_FileEntry.bThumbnailLoading      = false;
                
                // A result that was not read from the cache is written there as a PNG, and the
                // stream is closed even when writing failed.
                if (bSaveToCache)
                {
                	File f = new File(sCache);
                	
                	if (f != null)
                	{
                		try
                        {
							fos = new FileOutputStream(f);
							
	                        if (fos != null)
	                        {
	                        	_bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
	                        	fos.flush();
	                        }
                        }
                        catch (FileNotFoundException e)
                        {
	                        e.printStackTrace();
                        }
                        catch (IOException e)
                        {
	                        e.printStackTrace();
                        }
                        
                        if (fos != null)
                        {
                            try
                            {
                        		fos.close();
                            }
                            catch (IOException _e)
                            {
	                            _e.printStackTrace();
                            }
                        }
                	}
                }
            }
            
            // Finishing reuses the cancel cleanup, so aThumbnail and the final redraw are handled
            // in one place.
            onCancelled();
        }
    }
	
	// ****************************************************************************
	// *
	// * Logging
	// *
	// ****************************************************************************
	protected void LogBegin(String _sFunction,
			String _sLog)
	{
		// Verbose-level banners that frame a method's log output; LoadData writes them around its
		// body with the current iDataLoad.
		Log.v(LOG_FILE_NAME, " \n***********************************\n* " + _sFunction + " - begin\n*----------------------------------\n" + _sLog);
	}
	
	protected void LogEnd(String _sFunction,
			String _sLog)
	{
		Log.v(LOG_FILE_NAME, _sLog + "\n*----------------------------------\n* " + _sFunction + " - end\n***********************************\n ");
	}
	
	/**
	 * Verbose log line followed by a blank line.
	 */
	protected void LogMessage(String _sLog)
	{
		Log.v(LOG_FILE_NAME, _sLog + "\n ");
	}
}
