/*
 * Plays a list of media items either as music through the shared service player or as video in a
 * VideoView added to the page, chosen once from the Type extra. onCreate reads the lists, escapes
 * remote URLs, wires the five buttons and the seek bar, then starts playback. The buttons, player
 * callbacks and network receiver end in UpdateView, which reads title, state, position and
 * duration through IsPlaying, GetPosition and GetDuration, so both modes share one display path. A
 * runnable reposts itself every 500 ms while the page is resumed to move the time bar. When a URL
 * is remote and MonitorNetwork is set, a receiver pauses playback on a disconnected broadcast.
 */
package com.pelralia.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Player page, pushed by a page controller. Extras: TitleList, UrlList (file paths or unescaped
 * URLs), CurrentIndex, Type (1 music, anything else video), MonitorNetwork and PlayRewindTime (ms).
 * Music plays through the service's player, so it goes on after the page is closed; video plays
 * in a VideoView of the page.
 */
public class MTMediaPlayer extends MT_iPage
{
	private MTMediaPlayerService	mtService;
	private VideoView				vidvVideo;
	private TextView				txtvTitle;
	private TextView				txtvElapse;
	private TextView				txtvDuration;
	private TextView				txtvPlayPause;
	private SeekBar					sekbTimeBar;
	private BroadcastReceiver		rcvrNetworkMonitor;
	private Handler					hdlrUpdate = new Handler();
	private Runnable				rnblUpdate;
	private String[]				aTitle;
	private String[]				aUrl;
	/**
	 * Moved only in video mode; in music mode the service keeps its own index and title, so this
	 * stays at the start index.
	 */
	private int						iIndex;
	private int						iRewindTime;
	private boolean					bVideo;
	private boolean					bTracking;

	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		OnCreate(_bndlSavedInstanceState, R.layout.mt_media_player);

		Intent intn = getIntent();
		aTitle = intn.getStringArrayExtra("TitleList");
		iIndex = intn.getIntExtra("CurrentIndex", 0);
		iRewindTime = intn.getIntExtra("PlayRewindTime", 30000);
		// Type defaults to 1, so a missing extra means music; any other value, e.g. 2, gives
		// video.
		bVideo = intn.getIntExtra("Type", 1) != 1;
		String[] a = intn.getStringArrayExtra("UrlList");
		boolean bRemote = false;
		// A copy, since the caller reuses its intent: remote URLs arrive unescaped.
		aUrl = new String[a.length];
		for (int i = 0; i < a.length; i++)
		{
			// One http entry among local paths is enough to set bRemote and allow the network
			// monitor below.
			bRemote |= a[i].startsWith("http");
			aUrl[i] = a[i].startsWith("http") ? MTUtil.EscapeUrlString(a[i]) : a[i];
		}

		txtvTitle = (TextView) findViewById(R.id.txtvMediaPlayerTitle);
		txtvElapse = (TextView) findViewById(R.id.txtvMediaPlayerElapse);
		txtvDuration = (TextView) findViewById(R.id.txtvMediaPlayerDuration);
		txtvPlayPause = (TextView) findViewById(R.id.txtvMediaPlayerPlayPause);
		sekbTimeBar = (SeekBar) findViewById(R.id.sekbMediaPlayerTimeBar);
		((TextView) findViewById(R.id.txtvMediaPlayerRewind)).setText("-" + String.valueOf(iRewindTime / 1000) + "s");
		((TextView) findViewById(R.id.txtvMediaPlayerForward)).setText("+" + String.valueOf(iRewindTime / 1000) + "s");

