/*
 * Abstract ActivityGroup base that shows a splash logo and then a loading animation, while
 * Initialize runs off the UI thread. OnLoad is called once a countdown of Start calls reaches
 * zero. Activity results, new intents, menus, search and back presses are forwarded to the current
 * child activity or tab page. The running instance and the bound media player service are
 * published through the static SELF and MEDIA_PLAYER_SERVICE. Screen and content sizes are
 * measured here, and optional heartbeat and network-change broadcasts use action strings unique to
 * each instance.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MT_iMain extends ActivityGroup {

	public static final int	MEDIA_TEXT   = 0x00;
	public static final int	MEDIA_AUDIO  = 0x01;
	public static final int	MEDIA_IMAGE  = 0x02;
	public static final int	MEDIA_VIDEO  = 0x03;
	
	public static final String EXTRA_IS_CONNECTED	= "IsConnected";
	
	/**
	 * Set in OnCreate and cleared in onDestroy, so it is null outside that span.
	 */
	public static MT_iMain				SELF;
	/**
	 * Reset to null in OnCreate; set only when a bound service's Init succeeds, and cleared again
	 * on failure or disconnect.
	 */
	public static MTMediaPlayerService	MEDIA_PLAYER_SERVICE;
	
	public static String sCurrentBSSID;
	
	/**
	 * Log tag used by LogBegin, LogEnd and LogMessage; protected and static, so a subclass may
	 * replace it for every instance.
	 */
	protected static String LOG_FILE_NAME = "MT_iMain";
	
	public        	Resources  		rsrcMain;
	public          int    			iScreenWidth;
	public          int    			iScreenHeight;
	public          float  			fScreenScale;
	public          int    			iStatusBarHeight;
	public          int    			iTitleBarHeight;
	/**
	 * Stays 0 until Start measures it, so an earlier UpdateScreenSize takes the content height as
	 * the full screen height.
	 */
	public          int    			iContentTop;
	public          int    			iContentHeight;
	
	/**
	 * Made unique per instance from toString plus the creation time, and used as the base of the
	 * heartbeat and network-monitor action strings.
	 */
	public          String 			sBroadcastID;
	public          String 			sHeartBeatID;
	public          String 			sNetworkMonitorID;

	protected MTButtonBarController	btnbTab;
	protected ServiceConnection		sconMediaPlayer;
	protected Intent				intnMediaPlayer;
	protected Intent				intnHeartBeat;
	protected Intent				intnNetworkMonitor;
	protected Timer					timrHeartBeat;
	protected BroadcastReceiver		rcvrNetworkMonitor;
	/**
	 * Minimum time in ms that the loading view stays up before its Start call.
	 */
	public     		int    			iStartDelay;
	/**
	 * Number of Start calls still needed before OnLoad runs; 0 means started.
	 */
	public          int    			iStartCount;
	private 		Runnable   		rnblUpdateScreenSize;
	/**
	 * True removes the splash and loading children in Start; false only advances the animator to
	 * its next child.
	 */
	protected       boolean			bClearSplash;
	protected		ViewAnimator	viuaMain;

	@Override
	protected void onStop() {
		// Runs on every stop, not only at exit; the base SaveSettings does nothing.
		SaveSettings();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Each resource is released only if it was created, since the heartbeat, monitor and media
		// service are all optional.
		if (timrHeartBeat != null)
			timrHeartBeat.cancel();

		if (rcvrNetworkMonitor != null)
		{
			unregisterReceiver(rcvrNetworkMonitor);
			rcvrNetworkMonitor = null;
		}
			
		// stop and unbind from MTMediaPlayerService
		if (sconMediaPlayer != null) unbindService(sconMediaPlayer);
		if (intnMediaPlayer != null) stopService(intnMediaPlayer);
		
		super.onDestroy();
		// Cleared after super.onDestroy, so SELF still points here while the children are torn
		// down.
		SELF = null;
	}
	
	@Override
	protected void onActivityResult(int _iRequestCode, int _iResultCode, Intent _intn) {
		// Only RESULT_OK results reach the child; the type checks run in order, and a child of any
		// other type gets nothing.
		if (_iResultCode == RESULT_OK)
		{
			Activity acty = getLocalActivityManager().getCurrentActivity();
			if (acty != null)
			{
				if (acty instanceof MT_iPageController) 
					((MT_iPageController) acty).OnActivityResult(_iRequestCode, _iResultCode, _intn);
				else if (acty instanceof MT_iPage) 
					((MT_iPage) acty).OnActivityResult(_iRequestCode, _iResultCode, _intn);
				else if (acty instanceof MT_iMap)
					((MT_iMap) acty).OnActivityResult(_iRequestCode, _iResultCode, _intn);
			}
		}
		else
			super.onActivityResult(_iRequestCode, _iResultCode, _intn);
	}
	
	@Override
	protected void onNewIntent(Intent _intn) {
		Activity acty = getLocalActivityManager().getCurrentActivity();
		if (acty != null)
		{
			if (acty instanceof MT_iPageController) 
				((MT_iPageController) acty).OnNewIntent(_intn);
			else if (acty instanceof MT_iPage) 
				((MT_iPage) acty).OnNewIntent(_intn);
			else if (acty instanceof MT_iMap)
				((MT_iMap) acty).OnNewIntent(_intn);
		}
	}
	
	@Override
	public void onBackPressed() {
		boolean bResult = false;
		
		// Without a tab bar the current child activity is asked; with one, the context of the tab
		// bar's current page is asked. Each answers true when it handled the press itself.
		if (btnbTab == null)
		{
			Activity acty = getLocalActivityManager().getCurrentActivity();
			if (acty != null)
			{
				if (acty instanceof MT_iPageController)
				{
					MT_iPageController pctr = (MT_iPageController)acty;
					bResult = pctr.OnBackPressed();
				}
				else
					bResult = false;
			}
		}
		else
		{
			View view = btnbTab.CurrentPage();
			if (view != null)
			{
				Context cntx = view.getContext();
				if (cntx instanceof MT_iPageController)
				{
					MT_iPageController pctr = (MT_iPageController)cntx;
					bResult = pctr.OnBackPressed();
				}
				else
					bResult = false;
			}
		}
		
		// The base CanExit always returns false after showing its dialog, so this branch runs only
		// when a subclass returns true; otherwise exit happens through the dialog's callback.
		if (!bResult && CanExit())
		{
            super.onBackPressed();
			Finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration _cnfg) {
		super.onConfigurationChanged(_cnfg);
		// Re-measures the screen, for example after rotation, and passes the new content height on
		// to the tab bar.
		UpdateScreenSize();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem _item) {
	    // Menu and search calls go to the current child activity, and return false when there is
	    // none.
	    Activity acty = getLocalActivityManager().getCurrentActivity();
	    
	    if (acty == null)
	        return false;
	    else
	        return acty.onOptionsItemSelected(_item);
	}
    
    @Override
    public boolean onPrepareOptionsMenu(Menu _menu) {
        Activity acty = getLocalActivityManager().getCurrentActivity();
        
        if (acty == null)
            return false;
        else
            return acty.onPrepareOptionsMenu(_menu);
    }
    
    @Override
    public boolean onSearchRequested() {
        Activity acty = getLocalActivityManager().getCurrentActivity();
        
        if (acty == null)
            return false;
        else
            return acty.onSearchRequested();
    }
    
    private void ShowLoading() {
    	// Advances from the splash to the loading view; the measurement below waits 200 ms before
    	// reading that view.
    	viuaMain.showNext();
    	
    	viuaMain.postDelayed(new Runnable() {
    		
    		@Override
    		public void run() {

				// A one-element array, so the value can be changed here and still read by the
				// inner Runnable, which may only capture final locals.
				final int[] iDelay = {iStartDelay};
				FrameLayout flay = (FrameLayout) viuaMain.getCurrentView();
				if (flay != null)
				{
		    		View view = flay.getChildAt(0);
		    		if (view != null && view instanceof ImageView)
		    		{
		    			Drawable drbl = ((ImageView)view).getDrawable();
		    			if (drbl != null && drbl instanceof AnimationDrawable)
		    			{
		    				AnimationDrawable drblAnimation = (AnimationDrawable) drbl;
		    				if (drblAnimation != null)
		    				{
		    					// wait for the whole loading animation, but at least the start delay
		    					iDelay[0] = 200;
		    					// For example, three frames of 100 ms give 200 + 300 = 500 ms,
		    					// raised to 1000 if iStartDelay is 1000. Without an
		    					// AnimationDrawable the delay stays at iStartDelay.
		    					for (int i = drblAnimation.getNumberOfFrames() - 1; i >= 0; i--)
		    						iDelay[0] += drblAnimation.getDuration(i);
		    					if (iDelay[0] < iStartDelay) iDelay[0] = iStartDelay;
		    					drblAnimation.start();
		    				}
		    			}
		    		}
				}
				
				viuaMain.postDelayed(new Runnable() {
					@Override
					public void run() {
						// This is one of the two built-in Start calls counted by the +2 in
						// OnCreate.
						MT_iMain.this.Start();						
					}
				}, iDelay[0]);
    		}
    	}, 200);
    }
    
    protected void Finish() {
    	finish();
    }

	protected void Initialize() {
		// get IMEI and Number
		MTUtil.GetIMEIandNumber(this);
		
		//set screen light on
		MTUtil.SetScreenLightOn(this);
	}
	
    /**
     * Does nothing while a service is already published. The callback fires only when the binder
     * yields a service, with Init's result.
     */
    protected void InitMediaPlayerService(final int _iNotificationID, PendingIntent _intnPending, final Notification _notiStatus, final int _iVideoLogCount, final MTUtil.MTBooleanCallback _callback) {
    	if (MEDIA_PLAYER_SERVICE == null)
		{
    		// set notification pending intent
    		final PendingIntent intnPending;
    		// With no pending intent given, the notification opens the MTMediaPlayer activity.
    		if (_intnPending == null)
    			intnPending = PendingIntent.getActivity(MT_iMain.this, 0, new Intent(MT_iMain.this, MTMediaPlayer.class), 0);
    		else
    			intnPending = _intnPending;

            intnMediaPlayer = new Intent(this, MTMediaPlayerService.class);
            // An earlier binding whose service failed Init or was disconnected is released first.
            if (sconMediaPlayer != null) unbindService(sconMediaPlayer);
            
            sconMediaPlayer = new ServiceConnection() {
            	@Override
            	public void onServiceConnected(ComponentName _sName, IBinder _service) {
            		MTMediaPlayerService.MTMediaPlayerBinder binder = (MTMediaPlayerService.MTMediaPlayerBinder)_service;
            		MT_iMain.MEDIA_PLAYER_SERVICE = binder.GetService();
            		if (MEDIA_PLAYER_SERVICE != null)
            		{
            			// A notification manager is passed only when a status notification is
            			// supplied.
            			boolean bResult = MT_iMain.MEDIA_PLAYER_SERVICE.Init(
            							_iNotificationID, 
            							(_notiStatus == null ? null : (NotificationManager) MT_iMain.this.getSystemService(Context.NOTIFICATION_SERVICE)), 
            							intnPending,
            							_notiStatus,
            							_iVideoLogCount);
            			if (!bResult)
            				MT_iMain.MEDIA_PLAYER_SERVICE = null;
            			
            			_callback.OnResult(bResult);
            		}
            	}

            	@Override
            	public void onServiceDisconnected(ComponentName _sName) {
            		MT_iMain.MEDIA_PLAYER_SERVICE = null;
            	}
            };
            
            // The service is started as well as bound, so it keeps running after unbinding until
            // stopService in onDestroy.
            startService(intnMediaPlayer);
            bindService(intnMediaPlayer, sconMediaPlayer, Context.BIND_AUTO_CREATE);
		}
    }
	
	protected void LogBegin(String _sFunction, String _sLog) {
		Log.v(LOG_FILE_NAME, " \n***********************************\n* "
				+ _sFunction
				+ " - begin\n*----------------------------------\n" + _sLog);
	}

	protected void LogEnd(String _sFunction, String _sLog) {
		Log.v(LOG_FILE_NAME, _sLog + "\n*----------------------------------\n* "
				+ _sFunction + " - end\n***********************************\n ");
	}

	protected void LogMessage(String _sLog) {
		Log.v(LOG_FILE_NAME, _sLog + "\n ");
	}

    public abstract void OnLoad();
    
    /**
     * Must be called from the subclass's onCreate, because it calls super.onCreate itself. The
     * subclass passes the number of its own Start calls, usually made through StartOnUiThread.
     */
    protected void OnCreate(Bundle _bndlSavedInstanceState, int _iStartDelay, int _iStartCount) {
        super.onCreate(_bndlSavedInstanceState);

        SELF = this;
        rsrcMain = getResources();
        
        sBroadcastID = toString() + String.valueOf(System.currentTimeMillis());
        sHeartBeatID = "HB_" + sBroadcastID;
        sNetworkMonitorID = "NM_" + sBroadcastID;
        
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(MTUtil.GetIdentifier(this, "main", "layout"));

        iStartDelay = _iStartDelay;
        // Adds the two internal Start calls, from the Initialize task and from ShowLoading. For
        // example, _iStartCount = 1 gives 3, and OnLoad runs on the third call.
        iStartCount = _iStartCount + 2;
        bClearSplash = true;
        // Forces InitMediaPlayerService to bind again for this instance, even if a static value is
        // left over from an earlier one.
        MEDIA_PLAYER_SERVICE = null;
        
        // Kept in a field so SetFullScreen can post the same Runnable to re-measure after a window
        // flag change.
        rnblUpdateScreenSize = new Runnable() {

			@Override
			public void run() {
			    UpdateScreenSize();
			}
        };
        
        // Initialize runs off the UI thread, and Start is called on the UI thread when it
        // finishes. viuaMain is found first, since Initialize hands it on (e.g. to the host
        // manager, for its connection alerts).
        viuaMain = (ViewAnimator) findViewById(MTUtil.GetIdentifier(this, "_viuaMain", "id"));
        new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... _void) {
			    MT_iMain.this.Initialize();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void _void) {
				// onPostExecute runs on the UI thread, so this Start call is counted there after
				// Initialize has finished.
				MT_iMain.this.Start();
			}
        }.execute();
        
        UpdateScreenSize();
        
        TextView txtv = (TextView) findViewById(MTUtil.GetIdentifier(this, "_txtvSplashVersion", "id"));
        if (txtv != null)
        {
        	try {
        		PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        		txtv.setText("version " + pi.versionName);
        	}
        	catch (PackageManager.NameNotFoundException _e) {
        		_e.printStackTrace();
			}
        }
        
        if (viuaMain != null)
        {
        	final FrameLayout flay = (FrameLayout) viuaMain.getCurrentView();
        	if (flay != null)
        	{
        		final ImageView imgv = (ImageView) flay.getChildAt(0);
        		// With a logo drawable, the logo animates first and the loading view follows when
        		// it ends; without one, loading starts at once.
        		if (imgv != null && imgv.getDrawable() != null)
        		{
        			// Makes the animator's switch from splash to loading view last one second each
        			// way.
        			viuaMain.getInAnimation().setDuration(1000);
        			viuaMain.getOutAnimation().setDuration(1000);
	        		Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.mt_splash_logo);
	                anim1.setAnimationListener(new Animation.AnimationListener() {
	                    
	                    @Override
	                    public void onAnimationStart(Animation _anim) {
	                    }
	                    
	                    @Override
	                    public void onAnimationRepeat(Animation _anim) {
	                    }
	                    
	                    @Override
	                    public void onAnimationEnd(Animation _anim) {
	                    	imgv.setVisibility(View.INVISIBLE);
	                    	ShowLoading();
	                    }
	                });
	                imgv.startAnimation(anim1);
        		}
        		else
        			ShowLoading();
        	}
        }
    }
    
    public void CallVoiceSearch(int _iRequestCode) {
        PackageManager pckm = getPackageManager();
        // Voice search is launched only if some activity can handle speech recognition; the result
        // comes back through onActivityResult with this request code.
        List<ResolveInfo> l_ResolverInfo = pckm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        if (!l_ResolverInfo.isEmpty()) {
            Intent intn = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            
            if (intn != null) {
                intn.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                              RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                intn.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");

                startActivityForResult(intn, _iRequestCode);
            }
        } else
        	MTUtil.ShowAlert(SELF, "Voice Recognizer not present", "");
    }

    public boolean CanExit() {
    	// Shows the exit confirmation and returns false at once; a yes answer later calls Finish
    	// from the dialog's callback.
    	MTUtil.ShowConfirmation(this, 
    			getString(MTUtil.GetIdentifier(this, "_ConfirmExit", "string")), 
    			null, null, null, new MTUtil.MTBooleanCallback() {
    				
					@Override
					public void OnResult(boolean _bResult) {
						if (_bResult) Finish();
					}
				});
        
    	return false;
    }
    
    public int ContentHeight() {
    	// Uses the tab bar's own content height when one is set up.
    	return (btnbTab == null ? iContentHeight : btnbTab.ContentHeight());
    }

    public void InitSettings() {
        
    }
    
	public boolean InitTabBar(int _idTabBar) {
		// Sizes the tab bar to the current iContentHeight, which is right only after Start or
		// UpdateScreenSize has measured it. Returns whether the view was found.
		btnbTab = (MTButtonBarController) findViewById(_idTabBar);
		if (btnbTab != null)
		    btnbTab.SetHeight(iContentHeight);
		
		return btnbTab != null;
	}
    
    public boolean IsStarted() {
    	return iStartCount == 0;
    }
    
    public void SaveSettings() {
    }

	@SuppressLint("NewApi")
	public void SetFullScreen(boolean _bFullScreen) {
		Window wndw = getWindow();
		wndw.setFlags(_bFullScreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Re-measured 100 ms later on the decor view's queue, not at once.
		wndw.getDecorView().postDelayed(rnblUpdateScreenSize, 100);
	}

	public synchronized void Start() {
		// The !IsStarted check stops the count from going below zero, so extra calls after start
		// do nothing. The method is synchronized because callers may come from different threads.
		if (!IsStarted() && --iStartCount == 0)
		{
			LogBegin("Start", "");
			
            Rect rect = new Rect();
		    Window wndw = getWindow();
	        wndw.getDecorView().getWindowVisibleDisplayFrame(rect); 

	        // The visible frame's top is the status bar height. For example, a frame top of 25, a
	        // content view top of 0 and a screen height of 800 give contentTop 25, contentHeight
	        // 775 and titleBar 0.
	        iStatusBarHeight = rect.top;
	        iContentTop = Math.max(wndw.findViewById(Window.ID_ANDROID_CONTENT).getTop(), iStatusBarHeight);
	        iContentHeight = iScreenHeight - iContentTop;
	        iTitleBarHeight = iContentTop - iStatusBarHeight;

	        LogMessage("Screen Size....: " + String.valueOf(iScreenWidth) + "x" + String.valueOf(iScreenHeight) 
		                + "\nStatusBarHeight: " + String.valueOf(iStatusBarHeight)
		                + "\nTitleBarHeight.: " + String.valueOf(iTitleBarHeight)
		                + "\nContentTop.....: " + String.valueOf(iContentTop)
		                + "\nContentHeight..: " + String.valueOf(iContentHeight));
	        
	        if (bClearSplash)
	        {
	        	// Removes the displayed child and every child before it, down to index 0, so the
	        	// splash and loading views are dropped.
	        	int i = viuaMain.getDisplayedChild();
	        	while (i >= 0)
	        	{
	        		viuaMain.removeViewAt(i);
	        		i--;
	        	}
	        	System.gc();
	        }
	        else
	        	viuaMain.showNext();
	        
	        OnLoad();
	        LogEnd("Start", "");
        }
	}
	
	public void StartHeartBeat(int _iIntervalMSec) {
		// Runs only once; later calls keep the first timer and interval.
		if (intnHeartBeat == null && timrHeartBeat == null)
		{
			intnHeartBeat = new Intent(sHeartBeatID);
			
			timrHeartBeat = new Timer();
			// The timer thread sends the sHeartBeatID broadcast 1 ms after scheduling and then
			// every _iIntervalMSec.
			timrHeartBeat.schedule(new TimerTask() {
				
				@Override
				public void run() {
					MT_iMain.this.sendBroadcast(intnHeartBeat);
				}
			}, 1, _iIntervalMSec);
		}
	}

	public void StartNetworkMonitor() { 
		if (intnNetworkMonitor == null)
			intnNetworkMonitor = new Intent(sNetworkMonitorID);

        if (rcvrNetworkMonitor == null)
		{
			// Turns each system connectivity change into a broadcast on sNetworkMonitorID,
			// carrying the current state as the boolean EXTRA_IS_CONNECTED. The same Intent is
			// reused, and its extra is overwritten each time.
			rcvrNetworkMonitor  = new BroadcastReceiver() {
	    	    @Override
	    	    public void onReceive(Context _cntx, Intent _intn) {
	    	    	LogBegin("StartNetworkMonitor", "onReceive() begin");
	    			intnNetworkMonitor.putExtra(EXTRA_IS_CONNECTED, MTUtil.IsConnected(_cntx));
	    			sendBroadcast(intnNetworkMonitor);
	    	    	LogEnd("StartNetworkMonitor", "onReceive() end");
	    	    }
			};
    	    registerReceiver(rcvrNetworkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    }
	}
	
	public void StartOnUiThread() {
		// Lets code running off the UI thread count down Start on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MT_iMain.this.Start();
			}
		});
	}
	
	public MTButtonBarController TabBar() {
		return btnbTab;
	}

	public void UpdateScreenSize() {
    	DisplayMetrics disp = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(disp);
    	iScreenHeight = disp.heightPixels;
    	iScreenWidth = disp.widthPixels;
    	// The scale is relative to a 320-pixel width; for example, 480 px gives 1.5. If that
    	// equals the display density (1.5 here), the scale is set to 1.0 instead.
    	fScreenScale = iScreenWidth / 320.0f;
    	if (disp.density == fScreenScale) fScreenScale = 1.0f;
    	// In full screen the whole height is content; otherwise the height above iContentTop is
    	// taken off.
    	iContentHeight = iScreenHeight - (MTUtil.IsFullScreen(this) ? 0 : iContentTop);
    	
    	LogBegin("UpdateScreenSize", 
				"xdpi.........: " + String.valueOf(disp.xdpi) + 
				"\nydpi.........: " + String.valueOf(disp.ydpi) +
			    "\nwidthPixels..: " + String.valueOf(disp.widthPixels) + 
			    "\nheightPixels.: " + String.valueOf(disp.heightPixels) + 
			    "\ndensity......: " + String.valueOf(disp.density) + 
			    "\ndensityDpi...: " + String.valueOf(disp.densityDpi) +
			    "\nscaledDensity: " + String.valueOf(disp.scaledDensity));
            
        LogEnd("UpdateScreenSize",
				"\nScreenWidth..: " + String.valueOf(iScreenWidth) +
			    "\nScreenHeight.: " + String.valueOf(iScreenHeight) +
			    "\nScreenScale..: " + String.valueOf(fScreenScale) +
			    "\nContentTop...: " + String.valueOf(iContentTop) +
			    "\nContentHeight: " + String.valueOf(iContentHeight));

        if (btnbTab != null)
            btnbTab.SetHeight(iContentHeight);        	
    }
	
    public static boolean IsSameBSSID() {
    	// True when no BSSID has been recorded, or when the recorded one matches
    	// MTUtil.sWiFiBSSID.
    	return (sCurrentBSSID == null || sCurrentBSSID.compareTo(MTUtil.sWiFiBSSID) == 0);
    }
}
