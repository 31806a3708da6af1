package com.pelralia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A sub-page that a page controller pushes on top of itself (HostListDetail, the media player,
 * the image viewer). Its LoadData runs on the UI thread, since it fills the page's views, and ends
 * by handing the page back to its controller.
 */
public class MT_iPage extends Activity
{
	protected MT_iPageController	ctrl_Page;
	protected MT_iPage				page_This;
	protected Bundle				bndl_Extras;
	protected boolean				bActive;

	/**
	 * 0 not loaded, 2 loaded (set by the controller's UpdatePageOnUiThread), 3 reload requested.
	 */
	protected volatile int			iDataLoad;

	protected void OnCreate(Bundle _bndlSavedInstanceState, int _idLayout)
	{
		super.onCreate(_bndlSavedInstanceState);
		setContentView(_idLayout);

		page_This = this;
		ctrl_Page = (MT_iPageController) getParent();
		bndl_Extras = getIntent().getExtras();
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
		bActive = false;
		super.onPause();
	}

	/**
	 * A Back key that reaches the page (a focused view of it) goes up to the main activity, which
	 * pops the page; finishing a child activity would finish its parents.
	 */
	@Override
	public void onBackPressed()
	{
		getParent().onBackPressed();
	}

	public void OnResume()
	{
		bActive = true;
		LoadData(null);
	}

	public void LoadData(MT_iPageController.LoadDataTask _task)
	{
	}

	public void OnActivityResult(int _iRequestCode, int _iResultCode, Intent _intn)
	{
		onActivityResult(_iRequestCode, _iResultCode, _intn);
	}

	public void OnNewIntent(Intent _intn)
	{
		setIntent(_intn);
		bndl_Extras = _intn.getExtras();
		iDataLoad = 3;
	}
}
