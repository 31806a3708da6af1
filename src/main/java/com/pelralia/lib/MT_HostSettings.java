/*
 * Base class for a host settings screen that subclasses fill in: it builds an admin login dialog,
 * answers WebView HTTP auth requests, and attaches or detaches a settings view inside a parent
 * ViewGroup. Init must run first, because it creates the credential fields, the dialog builder and
 * both runnables that the other methods use. No code in this class assigns view_Settings, so it
 * must be set before AttachView posts rnblAttachView. The pending auth handler, the retry counter
 * and the dialog reference are shared between ShowLoginDialog, the dialog buttons and DetachView.
 * Most operations here are empty hooks or return false.
 */
package com.pelralia.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class MT_HostSettings {

  // Alert Tags
  public final static  int ALERT_TAG_ADMIN_PASSWORD      = 1;
  public final static  int ALERT_TAG_INTERNET_ACCESS     = 2;
  public final static  int ALERT_TAG_LOGIN               = 3;
  public final static  int ALERT_TAG_RESET               = 4;
  public final static  int ALERT_TAG_RESTART             = 5;
  public final static  int ALERT_TAG_SHUTDOWN            = 6;


  // Pages
  protected final static int PAGE_HOME               = 0x00;
  /**
   * These indices, with PAGE_HOME above, go to SelectPage, where only PAGE_HOME leads to LoadData
   * and any other index leads to Reload.
   */
  protected final static int PAGE_INTERNET_ACCESS    = 0x01;
  protected final static int PAGE_POWER_SAVING       = 0x02;
  protected final static int PAGE_WIFI_SECURITY      = 0x03;


  /**
   * Wraps the message in a banner; LogEnd closes it, and LogMessage logs plain text with a
   * trailing blank line.
   */
  protected void LogBegin(String _sFunction, String _sLog) {
    Log.v(LOG_FILE_NAME, " \n***********************************\n* " + _sFunction + " - begin" + "\n*----------------------------------\n" + _sLog);
  }

  protected void LogEnd(String _sFunction, String _sLog) {
    Log.v(LOG_FILE_NAME, _sLog + "\n*----------------------------------\n* " + _sFunction + " - end\n***********************************\n ");
  }

  protected void LogMessage(String _sLog) {
    Log.v(LOG_FILE_NAME, _sLog + "\n ");
  }

  /**
   * Used as the Logcat tag by the three log helpers, not as a file; it is an instance field, so a
   * subclass can change it.
   */
  protected String                     LOG_FILE_NAME        = "MT_HostSettings" ;



  // Views
  protected ViewGroup view_Parent;
  protected View view_Settings;

  protected Context cntx_Parent;
  protected LinearLayout     llayLogin;
  protected EditText         editAdminID;
  protected EditText         editAdminPW;
  protected EditText         editApPassword;

  protected int         iPageIndex;
  private   AlertDialog.Builder     bldrLogin;
  private   AlertDialog        dlogLogin;

  protected boolean      bDefaultAdminID;
  protected HttpAuthHandler hdlr_HttpAuth;
  /**
   * Set to 0 when the dialog opens and to 50 when Login is pressed; ShowLoginDialog counts it down
   * on automatic resubmissions.
   */
  protected int             iLoginRetry;

  protected int             iTimeout;
  protected Runnable        rnblAttachView;
  protected Runnable        rnblCallback;

  protected boolean               bApplyChange1;
  protected boolean               bApplyChange2;

  protected MTHost           mt_Host;

  protected MTUtil.MTProgressCallback hdlrCallback;


  //**********************************************

  public void AttachView(ViewGroup _view, boolean _bDefaultAdminID, MTUtil.MTProgressCallback _callback) {
    // Both fields are cleared before the settings view is added on the UI thread, so an earlier
    // login does not carry into this attach.
    view_Parent       = _view;
    bDefaultAdminID   = _bDefaultAdminID;
    hdlrCallback      = _callback;

    editAdminID.setText("");
    editAdminPW.setText("");
    ((Activity)cntx_Parent).runOnUiThread(rnblAttachView);
  }
  
  /**
   * This base version checks nothing; it only copies the credentials into the fields that the
   * auto-resubmit path reads.
   */
  public boolean CheckAuthentication(String _sID, String _sPW) {
    editAdminID.setText(_sID);
    editAdminPW.setText(_sPW);
    return true;
  }


  public void ConfirmReset() {

  }

  public void ConfirmRestart() {

  }

  public void ConfirmShutdown() {

  }

  public void DetachView(boolean _bCallback) {
    if(dlogLogin != null) {
      dlogLogin.dismiss();
    }

    // The login layout's parent, if it has one, is assumed to be a FrameLayout.
    FrameLayout  flay = (FrameLayout)llayLogin.getParent();
    if(flay != null) {
      flay.removeView(llayLogin);
    }

    if(_bCallback && hdlrCallback != null && view_Settings.isAttachedToWindow()) {
      // Posted through view_Settings before it is removed from its parent; rnblCallback calls
      // hdlrCallback without a null check, so it is only posted when a callback exists. A page
      // switch has already taken the view off the window: a post then would wait for the next
      // AttachView and send that Settings page home, so none is made.
      view_Settings.postDelayed(rnblCallback, 100);
    }

    // SelectPage runs while view_Parent is still set, so the home index is stored in iPageIndex
    // and the parent's tag before the view is removed.
    hdlr_HttpAuth = null;
    SelectPage(PAGE_HOME);
    if(view_Parent != null) {
      view_Parent.removeView(view_Settings);
      view_Parent = null;
    }
  }


  public void ApScanStart() {

  }

  public void ApScanStop() {

  }

  public void GetApClientInfo() {

  }

  public void GetApList() {

  }

  public void GetDeviceInfo() {

  }

  public void GetWiFiInfo() {

  }

  public boolean HasInternetConnection() {
    return false;
  }

  public boolean IsApClientEnable() {
    return false;
  }

  /**
   * This base version reports false even after AttachView.
   */
  public boolean IsViewAttached() {
    return false;
  }

  public void Init(Context _cntx, MTHost _mtHost) {
    cntx_Parent     = _cntx;
    mt_Host         = _mtHost;
    
    hdlr_HttpAuth   = null;

    llayLogin = new LinearLayout(cntx_Parent);
    llayLogin.setOrientation(LinearLayout.VERTICAL);
    llayLogin.setPadding(5, 5, 5, 0);

      // The ID field uses URI text input and no extract UI, so full-screen landscape editing does
      // not cover the dialog.
      editAdminID = new EditText(cntx_Parent);
      editAdminID.setHint(R.string._YourUsername);
      editAdminID.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      editAdminID.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_URI);
      editAdminID.setMaxWidth(280);
      editAdminID.setSingleLine();
      editAdminID.setText("");
      editAdminID.setTextColor(0xFF202020);
      editAdminID.setTextSize(16);
      llayLogin.addView(editAdminID, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

      editAdminPW = new EditText(cntx_Parent);
      editAdminPW.setHint(R.string._YourPassword);
      editAdminPW.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
      editAdminPW.setMaxWidth(280);
      editAdminPW.setSingleLine();
      editAdminPW.setText("");
      editAdminPW.setTextColor(0xFF202020);
      editAdminPW.setTextSize(16);
      llayLogin.addView(editAdminPW, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      MTUtil.SetEditTextInputPassword(cntx_Parent, editAdminPW, null, null);

    // One builder and one llayLogin serve every dialog shown, which is why DetachView and the
    // retry limit detach llayLogin from its parent.
    bldrLogin = new AlertDialog.Builder(cntx_Parent);
    bldrLogin.setView(llayLogin);
      // Cancel and back-out both cancel a pending HTTP auth request, report true to the callback
      // and drop the dialog reference.
      bldrLogin.setNegativeButton(R.string._Cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface _dlog, int _iButton) {
          _dlog.dismiss();
          if(hdlr_HttpAuth != null) {
            hdlr_HttpAuth.cancel();
            hdlr_HttpAuth = null;
          }
          if(hdlrCallback != null) {
            hdlrCallback.OnResult(true);
          }
          dlogLogin = null;
        }
      });

      bldrLogin.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface _dlog) {
          if(hdlr_HttpAuth != null) {
            hdlr_HttpAuth.cancel();
            hdlr_HttpAuth = null;
          }
          if(hdlrCallback != null) {
            hdlrCallback.OnResult(true);
          }
          dlogLogin = null;
        }
      });

      bldrLogin.setPositiveButton(R.string._Login, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface _dlog, int _iButton) {
          // Gives up to 50 automatic resubmissions in ShowLoginDialog before the dialog is offered
          // again.
          iLoginRetry = 50;
          _dlog.dismiss();

          // With no pending auth request, Login reloads data instead of answering a handler.
          if(hdlr_HttpAuth == null) {
            LoadData();
          }
          else {
            hdlr_HttpAuth.proceed(editAdminID.getText().toString(), editAdminPW.getText().toString());
          }

          dlogLogin = null;
        }
      });

    rnblAttachView = new Runnable() {
      @Override
      public void run() {
        // addView throws if view_Settings already has a parent, so AttachView must follow a
        // DetachView.
        view_Parent.addView(view_Settings, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }
    };

    rnblCallback = new Runnable() {
      @Override
      public void run() {
        // No null check here; DetachView posts this only when hdlrCallback is set.
        hdlrCallback.OnResult(true);
      }
    };

  }

  /**
   * This base version only hides the settings view.
   */
  public void LoadData() {
    if(view_Settings != null) {
      view_Settings.setVisibility(View.INVISIBLE);
    }
  }

  public void Redraw(boolean _bForce) {

  }

  public void Reload() {

  }

  public void Reset() {

  }

  public void Reboot() {

  }

  public void RemoveApClient(String _sSSID) {

  }

  public void ResetToDefault() {

  }

  /**
   * The page is recorded only while a parent is attached; the data call runs either way.
   */
  public void SelectPage(int _iIndex) {
    if(view_Parent != null) {
      iPageIndex = _iIndex;
      view_Parent.setTag(_iIndex);
    }

    if(_iIndex ==  PAGE_HOME)   {
      LoadData();
    }
    else {
      Reload();
    }
  }


  /**
   * The password argument is ignored here; the only effect is a forced redraw.
   */
  public void SetAdminPassword(String _sAdminPassword) {
    Redraw(true);
  }

  public void SetApClient(String _sApPassword, boolean _bEnable) {

  }

  public void SetDeviceName(String _sDeviceName) {

  }

  public void SetPowerSaving(int _iPowerSaving) {

  }
  
  public void SetTime(String _sDateTime) {
    
  }

  public void SetWiFiSecurity(String _sWiFiPassword, boolean _bEnable) {

  }

  public void ShowAdminPasswordDialog() {

  }

  public void ShowApPasswordDialog() {

  }

  public void ShowLoginDialog(HttpAuthHandler _hdlr) {

    // Only a request that arrives with no handler pending opens the dialog; the handler is kept so
    // Login or Cancel can answer it.
    if(hdlr_HttpAuth == null) {
      hdlr_HttpAuth = _hdlr;
      iLoginRetry   = 0;
      editAdminID.setText("");
      editAdminPW.setText("");

      dlogLogin = bldrLogin.show();

      EditText edit = editAdminID;
      // With a default admin ID, the ID comes from the host and focus moves to the password field.
      if(bDefaultAdminID) {
        editAdminID.setText(mt_Host.sAdminID);
        edit = editAdminPW;
      }

      edit.requestFocus();
      MTUtil.SetSoftInputVisible(cntx_Parent, edit, true);
    }
    else {
      // Re-submit the last entered credentials automatically
      Log.e("Settings", "onReceivedHttpAuthRequest: Auto-1");
      _hdlr.proceed(editAdminID.getText().toString(), editAdminPW.getText().toString());
      Log.e("Settings", "onReceivedHttpAuthRequest: Auto-2");

      // While iLoginRetry is 0 (dialog still open), requests are answered but not counted. After
      // Login sets it to 50, each request decrements it, and the 50th clears the handler so the
      // next request opens the dialog again.
      if(iLoginRetry > 0 && --iLoginRetry == 0) {
        hdlr_HttpAuth = null;
        ((FrameLayout)llayLogin.getParent()).removeView(llayLogin);
      }
    }
  }


}
