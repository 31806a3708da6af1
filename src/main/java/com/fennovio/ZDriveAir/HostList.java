/*
 * Builds a host picker page: a title bar with home and add buttons above an expandable list of two
 * groups, the first holding one QR-connect row and the second the host manager's host list.
 * LoadData rebuilds both groups from mtHostManager, and a child click either starts a QR scan or
 * selects that host through ConnectHost. A scan whose text matches a stored UID connects that
 * host; an unknown UID becomes a new host that waits in mt_Host for a password entered through
 * hdlrInput, is inserted, then connected. The detail page is reached through the one shared
 * intnDetail, whose host-index extra is removed for a new host or set to the tapped row's
 * position.
 */
package com.fennovio.ZDriveAir;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelralia.lib.MTHost;
import com.pelralia.lib.MTListAdapter;
import com.pelralia.lib.MTListView;
import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MT_iMain;
import com.pelralia.lib.MT_iPageController;

import java.util.ArrayList;
import java.util.List;

public class HostList extends MT_iPageController
{
	/**
	 * Row height in pixels; a named host splits it in half between the two text lines, 25 and 25.
	 */
	private static final int TABLE_ROW_HEIGHT = 50;
	private static final int TITLE_BAR_HEIGHT = 60;

	/**
	 * Selected host position read in LoadData and overwritten by a scan match; getChildView
	 * compares each child position with it to choose the status ball.
	 */
	private int iHostIndex;
	private MTListView lstvHost;
	private List<Object> a_Group;
	private List<List<Object>> a_Children;
	/**
	 * One intent reused for every detail push, so its host-index extra must be set or removed
	 * before each push.
	 */
	private Intent intnDetail;
	private MTUtil.MTStringCallback hdlrInput;
	/**
	 * New host built from a scanned UID, kept only until hdlrInput saves it with a password.
	 */
	private MTHost mt_Host;

    @Override
    protected void onCreate(Bundle _bndlSavedInstanceState)
    {
		OnCreate(main.SELF, _bndlSavedInstanceState, 0, false);

		// 백배 되었을때 보여지는 Background 설정
		viewAnimator.setBackgroundColor(Color.WHITE);

		intnDetail = new Intent(this, HostListDetail.class);

		LinearLayout llay = new LinearLayout(this);
		llay.setOrientation(LinearLayout.VERTICAL);
		viewAnimator.addView(llay, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// Title Bar
		FrameLayout flay = new FrameLayout(this);
		flay.setBackgroundColor(main.HOSTLIST_TITLE_BACKGROUND_COLOR);
		llay.addView(flay, LayoutParams.FILL_PARENT, TITLE_BAR_HEIGHT);
		{
			ImageView imgv = new ImageView(this);
			imgv.setImageResource(R.drawable.mt_032_home_white);
			imgv.setScaleType(ImageView.ScaleType.CENTER);
			imgv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View _view)
				{
					main.APP.SelectPage(-1, false);
				}
			});
			flay.addView(imgv, new FrameLayout.LayoutParams(40, 40, Gravity.LEFT | Gravity.CENTER_VERTICAL));

			FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layp.gravity = Gravity.CENTER;
			ImageView imgvTitle = new ImageView(this);
			imgvTitle.setImageResource(R.drawable.app_title2);
			flay.addView(imgvTitle, layp);

