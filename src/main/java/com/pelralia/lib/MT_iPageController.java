package com.pelralia.lib;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * A page hosted by the main activity group. Its own activity group holds the sub-pages it pushes
 * (MT_iPage, the media player, the image viewer), each shown on top of the page in viewAnimator.
 */
public class MT_iPageController extends ActivityGroup
{
	protected MT_iMain				mt_iMain;
	protected MT_iPageController	ctrl_This;
	protected ViewAnimator			viewAnimator;
	protected Bundle				bndl_Extras;
	protected boolean				bActive;

	/**
	 * 0 not loaded, 1 loading, 2 loaded, 3 reload requested. Only 0 and 3 start a load.
	 */
	protected volatile int			iDataLoad;

	private FrameLayout				flayLoading;
	private TextView				txtvLoading;
	private BroadcastReceiver		rcvrNetworkMonitor;
	private List<String>			aPageID = new ArrayList<String>();
	private int						iPageCount;

	/**
	 * Runs LoadData off the UI thread. A task made for a forced reload asks for it under the same
	 * lock as LoadData, so a load that is running cannot overwrite the request.
	 */
	public class LoadDataTask extends AsyncTask<Void, Void, Void>
	{
		private boolean bReload;

		public LoadDataTask(boolean _bReload)
		{
			bReload = _bReload;
		}

		@Override
		protected Void doInBackground(Void... _void)
		{
			synchronized (MT_iPageController.this)
			{
				if (bReload)
					iDataLoad = 3;
				LoadData(this);
			}
			return null;
		}
	}

	/**
	 * The subclasses call this instead of super.onCreate. The page starts in the given load state
	 * and active flag, and viewAnimator is left empty for the page's own view.
	 */
	protected void OnCreate(MT_iMain _mt_iMain, Bundle _bndlSavedInstanceState, int _iDataLoad, boolean _bActive)
	{
		super.onCreate(_bndlSavedInstanceState);

		mt_iMain = _mt_iMain;
		ctrl_This = this;
		iDataLoad = _iDataLoad;
		bActive = _bActive;
		bndl_Extras = getIntent().getExtras();

		setContentView(R.layout.mt_ipage_controller);
		viewAnimator = (ViewAnimator) findViewById(R.id._viuaPageController);
		flayLoading = (FrameLayout) findViewById(R.id._flayPageLoading);
		txtvLoading = (TextView) findViewById(R.id._txtvPageLoading);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		OnResume();
	}

	@Override
	protected void onPause()
	{
		OnPause(false);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (rcvrNetworkMonitor != null)
			unregisterReceiver(rcvrNetworkMonitor);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent _intn)
	{
		super.onNewIntent(_intn);
		OnNewIntent(_intn);
	}

	/**
	 * A Back key that reaches this child activity (a focused view of the page) goes to the main
	 * activity, which asks the page through OnBackPressed.
	 */
	@Override
	public void onBackPressed()
	{
		getParent().onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration _cnfg)
	{
		super.onConfigurationChanged(_cnfg);
		OnRotate();
	}

	/**
	 * Hands the main activity's network monitor broadcasts to OnNetworkMonitor.
	 */
	protected void RegisterReceiver()
	{
		rcvrNetworkMonitor = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context _cntx, Intent _intn)
			{
				OnNetworkMonitor(_intn);
			}
		};
		registerReceiver(rcvrNetworkMonitor, new IntentFilter(mt_iMain.sNetworkMonitorID));
	}

	protected void OnNetworkMonitor(Intent _intn)
	{
	}

	protected void OnRotate()
	{
	}

	public void LoadData(LoadDataTask _task)
	{
	}

	public void OnResume()
	{
		bActive = true;
		if (iDataLoad == 0 || iDataLoad == 3)
			new LoadDataTask(false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void OnPause(boolean _bKeepIndicator)
	{
		bActive = false;
		if (!_bKeepIndicator)
			SetLoadingVisible(false, false);
	}

	/**
	 * A pushed page is popped first; otherwise the subclass decides.
	 */
	public boolean OnBackPressed()
	{
		if (aPageID.isEmpty())
			return false;

		PopPage();
		return true;
	}

	public void OnNewIntent(Intent _intn)
	{
		setIntent(_intn);
		bndl_Extras = _intn.getExtras();
		SetNeedsReload();
	}

	public void OnActivityResult(int _iRequestCode, int _iResultCode, Intent _intn)
	{
		onActivityResult(_iRequestCode, _iResultCode, _intn);
	}

	/**
	 * Starts a load now, even when the page is already loaded.
	 */
	public void AsyncLoadData2(Object _objParam, boolean _bShowLoading)
	{
		if (_bShowLoading)
			SetLoadingVisible(true, false);
		new LoadDataTask(true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void SetNeedsReload()
	{
		iDataLoad = 3;
	}

	/**
	 * Shows a sub-page on top of this page. Each push starts a new instance under its own id, and
	 * the page counts as paused until it is popped.
	 */
	public void PushPage(Intent _intn, int _iTransition, boolean _bFullScreen, boolean _bAnimated)
	{
		String sID = "Page" + String.valueOf(++iPageCount);
		Window wndw = getLocalActivityManager().startActivity(sID, _intn);
		if (wndw != null)
		{
			aPageID.add(sID);
			OnPause(true);
			viewAnimator.setInAnimation(_bAnimated ? MTUtil.LoadAnimation(this, "mt_slide_in_from_right") : null);
			viewAnimator.setOutAnimation(_bAnimated ? MTUtil.LoadAnimation(this, "mt_slide_out_to_left") : null);
			viewAnimator.addView(wndw.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewAnimator.setDisplayedChild(viewAnimator.getChildCount() - 1);
		}
	}

	public void PopPage()
	{
		if (aPageID.isEmpty())
			return;

		String sID = aPageID.remove(aPageID.size() - 1);
		int iCount = viewAnimator.getChildCount();
		View view = viewAnimator.getChildAt(iCount - 1);
		viewAnimator.setInAnimation(MTUtil.LoadAnimation(this, "mt_slide_in_from_left"));
		viewAnimator.setOutAnimation(MTUtil.LoadAnimation(this, "mt_slide_out_to_right"));
		viewAnimator.setDisplayedChild(iCount - 2);
		viewAnimator.removeView(view);
		getLocalActivityManager().destroyActivity(sID, true);
		OnResume();
	}

	/**
	 * Called by a pushed page when its LoadData has filled its views.
	 */
	public void UpdatePageOnUiThread(final MT_iPage _page)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				_page.iDataLoad = 2;
				SetLoadingVisible(false, false);
			}
		});
	}

	/**
	 * The popup form shows the loading box without dimming the page.
	 */
	public void SetLoadingVisible(boolean _bVisible, boolean _bPopup)
	{
		flayLoading.setBackgroundColor(_bPopup ? Color.TRANSPARENT : 0x66000000);
		flayLoading.setVisibility(_bVisible ? View.VISIBLE : View.GONE);
	}

	public void SetLoadingVisibleOnUiThread(final boolean _bVisible, final boolean _bPopup)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SetLoadingVisible(_bVisible, _bPopup);
			}
		});
	}

	/**
	 * Sets the loading text. The page shows only the indeterminate spinner, which every caller
	 * asks for with -1 and true.
	 */
	public void SetLoadingParams(String _sText, int _iProgress, boolean _bIndeterminate)
	{
		txtvLoading.setText(_sText);
	}

	public void SetLoadingParamsOnUiThread(final String _sText, final int _iProgress, final boolean _bIndeterminate)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				SetLoadingParams(_sText, _iProgress, _bIndeterminate);
			}
		});
	}
}
