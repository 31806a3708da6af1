/*
 * Builds and runs the app's home page: a title bar with upload shortcuts, a two-section expandable
 * menu under a pair of tabs, and a toolbar showing the host connection state. onCreate builds the
 * whole view tree into viewAnimator and fills the menu's group and child lists. It then clicks the
 * first tab, so the tab styling and the last menu entry are set before the page shows. Menu rows
 * hold string resource ids: getChildView turns each one into a styled row with an icon from
 * MENU_ICONS, and onChildClick passes the position and the selected tab to main.APP.SelectPage.
 * Network broadcasts, resume and LoadData all lead to RefreshStatus, which maps the host manager's
 * state onto the toolbar's icon and text.
 */
package com.fennovio.ZDriveAir;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelralia.lib.MTListAdapter;
import com.pelralia.lib.MTListView;
import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MT_iMain;
import com.pelralia.lib.MT_iPageController;

import java.util.ArrayList;
import java.util.List;

public class MainMenu extends MT_iPageController
{
	/**
	 * Height of the tab row in pixels. The selected tab uses all of it; the other tab gives 5 of
	 * it to a top margin, so it sits lower.
	 */
	private static final int TAB_BAR_HEIGHT = 45;
	/**
	 * The tab ids are also set as the tabs' view ids with setId, which is how hdlrTabs tells which
	 * tab was clicked.
	 */
	private static final int TAB_MY_DEVICE = 2;
	private static final int TAB_WIFI_STORAGE = 1;
	/**
	 * TITLE_BAR_HEIGHT and TOOLBAR_HEIGHT are also subtracted from the content height in
	 * UpdateMenuHeight, so they must match the heights the two bars are added with.
	 */
	private static final int TITLE_BAR_HEIGHT = 60;
	private static final int TOOLBAR_HEIGHT = 30;
	/**
	 * One child list per menu group, taken from lstvMenu. Entry 0 is the file section, whose last
	 * item the tab handler swaps; entry 1 is the settings section.
	 */
	private List<List<Object>> a_Children;
	/**
	 * Group entries are added as null; each one pairs with the child list at the same index in
	 * a_Children.
	 */
	private List<Object> a_Group;
	private View.OnClickListener hdlrTabs;
	/**
	 * Holds TAB_WIFI_STORAGE or TAB_MY_DEVICE. getChildView reads it to pick the icon, and
	 * onChildClick reads it to build the page request.
	 */
	private int iSelectedTab;
	private ImageView imgvPhoto;
	private ImageView imgvVideo;
	private MTListView lstvMenu;
	/**
	 * Wraps RefreshStatus so that LoadData can post it with runOnUiThread.
	 */
	private Runnable rnblRefreshStatus;
	private TableLayout tlayToolbar;
	private TextView txtvConnection;
	private TextView txtvMyDevice;
	private TextView txtvWiFiStorage;

	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		OnCreate(main.SELF, _bndlSavedInstanceState, 0, false);

		// init variables.
		hdlrTabs = new View.OnClickListener()
		{
			@Override // android.view.View.OnClickListener
			public void onClick(View _view)
			{
				int background1, background2;
				int textColor1, textColor2;
				int title;
				LinearLayout.LayoutParams layp1 = (LinearLayout.LayoutParams)txtvWiFiStorage.getLayoutParams();
				LinearLayout.LayoutParams layp2 = (LinearLayout.LayoutParams)txtvMyDevice.getLayoutParams();

				// The clicked view's id is the tab id, because both tabs set their ids to the TAB_
				// constants below.
				iSelectedTab = _view.getId();
				// The selected tab gets topMargin 0 and height 45; the other gets topMargin 5 and
				// height 40, so both tabs still end at 45. The selected tab also gets the solid
				// background and dark text.
				if(iSelectedTab == TAB_WIFI_STORAGE)
				{
					layp1.rightMargin = 5; layp1.topMargin = 0; layp1.height = TAB_BAR_HEIGHT - layp1.topMargin;
					background1 = R.drawable.mt_rect_ffwhite_80black_t8;
					textColor1 = Color.DKGRAY;
					layp2.leftMargin = 5; layp2.topMargin = 5; layp2.height = TAB_BAR_HEIGHT - layp2.topMargin;
					background2 = R.drawable.mt_rect_a0white_c0white_t8;
					textColor2 = Color.WHITE;
					// Under Wi-Fi Storage the last file entry reads Uploaded Files; under My
					// Device it reads Downloaded Files.
					title = R.string.MainMenu_UploadedFiles;
				}
				else
				{
					layp1.rightMargin = 5; layp1.topMargin = 5; layp1.height = TAB_BAR_HEIGHT - layp1.topMargin;
					background1 = R.drawable.mt_rect_a0white_c0white_t8;
					textColor1 = Color.WHITE;
					layp2.leftMargin = 5; layp2.topMargin = 0; layp2.height = TAB_BAR_HEIGHT - layp2.topMargin;
					background2 = R.drawable.mt_rect_ffwhite_80black_t8;
					textColor2 = Color.DKGRAY;
					title = R.string.MainMenu_DownloadedFiles;
				}

				// The layout params were changed in place, so requestLayout is needed for the new
				// margins and heights to take effect.
				txtvWiFiStorage.requestLayout();
				txtvWiFiStorage.setBackgroundResource(background1);
				txtvWiFiStorage.setTextColor(textColor1);
				txtvMyDevice.requestLayout();
				txtvMyDevice.setBackgroundResource(background2);
				txtvMyDevice.setTextColor(textColor2);

				// get(0) requires the menu lists to be filled already, which is why performClick
				// is called only at the end of onCreate.
				List<Object> a_Children0 = a_Children.get(0);
				if(a_Children0 != null)
				{
					// Replaces only the last child of the file section (index 5 of six) with the
					// title; Refresh redraws the rows so the new text and icon show.
					a_Children0.set(a_Children0.size() - 1, title);
					lstvMenu.Refresh(false);
				}
			}
		};
		rnblRefreshStatus = new Runnable()
		{
			@Override // java.lang.Runnable
			public void run()
			{
				RefreshStatus();
			}
		};

