package com.pelralia.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * A map page. The main activity hands it the results and new intents that reach it.
 */
public class MT_iMap extends Activity
{
	public void OnActivityResult(int _iRequestCode, int _iResultCode, Intent _intn)
	{
		onActivityResult(_iRequestCode, _iResultCode, _intn);
	}

	public void OnNewIntent(Intent _intn)
	{
		setIntent(_intn);
	}
}
