/*
 * Shows the host's settings: a blue header with a home button and title, below which LoadData
 * attaches the host's settings view into llaySettings once the settings data has loaded. The
 * progress callback drives the loading indicator and iDataLoad, and returns to the home page after
 * a successful result. Back navigation returns to the first settings subpage, or from there to
 * home. Pausing detaches the settings view from the page.
 */
package com.fennovio.ZDriveAir;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelralia.lib.MTUtil;
import com.pelralia.lib.MT_iMain;
import com.pelralia.lib.MT_iPageController;

public class Settings extends MT_iPageController
{
	/**
	 * Passed to AttachView; reports the start and the result of work done through the settings
	 * view.
	 */
	private MTUtil.MTProgressCallback hdlrCallback;
	private LinearLayout llaySettings;
	private Runnable rnblHome;

	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		OnCreate(main.SELF, _bndlSavedInstanceState, 0, false);

		// init variables.
		hdlrCallback = new MTUtil.MTProgressCallback()
		{
			// Progress is not shown; every progress step gets false.
			@Override // com.pelralia.lib.MTUtil.MTProgressCallback
			public boolean OnProgress(long _lProgress, int _iPercentage)
			{
				return false;
			}

			@Override // com.pelralia.lib.MTUtil.MTProgressCallback
			public void OnResult(boolean _bSuccessful)
			{
				// A pending reload (state 3) is kept so the next LoadData still runs; otherwise
				// the state becomes 2. On success, the page goes home on the UI thread.
				SetLoadingVisibleOnUiThread(false, false);
				if(iDataLoad != 3)
					iDataLoad = 2;
				if(_bSuccessful)
					runOnUiThread(rnblHome);
			}

			@Override // com.pelralia.lib.MTUtil.MTProgressCallback
			public void OnStart(Object _objParam)
			{
				SetLoadingVisibleOnUiThread(true, false);
				// Same rule as OnResult: state 3 is kept; otherwise the state is 1 while the work
				// runs.
				if(iDataLoad != 3)
					iDataLoad = 1;
			}
		};
		rnblHome = new Runnable()
		{
			@Override // java.lang.Runnable
			public void run()
			{
				// Sends the same SelectPage(-1, false) request as the home button.
				main.APP.SelectPage(-1, false);
			}
		};

		// init animator.
		viewAnimator.setBackgroundColor(Color.WHITE);
		llaySettings = new LinearLayout(this);
		llaySettings.setOrientation(LinearLayout.VERTICAL);
		viewAnimator.addView(llaySettings, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		{
			FrameLayout flay = new FrameLayout(this);
			flay.setBackgroundColor(0xFF005AFF);
			llaySettings.addView(flay, ViewGroup.LayoutParams.MATCH_PARENT, 60);
			{
				ImageView imgv = new ImageView(this);
				imgv.setImageResource(R.drawable.mt_032_home_white);
				imgv.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View _view)
					{
						main.APP.SelectPage(-1, false);
					}
				});
				FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; layp.leftMargin = 10;
				flay.addView(imgv, layp);

				FrameLayout.LayoutParams layp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layp1.gravity = Gravity.CENTER;
				ImageView imgv1 = new ImageView(this);
				imgv1.setImageResource(R.drawable.app_title2);
				flay.addView(imgv1, layp1);
			}
		}

		RegisterReceiver();
	}

	@Override // MT_iPageController
	protected void OnNetworkMonitor(Intent _intn)
	{
		if(_intn != null)
		{
			// Connected only when the IsConnected extra is true and the BSSID matches. The error
			// is shown only while this page is active and the connection is lost.
			boolean bConnected = _intn.getBooleanExtra("IsConnected", false) && MT_iMain.IsSameBSSID() ? true : false;
			main.APP.mtHostManager.SetConnected(bConnected);
			if(bActive && !bConnected)
				MTUtil.ShowConnectionError(main.APP, viewAnimator, true);
		}
	}

	@Override // MT_iPageController
	public synchronized void LoadData(LoadDataTask _task)
	{
		// Loads only from state 0 or 3. If LoadSettingsData fails, the page goes home instead of
		// attaching the settings view.
		if(iDataLoad == 0 || iDataLoad == 3)
		{
			iDataLoad = 1;
			SetLoadingVisibleOnUiThread(true, false);
			if(main.APP.mtHostManager.LoadSettingsData())
			{
				main.APP.mtHostManager.mt_Host.mtHostSettings.AttachView(llaySettings, true, hdlrCallback);
				iDataLoad = 2;
			}
			else
				runOnUiThread(rnblHome);
		}
	}

	@Override // MT_iPageController
	public boolean OnBackPressed()
	{
		// The base class gets the first chance at the back press; the tag is checked only if it
		// did not handle it.
		boolean bResult = super.OnBackPressed();
		if(!bResult)
		{
			int iViewGroup = 0;
			// The tag, when set, is an Integer naming the settings subpage. Absent or 0 means the
			// top level, so back goes home; any other value returns to subpage 0.
			Integer obj = (Integer)llaySettings.getTag();
			if(obj != null)
				iViewGroup = obj;
			if(iViewGroup == 0)
				main.APP.SelectPage(-1, false);
			else
				main.APP.mtHostManager.mt_Host.mtHostSettings.SelectPage(0);
			bResult = true;
		}

		return bResult;
	}

	@Override // MT_iPageController
	public void OnPause(boolean _bKeepIndicator)
	{
		if(bActive)
		{
			// The settings view is detached before the base pause, and only when a host and its
			// settings exist. The whole step is skipped when the page is not active.
			if(main.APP.mtHostManager.mt_Host != null && main.APP.mtHostManager.mt_Host.mtHostSettings != null)
				main.APP.mtHostManager.mt_Host.mtHostSettings.DetachView(true);
			super.OnPause(_bKeepIndicator);
		}
	}
}