		// init animator.
		LinearLayout llay1 = new LinearLayout(this);
		llay1.setBackgroundColor(Color.BLACK);
		llay1.setOrientation(LinearLayout.VERTICAL);
		viewAnimator.addView(llay1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		{
			// init title bar.
			FrameLayout flay = new FrameLayout(this);
			flay.setBackgroundColor(Color.GRAY);
			flay.setPadding(6, 0, 6, 0);
			llay1.addView(flay, ViewGroup.LayoutParams.MATCH_PARENT, TITLE_BAR_HEIGHT);
			{
				ImageView imgv = new ImageView(this);
				imgv.setImageResource(R.drawable.app_logo);
				flay.addView(imgv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

				LinearLayout llay2 = new LinearLayout(this);
				llay2.setPadding(50, 0, 100, 0);
				flay.addView(llay2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
				{
					// init title.
					LinearLayout.LayoutParams layp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					layp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; layp1.leftMargin = 10; layp1.rightMargin = 10;
					ImageView imgv1 = new ImageView(this);
					imgv1.setImageResource(R.drawable.app_title1);
					layp1.rightMargin = 5; layp1.width = 150;
					llay2.addView(imgv1, layp1);

					// init version.
					try
					{
						// Shows the version name of this app's own package beside the title image;
						// if the lookup throws NameNotFoundException, the version text view is not
						// added.
						PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
						TextView txtv = new TextView(this);
						txtv.setEllipsize(TextUtils.TruncateAt.END);
						txtv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						txtv.setPadding(0, main.MAINMENU_TITLE_VERSION_PADDING_TOP, 0, 0);
						txtv.setShadowLayer(0.2F, 0, 1, Color.DKGRAY);
						txtv.setSingleLine(true);
						txtv.setText(pi.versionName);
						txtv.setTextColor(main.MAINMENU_TITLE_VERSION_COLOR);
						txtv.setTextSize(16);
						llay2.addView(txtv);
					}
					catch (PackageManager.NameNotFoundException e1)
					{
						e1.printStackTrace();
					}
				}

				// init photo.
				imgvPhoto = new ImageView(this);
				imgvPhoto.setImageResource(R.drawable.mt_032_camera_white);
				imgvPhoto.setScaleType(ImageView.ScaleType.CENTER);
				imgvPhoto.setOnClickListener(new View.OnClickListener()
				{
					@Override // android.view.View.OnClickListener
					public void onClick(View _view)
					{
						main.APP.UploadPhoto();
					}
				});
				// The photo button sits 50 px from the right edge and is 40 px wide, which leaves
				// a 10 px gap before the video button pinned to the edge.
				FrameLayout.LayoutParams layp2 = new FrameLayout.LayoutParams(40, 40);
				layp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL; layp2.rightMargin = 50;
				flay.addView(imgvPhoto, layp2);

				// init video.
				imgvVideo = new ImageView(this);
				imgvVideo.setImageResource(R.drawable.mt_032_camcorder_white);
				imgvVideo.setScaleType(ImageView.ScaleType.CENTER);
				imgvVideo.setOnClickListener(new View.OnClickListener()
				{
					@Override // android.view.View.OnClickListener
					public void onClick(View _view)
					{
						main.APP.UploadVideo();
					}
				});
				flay.addView(imgvVideo, new FrameLayout.LayoutParams(40, 40, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			}

			// init menu.
			lstvMenu = new MTListView(this, null);
			lstvMenu.setPadding(0, 10, 0, 10);
			llay1.addView(lstvMenu);
			{
				// The two tabs form a one-row table added as a non-selectable list header, so they
				// scroll with the menu. Stretching and shrinking all columns makes the two tabs
				// share the row's width.
				TableLayout tlay = new TableLayout(this);
				tlay.setPadding(20, 0, 20, 0);
				tlay.setShrinkAllColumns(true);
				tlay.setStretchAllColumns(true);
				{
					TableRow trow = new TableRow(this);
					tlay.addView(trow);

					// init tabs.
					txtvWiFiStorage = new TextView(this);
					txtvWiFiStorage.setBackgroundResource(R.drawable.mt_rect_ffwhite_80black_t8);
					txtvWiFiStorage.setEllipsize(TextUtils.TruncateAt.END);
					txtvWiFiStorage.setGravity(Gravity.CENTER);
					txtvWiFiStorage.setId(TAB_WIFI_STORAGE);
					txtvWiFiStorage.setOnClickListener(hdlrTabs);
					txtvWiFiStorage.setSingleLine(true);
					txtvWiFiStorage.setText(R.string.MainMenu_WiFiStorage);
					txtvWiFiStorage.setTextColor(Color.DKGRAY);
					txtvWiFiStorage.setTextSize(16);
					txtvWiFiStorage.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					trow.addView(txtvWiFiStorage);
					txtvMyDevice = new TextView(this);
					txtvMyDevice.setBackgroundResource(R.drawable.mt_rect_ffwhite_80black_t8);
					txtvMyDevice.setEllipsize(TextUtils.TruncateAt.END);
					txtvMyDevice.setGravity(Gravity.CENTER);
					txtvMyDevice.setId(TAB_MY_DEVICE);
					txtvMyDevice.setOnClickListener(hdlrTabs);
					txtvMyDevice.setSingleLine(true);
					txtvMyDevice.setText(R.string.MainMenu_MyDevice);
					txtvMyDevice.setTextColor(Color.DKGRAY);
					txtvMyDevice.setTextSize(16);
					txtvMyDevice.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					trow.addView(txtvMyDevice);
				}
				lstvMenu.ListView().addHeaderView(tlay, null, false);
			}
			// Takes the list view's own group and child lists, so the adapter and the filling code
			// below work on the same lists.
			a_Group = lstvMenu.Group();
			a_Children = lstvMenu.Children();
			lstvMenu.Init(
				new MTListAdapter(this, a_Group, a_Children, true)
				{
					@Override // com.pelralia.lib.MTListAdapter
					public View getChildView(int _iGroupPosition, int _iChildPosition, boolean _bLastChild, View _viewConvert, ViewGroup _parent)
					{
						FrameLayout flay;
						TextView txtv;
						// A row is reused only when the convert view carries the id 1200 set
						// below; any other view is rebuilt. The text view is always the frame's
						// first child.
						if(_viewConvert != null && _viewConvert.getId() == 1200)
						{
							flay = (FrameLayout)_viewConvert;
							txtv = (TextView)flay.getChildAt(0);
						}
						else
						{
							flay = new FrameLayout(cntx_Parent);
							flay.setId(1200);
							{
								txtv = new TextView(cntx_Parent);
								txtv.setCompoundDrawablePadding(10);
								txtv.setEllipsize(TextUtils.TruncateAt.END);
								txtv.setGravity(Gravity.CENTER_VERTICAL);
								txtv.setShadowLayer(0.2F, 0, 1, Color.WHITE);
								txtv.setSingleLine(true);
								txtv.setTextColor(Color.DKGRAY);
								txtv.setTextSize(18);
								txtv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
								txtv.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
								flay.addView(txtv);
							}
						}

						if(txtv != null)
						{
							int background;
							int paddingTop;
							// Corners follow a row's place in its section. A first row is
							// top-rounded (t8), or rounded all round (r8) when it is also the
							// last, as in the one-row settings section. Later rows are square, and
							// the last is bottom-rounded (b8). First rows get a 2 px top gap in
							// the file section and 10 px in the next one.
							if(_iChildPosition == 0)
							{
								if(_iGroupPosition == 0)
									paddingTop = 2;
								else
									paddingTop = 10;
								if(_bLastChild)
									background = R.drawable.mt_rect_ffwhite_80black_r8;
								else
									background = R.drawable.mt_rect_ffwhite_80black_t8;
							}
							else
							{
								paddingTop = 0;
								if(_bLastChild)
									background = R.drawable.mt_rect_ffwhite_80black_b8;
								else
									background = R.drawable.mt_rect_ffwhite_80black;
							}
							flay.setPadding(10, paddingTop, 10, 0);
							txtv.setBackgroundResource(background);
							txtv.setPadding(10, 10, 10, 10);

							// Each child is a boxed string resource id, so this cast holds for the
							// lists filled in onCreate.
							Integer objChild = (Integer)getChild(_iGroupPosition, _iChildPosition);
							if(objChild != null)
							{
								// Under My Device the sixth file entry (position 5) shows the
								// downloads icon: iPosition becomes 6, which picks
								// MENU_ICONS[0][6] instead of the uploads icon at [0][5].
								int iPosition = _iChildPosition;
								if(_iGroupPosition == 0)
								{
									if(_iChildPosition > 4 && iSelectedTab == TAB_MY_DEVICE)
										iPosition++;
								}
								txtv.setCompoundDrawablesWithIntrinsicBounds(MENU_ICONS[_iGroupPosition][iPosition], 0, R.drawable.mt_lstv_disclosure, 0);
								txtv.setText(objChild.intValue());
							}
						}

						return flay;
					}
				},
				new ExpandableListView.OnChildClickListener()
				{
					@Override
					public boolean onChildClick(ExpandableListView _lstv, View _view, int _iGroupPosition, int _iChildPosition, long _id)
					{
						// A file-section row passes its position and whether My Device is the
						// selected tab. In the settings section, position 0 opens PAGE_SETTINGS
						// and any other position opens PAGE_HOST_LIST.
						if(_iGroupPosition == 0)
							main.APP.SelectPage(_iChildPosition, iSelectedTab == TAB_MY_DEVICE ? true : false);
						else
							main.APP.SelectPage(_iChildPosition == 0 ? main.PAGE_SETTINGS : main.PAGE_HOST_LIST, false);
						// Returning true marks the click as handled.
						return true;
					}
				}
			);
			// Six file entries go into group 0 and one settings entry into group 1. Their order
			// must match the rows of MENU_ICONS and the positions handed to SelectPage. A List.add
			// exception is printed and leaves the menu partly filled.
			try
			{
				List<Object> alChildren = new ArrayList<Object>();
				alChildren.add(R.string._AllFiles);
				alChildren.add(R.string._Music);
				alChildren.add(R.string._Photos);
				alChildren.add(R.string._Videos);
				alChildren.add(R.string._Documents);
				alChildren.add(R.string.MainMenu_UploadedFiles);
				a_Group.add(null);
				a_Children.add(alChildren);
				alChildren = new ArrayList<Object>();
				alChildren.add(R.string._Settings);
				a_Group.add(null);
				a_Children.add(alChildren);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (UnsupportedOperationException e)
			{
				e.printStackTrace();
			}

			// init toolbar.
			tlayToolbar = new TableLayout(this);
			tlayToolbar.setBackgroundColor(Color.DKGRAY);
			{
				TableRow trow = new TableRow(this);
				int iPadding = 7;
				trow.setPadding(10, iPadding, iPadding, 0);
				tlayToolbar.addView(trow);

				// init status.
				txtvConnection = new TextView(this);
				txtvConnection.setCompoundDrawablePadding(10);
				txtvConnection.setTextSize(12);
				trow.addView(txtvConnection);
			}
			llay1.addView(tlayToolbar, ViewGroup.LayoutParams.MATCH_PARENT, TOOLBAR_HEIGHT);
		}

		// Runs the tab handler once, so Wi-Fi Storage starts selected and iSelectedTab is set.
		// This must come after the lists are filled above.
		txtvWiFiStorage.performClick();

		RegisterReceiver();
	}

	@Override // MT_iPageController
	protected void OnNetworkMonitor(Intent _intn)
	{
		if(_intn != null)
		{
			// The host counts as connected only when the broadcast's IsConnected extra is true and
			// MT_iMain.IsSameBSSID() holds; a missing extra reads as false.
			main.APP.mtHostManager.SetConnected(_intn.getBooleanExtra("IsConnected", false) && MT_iMain.IsSameBSSID() ? true : false);
			RefreshStatus();
		}
	}

	@Override // MT_iPageController
	protected void OnRotate()
	{
		super.OnRotate();

		// Rotation changes the available height, so the menu height is recomputed after the base
		// class handles it.
		UpdateMenuHeight();
	}

	@Override // MT_iPageController
	public synchronized void LoadData(LoadDataTask _task)
	{
		// Only state 0 or 3 starts a load, and 3 also marks it as a reload. The state is 1 while
		// loading and 2 afterwards, so a later call returns at once. synchronized keeps two
		// callers from both passing this check.
		if(iDataLoad == 0 || iDataLoad == 3)
		{
			SetLoadingVisibleOnUiThread(true, false);

			boolean bReload = iDataLoad == 3 ? true : false;
			boolean bIsConnected = main.APP.mtHostManager.IsConnected();
			iDataLoad = 1;
			// A reload with no connection first asks the host manager to connect. It then posts
			// RefreshStatus, because the status text view must be updated on the UI thread.
			if(bReload && !bIsConnected)
			{
				main.APP.mtHostManager.Connect(-1, true, true);
				runOnUiThread(rnblRefreshStatus);
			}
			lstvMenu.RefreshOnUiThread(this, true);
			iDataLoad = 2;

			SetLoadingVisibleOnUiThread(false, false);
		}
	}

	@Override
	public void OnResume()
	{
		// Runs only when the page is not already active, so a repeated resume does not redo the
		// refresh.
		if(!bActive)
		{
			// The load state handed over in the extras is read before super.OnResume. A missing
			// key gives 0; with no extras at all, iDataLoad keeps its value.
			if(bndl_Extras != null)
				iDataLoad = bndl_Extras.getInt("MT_iPageController_DataLoad", 0);
			super.OnResume();
			RefreshStatus();
			UpdateMenuHeight();
		}
	}

	private void RefreshStatus()
	{
		int iBallIcon, iStatusText;
		iBallIcon = R.drawable.mt_016_ball_silver;
		iStatusText = R.string._Disconnected;

		// There are three outcomes. No host gives the silver ball and Disconnected. A host that is
		// not connected gives the silver ball and Connection Failed. A connected host gives a red
		// ball with No Storage Media, or a green ball with Connected.
		if(main.APP.mtHostManager.mt_Host != null)
		{
			if(main.APP.mtHostManager.IsConnected())
			{
				// While connected, the Wi-Fi BSSID held by MTUtil is stored as
				// MT_iMain.sCurrentBSSID.
				MT_iMain.sCurrentBSSID = MTUtil.sWiFiBSSID;
				if(main.APP.mtHostManager.IsNoStorage())
				{
					iBallIcon = R.drawable.mt_016_ball_red;
					iStatusText = R.string._NoStorageMedia;
				}
				else
				{
					iBallIcon = R.drawable.mt_016_ball_green;
					iStatusText = R.string._Connected;
				}
			}
			else
				iStatusText = R.string._ConnectionFailed;
		}
		txtvConnection.setCompoundDrawablesWithIntrinsicBounds(iBallIcon, 0, 0, 0);
		txtvConnection.setText(iStatusText);
	}

	private void UpdateMenuHeight()
	{
		// The screen size is refreshed first so that iContentHeight is current.
		main.SELF.UpdateScreenSize();
		Log.e(MainMenu.class.getSimpleName(), "UpdateMenuHeight-1: " + main.SELF.iContentHeight);
		// With the toolbar visible, the list gets the content height minus both bars, for example
		// 800 − 60 − 30 = 710 px; otherwise it fills its parent.
		lstvMenu.SetHeight(tlayToolbar != null && tlayToolbar.getVisibility() == View.VISIBLE ? main.SELF.iContentHeight - TITLE_BAR_HEIGHT - TOOLBAR_HEIGHT : ViewGroup.LayoutParams.MATCH_PARENT);
		Log.e(MainMenu.class.getSimpleName(), "UpdateMenuHeight-2: " + main.SELF.iContentHeight);
	}

	/**
	 * Icons are indexed [group][position]. Row 0 has seven entries for six file rows, because the
	 * last row uses index 5 or 6 depending on the selected tab.
	 */
	private static final int[][] MENU_ICONS =
	{
		{
			R.drawable.menu_all, R.drawable.menu_music, R.drawable.menu_photos,
			R.drawable.menu_videos, R.drawable.menu_documents, R.drawable.menu_uploads,
			R.drawable.menu_downloads
		}, {
			R.drawable.menu_settings, R.drawable.menu_connections
		}
	};
}
