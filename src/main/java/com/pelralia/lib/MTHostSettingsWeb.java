/*
 * Shows the device's own admin page inside a WebView instead of driving it through requests, and
 * installs that view as view_Settings. Page start and finish are reported through hdlrCallback and
 * toggle iLoginRetry, HTTP authentication challenges go to ShowLoginDialog, and the overrides at
 * the end stop, load or reload the page before delegating to the base class.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MTHostSettingsWeb extends MT_HostSettings {
	private WebView webvSettings;

	@SuppressLint("SetJavaScriptEnabled")
	public MTHostSettingsWeb(Context _cntx, MTHost _mtHost) {
		Init(_cntx, _mtHost);
		webvSettings = new WebView(cntx_Parent);
		webvSettings.setBackgroundColor(Color.TRANSPARENT);
		WebSettings wset = webvSettings.getSettings();
		wset.setBuiltInZoomControls(true);
		wset.setDefaultTextEncodingName("utf-8");
		wset.setJavaScriptEnabled(true);
		wset.setLightTouchEnabled(false);
		// Focus is requested on touch down and up so fields in the page can take input; returning
		// false still leaves the event to the WebView for scrolling and clicks.
		webvSettings.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View _view, MotionEvent _evnt) {
				switch (_evnt.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:         if (!_view.hasFocus()) _view.requestFocus(); break;
					case MotionEvent.ACTION_MOVE:       break;
					case MotionEvent.ACTION_CANCEL:     break;
				}
				return false;
			}
		});

		// Each JavaScript dialog callback only logs and returns false, so the WebView's default
		// dialog handling still applies.
		webvSettings.setWebChromeClient(new WebChromeClient() {
			@Override public boolean onJsAlert(WebView _view, String _sUrl, String _sMessage, JsResult _result) {
				Log.e("Settings", "onJsAlert:\n    Url=" + _sUrl + "\nMessage=" + _sMessage + "\n Result=" + _result.toString() + "\n ");
				return false;
			}

			@Override public boolean onJsConfirm(WebView _view, String _sUrl, String _sMessage, JsResult _result) {
				Log.e("Settings", "onJsConfirm:\n    Url=" + _sUrl + "\nMessage=" + _sMessage + "\n Result=" + _result.toString() + "\n ");
				return false;
			}

			@Override public boolean onJsPrompt(WebView _view, String _sUrl, String _sMessage, String _sDefaultValue, JsPromptResult _result) {
				Log.e("Settings", "onJsPrompt:\n    Url=" + _sUrl + "\nMessage=" + _sMessage + "\nDefault=" + _sDefaultValue + "\n Result=" + _result.toString() + "\n ");
				return false;
			}
		});

        webvSettings.setWebViewClient(new WebViewClient() {
			// Notifies hdlrCallback, shows the view and resets iLoginRetry to 0, undoing the 50
			// set in onPageStarted.
			@Override public void onPageFinished(WebView _view, String _sUrl) {
				if (hdlrCallback != null) hdlrCallback.OnResult(false);
				webvSettings.setVisibility(View.VISIBLE);
                iLoginRetry = 0;
                Log.e("Settings", "onPageFinished: " + _sUrl);
			}

			@Override public void onPageStarted(WebView _view, String _sUrl, Bitmap _bmapFavicon) {
				if (hdlrCallback != null) hdlrCallback.OnStart(null);
                iLoginRetry = 50;
                Log.e("Settings", "onPageStarted: " + _sUrl);
            }

			@Override public void onReceivedError(WebView _view, int _iErrorCode, String _sDescription, String _sFailingUrl) {
				Log.e("Settings", "onReceivedError:\n        Url=" + _sFailingUrl + "\nDescription=" + _sDescription + "\n  ErrorCode=" + String.valueOf(_iErrorCode) + "\n ");
			}

			@Override public void onReceivedHttpAuthRequest(WebView _view, HttpAuthHandler _hdlr, String _sHost, String _sRealm) { ShowLoginDialog(_hdlr); }
			// mailto: and tel: links return true, so the WebView does not navigate to them; every
			// other URL loads inside the view.
			@Override public boolean shouldOverrideUrlLoading(WebView _view, String _sUrl) { boolean bResult = _sUrl.startsWith("mailto:") || _sUrl.startsWith("tel:"); Log.e("Settings", "shouldOverrideUrlLoading: " + _sUrl); return bResult; }
		});
		view_Settings = webvSettings;
	}
	
	/**
	 * Loading is stopped before the base class detaches the view.
	 */
	@Override public void DetachView(boolean _bCallback) { webvSettings.stopLoading(); super.DetachView(_bCallback); }
	@Override public void LoadData() { webvSettings.loadUrl(mt_Host.sAdminUrl); super.LoadData(); }
	@Override public void Reload() { webvSettings.reload(); super.Reload(); }
}
