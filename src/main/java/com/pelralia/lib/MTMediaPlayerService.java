package com.pelralia.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Holds the MediaPlayer that keeps a music list playing while no player page is shown, and shows
 * the status notification MT_iMain gives it while it plays.
 */
public class MTMediaPlayerService extends Service
{
	/**
	 * Reports the player's state to the page that shows it; called on the main thread.
	 */
	public interface MTMediaPlayerListener
	{
		void OnPrepared();
		void OnCompletion();
		void OnError();
	}

	public class MTMediaPlayerBinder extends Binder
	{
		public MTMediaPlayerService GetService()
		{
			return MTMediaPlayerService.this;
		}
	}

	protected static String LOG_FILE_NAME = "MTMediaPlayerService";

	private final IBinder			bndrThis = new MTMediaPlayerBinder();
	private MediaPlayer				mplyPlayer;
	private MTMediaPlayerListener	hdlrListener;
	private NotificationManager		notiManager;
	private Notification			notiStatus;
	private String[]				aTitle;
	private String[]				aUrl;
	private int						iNotificationID;
	private int						iIndex;
	private boolean					bPrepared;
	/**
	 * Whether the user wants it playing: set by PlayIndex and Resume, cleared by Pause, the end of
	 * the list and errors. A track still preparing starts only while it is set.
	 */
	private boolean					bPlaying;

	@Override
	public int onStartCommand(Intent _intn, int _iFlags, int _iStartID)
	{
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent _intn)
	{
		return bndrThis;
	}

	@Override
	public void onDestroy()
	{
		Release();
		super.onDestroy();
	}

	/**
	 * Keeps the notification to show while playing; _iVideoLogCount is not used. Nothing here can
	 * fail, so the service is always ready.
	 */
	public boolean Init(int _iNotificationID, NotificationManager _notiManager, PendingIntent _intnPending, Notification _notiStatus, int _iVideoLogCount)
	{
		iNotificationID = _iNotificationID;
		notiManager = _notiManager;
		notiStatus = _notiStatus;
		if (notiStatus != null)
		{
			notiStatus.contentIntent = _intnPending;
			notiStatus.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		return true;
	}

	public void SetListener(MTMediaPlayerListener _hdlrListener)
	{
		hdlrListener = _hdlrListener;
	}

	/**
	 * Plays _aUrl (file paths or escaped URLs) from _iIndex on, moving to the next entry when one
	 * ends.
	 */
	public void Play(String[] _aTitle, String[] _aUrl, int _iIndex)
	{
		aTitle = _aTitle;
		aUrl = _aUrl;
		PlayIndex(_iIndex);
	}

	/**
	 * Does nothing when _iIndex is outside the list.
	 */
	public void PlayIndex(int _iIndex)
	{
		if ((_iIndex < 0) || (_iIndex >= aUrl.length))
			return;

		iIndex = _iIndex;
		bPrepared = false;
		bPlaying = true;
		if (mplyPlayer == null)
		{
			mplyPlayer = new MediaPlayer();
			mplyPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer _mply)
				{
					bPrepared = true;
					if (bPlaying)
						_mply.start();
					if (hdlrListener != null)
						hdlrListener.OnPrepared();
				}
			});
			mplyPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer _mply)
				{
					if (iIndex + 1 < aUrl.length)
						PlayIndex(iIndex + 1);
					else
					{
						bPlaying = false;
						CancelNotification();
					}
					if (hdlrListener != null)
						hdlrListener.OnCompletion();
				}
			});
			mplyPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer _mply, int _iWhat, int _iExtra)
				{
					Log.e(LOG_FILE_NAME, "onError: what=" + String.valueOf(_iWhat) + ", extra=" + String.valueOf(_iExtra));
					OnError();
					// Handled, so no completion follows.
					return true;
				}
			});
		}
		else
			mplyPlayer.reset();

		try
		{
			mplyPlayer.setDataSource(aUrl[iIndex]);
			mplyPlayer.prepareAsync();
			ShowNotification();
		}
		catch (Exception _e)
		{
			Log.e(LOG_FILE_NAME, "PlayIndex: " + aUrl[iIndex] + ": " + _e.toString());
			OnError();
		}
	}

	public void Pause()
	{
		bPlaying = false;
		if (bPrepared && mplyPlayer.isPlaying())
			mplyPlayer.pause();
		CancelNotification();
	}

	/**
	 * Continues a prepared track; otherwise (an error, or paused while preparing) starts the
	 * current one again.
	 */
	public void Resume()
	{
		if (bPrepared)
		{
			bPlaying = true;
			mplyPlayer.start();
			ShowNotification();
		}
		else
			PlayIndex(iIndex);
	}

	public void Next()
	{
		PlayIndex(iIndex + 1);
	}

	public void Previous()
	{
		PlayIndex(iIndex - 1);
	}

	public void SeekTo(int _iMSec)
	{
		if (bPrepared)
			mplyPlayer.seekTo(_iMSec);
	}

	public boolean IsPlaying()
	{
		return bPlaying;
	}

	public int GetPosition()
	{
		return bPrepared ? mplyPlayer.getCurrentPosition() : 0;
	}

	public int GetDuration()
	{
		return bPrepared ? mplyPlayer.getDuration() : 0;
	}

	public String GetTitle()
	{
		return (iIndex < aTitle.length) ? aTitle[iIndex] : "";
	}

	/**
	 * Frees the player; the next PlayIndex creates a new one.
	 */
	public void Release()
	{
		if (mplyPlayer != null)
		{
			mplyPlayer.release();
			mplyPlayer = null;
		}
		bPrepared = false;
		bPlaying = false;
		CancelNotification();
	}

	private void OnError()
	{
		bPrepared = false;
		bPlaying = false;
		CancelNotification();
		if (hdlrListener != null)
			hdlrListener.OnError();
	}

	/**
	 * The given notification is a bare legacy one, so its text goes into the extras that the
	 * system builds the view from.
	 */
	private void ShowNotification()
	{
		if ((notiManager != null) && (notiStatus != null))
		{
			notiStatus.extras.putCharSequence(Notification.EXTRA_TITLE, notiStatus.tickerText);
			notiStatus.extras.putCharSequence(Notification.EXTRA_TEXT, GetTitle());
			notiManager.notify(iNotificationID, notiStatus);
		}
	}

	private void CancelNotification()
	{
		if (notiManager != null)
			notiManager.cancel(iNotificationID);
	}
}