			imgv = new ImageView(this);
			imgv.setImageResource(R.drawable.mt_032_plus_white);
			imgv.setScaleType(ImageView.ScaleType.CENTER);
			imgv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View _view)
				{
					// Without the extra the detail page reads index -1, so it opens as a new host
					// with its delete button hidden.
					intnDetail.removeExtra(HostListDetail.EXTRA_HOST_INDEX);
					PushPage(intnDetail, 0, false, true);
				}
			});
			flay.addView(imgv, new FrameLayout.LayoutParams(40, 40, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}

		// Host List
		lstvHost = new MTListView(this, null);
		lstvHost.setPadding(0, 10, 0, 10);

		llay.addView(lstvHost);

		// These are the list view's own backing lists, so LoadData's clear and add calls change
		// what the adapter shows.
		a_Group = lstvHost.Group();
		a_Children = lstvHost.Children();		

		lstvHost.Init(
			new MTListAdapter(this, a_Group, a_Children, true)
			{
				@Override
				public View getChildView(int _iGroupPosition, int _iChildPosition, boolean _bLastChild, View _viewConvert, ViewGroup _parent)
				{
					TableLayout tlayResult;
					TableRow trow;
					ImageView imgvDetailDisclosure, imgvStatus;
					TextView txtvHostName, txtvAdminIP;

					// A convert view is reused only if it carries id 1200, set when built below;
					// the reuse branch reads the status image, text column and arrow back by the
					// child order the build branch adds them in.
					if (_viewConvert != null && _viewConvert.getId() == 1200)
					{
						tlayResult = (TableLayout) _viewConvert;
						trow = (TableRow) tlayResult.getChildAt(0);
						imgvStatus = (ImageView) trow.getChildAt(0);
						LinearLayout llay = (LinearLayout) trow.getChildAt(1);
						imgvDetailDisclosure = (ImageView) trow.getChildAt(2);
						txtvHostName = (TextView) llay.getChildAt(0);
						txtvAdminIP = (TextView) llay.getChildAt(1);
					}
					else
					{
						tlayResult = new TableLayout(cntx_Parent);
						// The text column both shrinks and stretches, so long text ellipsizes
						// instead of pushing the arrow off the row.
						tlayResult.setColumnShrinkable(1, true);
						tlayResult.setColumnStretchable(1, true);
						tlayResult.setId(1200);

						trow = new TableRow(cntx_Parent);
						tlayResult.addView(trow);

						// 좌측 Status
						imgvStatus = new ImageView(cntx_Parent);
						imgvStatus.setPadding(10, 0, 0, 0);
						TableRow.LayoutParams layp = new TableRow.LayoutParams();
						layp.gravity = Gravity.CENTER; 
						trow.addView(imgvStatus, layp);

						// 중간 영역
						LinearLayout llay = new LinearLayout(cntx_Parent);
						llay.setOrientation(LinearLayout.VERTICAL);
						llay.setPadding(10, 2, 10, 2);
						trow.addView(llay, LayoutParams.FILL_PARENT, TABLE_ROW_HEIGHT);
						
						// 우측 화살표
						imgvDetailDisclosure = new ImageView(cntx_Parent);
						imgvDetailDisclosure.setMinimumHeight(48);
						imgvDetailDisclosure.setPadding(5, 0, 5, 0);
						imgvDetailDisclosure.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View _view)
							{
								// The arrow's view id holds the child position set at bind time,
								// which the detail page uses as the host index; the listener stays
								// on a reused view, so the id is refreshed on every bind.
								intnDetail.putExtra(HostListDetail.EXTRA_HOST_INDEX, _view.getId());
								PushPage(intnDetail, 0, false, true);
							}
						});
						trow.addView(imgvDetailDisclosure, layp);

						txtvHostName = new TextView(cntx_Parent);
						txtvHostName.setEllipsize(TruncateAt.END);
						txtvHostName.setGravity(Gravity.CENTER_VERTICAL);
						txtvHostName.setShadowLayer(0.2F, 0, 1, Color.WHITE);
						txtvHostName.setSingleLine(true);
						txtvHostName.setTextColor(Color.DKGRAY);
						txtvHostName.setTextSize(18.0F);
						txtvHostName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
						txtvHostName.setWidth(LayoutParams.FILL_PARENT);
						llay.addView(txtvHostName);

						txtvAdminIP = new TextView(cntx_Parent);
						txtvAdminIP.setEllipsize(TruncateAt.END);
						txtvAdminIP.setGravity(Gravity.CENTER_VERTICAL);
						txtvAdminIP.setSingleLine(true);
						txtvAdminIP.setTextColor(Color.GRAY);
						txtvAdminIP.setTextSize(16.0F);
						txtvAdminIP.setWidth(LayoutParams.FILL_PARENT);
						llay.addView(txtvAdminIP);
					}

					if (tlayResult != null)
					{
						int iPaddingTop = 0, iResId;

						// Group 0 is the QR row: fixed text, the second line collapsed to zero
						// height and no arrow.
						if (_iGroupPosition == 0) // index 0
						{
							imgvStatus.setImageResource(R.drawable.menu_qrconnect);
							txtvHostName.setHeight(TABLE_ROW_HEIGHT);
							txtvHostName.setText(R.string.HostList_QRConnect);
							txtvAdminIP.setHeight(0);
							imgvDetailDisclosure.setVisibility(View.GONE);
						}
						else
						{
							MTHost host = (MTHost) getChild(_iGroupPosition, _iChildPosition);
							if (host != null)
							{
								// An empty name gives the whole 50 px to the second line.
								if (host.sHostName.length() == 0)
								{
									txtvHostName.setHeight(0);
									txtvAdminIP.setHeight(TABLE_ROW_HEIGHT);
								}
								else
								{
									txtvHostName.setHeight(TABLE_ROW_HEIGHT / 2);
									txtvAdminIP.setHeight(TABLE_ROW_HEIGHT / 2);
								}
								// Green if this row is the selected host and the manager reports a
								// connection, silver if selected but not connected, clear for
								// every other row.
								imgvStatus.setImageResource(_iChildPosition == iHostIndex ? (main.APP.mtHostManager.IsConnected() ? R.drawable.mt_016_ball_green : R.drawable.mt_016_ball_silver) : R.drawable.mt_016_ball_clear);
								txtvHostName.setText(host.sHostName);
								// The second line shows the UID when one is set, otherwise the
								// admin IP.
								txtvAdminIP.setText(host.sUID.length() > 0 ? host.sUID : host.sAdminIP);
								imgvDetailDisclosure.setId(_iChildPosition);
								imgvDetailDisclosure.setImageResource(R.drawable.mt_032_detail_disclosure_gray);
								imgvDetailDisclosure.setVisibility(View.VISIBLE);
							}
						}

						// The first row of a group picks the _r12 background if it is also the
						// last child, else _t12; later rows pick _b12 when last, else the plain
						// one. Group 0's first row gets 2 px top padding, group 1's 12 px.
						if (_iChildPosition == 0) // Header (Group first row)
						{
							iPaddingTop = _iGroupPosition == 0 ? 2 : 12;
							iResId = (_bLastChild) ? R.drawable.mt_rect_08black_c0white_r12 : R.drawable.mt_rect_08black_c0white_t12;
						}
						else
							iResId = (_bLastChild) ? R.drawable.mt_rect_08black_c0white_b12 : R.drawable.mt_rect_08black_c0white;

						tlayResult.setPadding(10, iPaddingTop, 10, 0);
						trow.setBackgroundResource(iResId);
					}
					return tlayResult;
				}
			},
			new OnChildClickListener()
			{
				@Override
				public boolean onChildClick(ExpandableListView _lstv, View _view, int _iGroupPosition, int _iChildPosition, long _id)
				{
					boolean bResult = true;

					// Group 0 sends the scanner's SCAN intent in QR mode; a row in any other group
					// connects the host at that child position.
					if (_iGroupPosition == 0) // QR-Connect
					{
						Intent intn = new Intent("com.google.zxing.client.android.SCAN");
						intn.putExtra("com.google.zxing.client.android.SCAN.SCAN_MODE", "QR_CODE_MODE");

						try
						{
							// The same request code is matched in onActivityResult; when no app
							// handles the intent an alert is shown instead.
							startActivityForResult(intn, 20130723);
						}
						catch (ActivityNotFoundException _e)
						{
							_e.printStackTrace();
							MTUtil.ShowAlert(ctrl_This, R.string._ErrorSystem, R.string._OperationFailed);
						}
					}
					else
						ConnectHost(_iChildPosition);

					return bResult;
				}
			});

		// Blank or null input leaves the scanned host unsaved; after the insert the new host is
		// taken to be the last entry of aHost, so index size()-1 is connected.
		hdlrInput = new MTUtil.MTStringCallback()
		{
			@Override
			public void OnResult(String _sResult)
			{
				if (_sResult != null && _sResult.trim().length() > 0)
				{
					mt_Host.sAdminPW = _sResult;
					main.APP.mtHostManager.InsertHostToDB(mt_Host);
					mt_Host = null;
					ConnectHost(main.APP.mtHostManager.aHost.size() - 1);
				}
			}
		};
		
		RegisterReceiver();
    }

	@Override
	protected void onActivityResult(int _iRequestCode, int _iResultCode, Intent _intn)
	{
		// QR code scan result
		if (_iRequestCode == 20130723)
		{
			if (_iResultCode == Activity.RESULT_OK)
			{
				// The scanned text is treated as the host's UID.
				String sUID = _intn.getStringExtra("SCAN_RESULT");
				if (sUID != null)
				{
					boolean bFound = false;
					List<Object> aHost = (main.APP.mtHostManager == null ? null : main.APP.mtHostManager.aHost); 
					if (aHost != null)
					{
						try
						{
							MTHost hostTemp;
							// Exact UID comparison; the first match sets iHostIndex and stops the
							// loop.
							for (int i = 0; i < aHost.size(); i++)
							{
								hostTemp = (MTHost) aHost.get(i);
								if (hostTemp != null && hostTemp.sUID.compareTo(sUID) == 0)
								{
									iHostIndex = i;
									bFound = true;
									break;
								}
							}

							if (bFound)
								ConnectHost(iHostIndex);
							else
							{
								// new Host
								mt_Host = new MTHost();
								mt_Host.sUID = sUID;
								MTUtil.ShowInputDialog(ctrl_This, getString(R.string._PleaseEnterPassword), null, null, null, true, hdlrInput);
							}
						}
						catch (IndexOutOfBoundsException _e)
						{
							_e.printStackTrace();
						}
					}
				}
			}
			else if (_iResultCode != Activity.RESULT_CANCELED)
				MTUtil.ShowAlert(this, R.string._ErrorSystem, R.string._OperationFailed);
		}
		else
			super.onActivityResult(_iRequestCode, _iResultCode, _intn);
	}

	@Override
	protected void OnNetworkMonitor(Intent _intn)
	{
		if (_intn != null)
		{
			boolean bConnected = false;
			// Connected only when the intent flag is true and the BSSID check also passes; the
			// manager gets the result either way, but the error view is shown only while this page
			// is active.
			if (_intn.getBooleanExtra("IsConnected", false) && MT_iMain.IsSameBSSID())
				bConnected = true;
			main.APP.mtHostManager.SetConnected(bConnected);

			if (bActive && !bConnected)
				MTUtil.ShowConnectionError(main.APP, viewAnimator, true);
		}
	}

	@Override
	public synchronized void LoadData(LoadDataTask _task)
	{
		iHostIndex = main.APP.mtHostManager.SelectedIndex();
		try
		{
			// Only the outer lists are cleared; group 1's child list is the manager's aHost list
			// itself, added without a copy.
			a_Group.clear();
			a_Children.clear();
			
			// qr connect
			List<Object> a_Temp = new ArrayList<Object>();
			// The string id only gives group 0 one child row; getChildView draws that row without
			// reading it.
			a_Temp.add(R.string.HostList_QRConnect);
			a_Group.add(null);
			a_Children.add(a_Temp);
			
			// host list
			a_Group.add(null);
			a_Children.add(main.APP.mtHostManager.aHost);
		}
        catch (IllegalArgumentException _e)
        {
        	_e.printStackTrace();
        }
        catch (UnsupportedOperationException _e)
        {
        	_e.printStackTrace();
        }

		// The list is refreshed through RefreshOnUiThread because view updates must run on the UI
		// thread.
		lstvHost.RefreshOnUiThread(this, true);
	}

	@Override
	public boolean OnBackPressed()
	{
		// When the base class does not handle back, switch to the main page and report it handled.
		boolean bResult = super.OnBackPressed();
		if (!bResult)
		{
			main.APP.SelectPage(-1, false);
			bResult = true;
		}
		return bResult;
	}

	/**
	 * Disconnects first, stores the chosen index in the host manager, then calls SelectPage(-1,
	 * true), where the home button passes false.
	 */
	private void ConnectHost(int _iIndex)
	{
		main.APP.mtHostManager.Disconnect();
		main.APP.mtHostManager.SetSelectedIndex(_iIndex);
		main.APP.SelectPage(-1, true);
	}
}