		View.OnClickListener hdlrClick = new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				int id = _view.getId();
				if (id == R.id.txtvMediaPlayerPlayPause)
				{
					if (IsPlaying())
					{
						if (bVideo)
							vidvVideo.pause();
						else
							mtService.Pause();
					}
					else if (bVideo)
						vidvVideo.start();
					else
						mtService.Resume();
				}
				else if (id == R.id.txtvMediaPlayerPrevious)
				{
					if (bVideo)
						PlayVideo(iIndex - 1);
					else
						mtService.Previous();
				}
				else if (id == R.id.txtvMediaPlayerNext)
				{
					if (bVideo)
						PlayVideo(iIndex + 1);
					else
						mtService.Next();
				}
				else
					SeekTo(GetPosition() + (id == R.id.txtvMediaPlayerForward ? iRewindTime : -iRewindTime));
				UpdateView();
			}
		};
		findViewById(R.id.txtvMediaPlayerPrevious).setOnClickListener(hdlrClick);
		findViewById(R.id.txtvMediaPlayerRewind).setOnClickListener(hdlrClick);
		txtvPlayPause.setOnClickListener(hdlrClick);
		findViewById(R.id.txtvMediaPlayerForward).setOnClickListener(hdlrClick);
		findViewById(R.id.txtvMediaPlayerNext).setOnClickListener(hdlrClick);

		sekbTimeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar _sekb, int _iProgress, boolean _bFromUser)
			{
				// Only drags update the elapsed text here; for programmatic setProgress calls,
				// UpdateView writes the text itself.
				if (_bFromUser)
					txtvElapse.setText(TimeString(_iProgress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar _sekb)
			{
				// While set, UpdateView leaves the bar and elapsed text alone, so the refresh loop
				// does not pull the thumb from under the finger.
				bTracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar _sekb)
			{
				bTracking = false;
				// The seek happens once on release rather than on every drag step.
				SeekTo(_sekb.getProgress());
			}
		});

		rnblUpdate = new Runnable()
		{
			@Override
			public void run()
			{
				UpdateView();
				// Reposts itself; onPause and onDestroy remove it, so the loop runs only between
				// onResume and onPause.
				hdlrUpdate.postDelayed(this, 500);
			}
		};

		if (bVideo)
		{
			// Background music would play over the video.
			if (MT_iMain.MEDIA_PLAYER_SERVICE != null)
				MT_iMain.MEDIA_PLAYER_SERVICE.Pause();
			vidvVideo = new VideoView(this);
			((FrameLayout) findViewById(R.id.flayMediaPlayerVideo)).addView(vidvVideo, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
			vidvVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer _mply)
				{
					UpdateView();
				}
			});
			vidvVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer _mply)
				{
					UpdateView();
				}
			});
			vidvVideo.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer _mply, int _iWhat, int _iExtra)
				{
					ShowError();
					return true;
				}
			});
			PlayVideo(iIndex);
		}
		else
		{
			// main binds the service before the app starts.
			mtService = MT_iMain.MEDIA_PLAYER_SERVICE;
			mtService.SetListener(new MTMediaPlayerService.MTMediaPlayerListener()
			{
				@Override
				public void OnPrepared()
				{
					UpdateView();
				}

				@Override
				public void OnCompletion()
				{
					UpdateView();
				}

				@Override
				public void OnError()
				{
					UpdateView();
					ShowError();
				}
			});
			// The service advances through the list itself on completion, and Previous and Next
			// move its index rather than iIndex.
			mtService.Play(aTitle, aUrl, iIndex);
		}

		if (bRemote && intn.getBooleanExtra("MonitorNetwork", false) && (MT_iMain.SELF != null))
		{
			rcvrNetworkMonitor = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context _cntx, Intent _intn)
				{
					// A broadcast without the extra counts as connected and is ignored; a paused
					// player is left as it is.
					if (!_intn.getBooleanExtra(MT_iMain.EXTRA_IS_CONNECTED, true) && IsPlaying())
					{
						if (bVideo)
							vidvVideo.pause();
						else
							mtService.Pause();
						UpdateView();
					}
				}
			};
			registerReceiver(rcvrNetworkMonitor, new IntentFilter(MT_iMain.SELF.sNetworkMonitorID));
		}
		UpdateView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs the first refresh at once, then every 500 ms.
		hdlrUpdate.post(rnblUpdate);
	}

	@Override
	protected void onPause()
	{
		hdlrUpdate.removeCallbacks(rnblUpdate);
		super.onPause();
	}

	/**
	 * Music keeps playing in the service; the video stops.
	 */
	@Override
	protected void onDestroy()
	{
		hdlrUpdate.removeCallbacks(rnblUpdate);
		if (rcvrNetworkMonitor != null)
			unregisterReceiver(rcvrNetworkMonitor);
		if (vidvVideo != null)
			vidvVideo.stopPlayback();
		if (mtService != null)
			mtService.SetListener(null);
		super.onDestroy();
	}

	private void PlayVideo(int _iIndex)
	{
		// Out-of-range indexes, e.g. Previous at 0, are ignored and leave the current video as it
		// is.
		if ((_iIndex < 0) || (_iIndex >= aUrl.length))
			return;

		iIndex = _iIndex;
		vidvVideo.setVideoPath(aUrl[iIndex]);
		vidvVideo.start();
	}

	private boolean IsPlaying()
	{
		return bVideo ? vidvVideo.isPlaying() : mtService.IsPlaying();
	}

	private int GetPosition()
	{
		return bVideo ? vidvVideo.getCurrentPosition() : mtService.GetPosition();
	}

	private int GetDuration()
	{
		// A VideoView answers -1 until it is prepared.
		return Math.max(0, bVideo ? vidvVideo.getDuration() : mtService.GetDuration());
	}

	private void SeekTo(int _iMSec)
	{
		// Before preparation the duration is 0, so any seek then goes to 0.
		int i = Math.max(0, Math.min(_iMSec, GetDuration()));
		if (bVideo)
			vidvVideo.seekTo(i);
		else
			mtService.SeekTo(i);
	}

	private void UpdateView()
	{
		if (bVideo)
			txtvTitle.setText((iIndex < aTitle.length) ? aTitle[iIndex] : "");
		else
			txtvTitle.setText(mtService.GetTitle());
		txtvPlayPause.setText(IsPlaying() ? "Pause" : "Play");
		int iDuration = GetDuration();
		txtvDuration.setText(TimeString(iDuration));
		if (!bTracking)
		{
			int iPosition = GetPosition();
			// Max is set before progress, so a position beyond the previous item's shorter
			// duration is not clipped.
			sekbTimeBar.setMax(iDuration);
			sekbTimeBar.setProgress(iPosition);
			txtvElapse.setText(TimeString(iPosition));
		}
	}

	/**
	 * The parent's context, since a dialog needs a window token that a nested child lacks.
	 */
	private void ShowError()
	{
		MTUtil.ShowAlert(getParent(), R.string._ErrorSystem, R.string._ErrorPlayingMedia);
	}

	private static String TimeString(int _iMSec)
	{
		int iSecond = _iMSec / 1000;
		// 125000 ms gives 125 s, shown as 2:05; minutes are not padded and go past 59, so 3725 s
		// shows as 62:05.
		return String.valueOf(iSecond / 60) + ":" + String.format("%02d", iSecond % 60);
	}
}
