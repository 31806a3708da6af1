/*
 * Queues bitmap loads and keeps a timer running while the queue holds records. Load adds a record
 * and starts its MTBitmap load at once, with no cache path or view. The timer starts on first use,
 * ticks every 250 ms and cancels itself when a tick finds the queue empty, so the next Load makes
 * a new one. Each tick sets bQueue, and its walk over the queue stops early once Load or End
 * clears it from another thread.
 */
package com.pelralia.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MTBitmapManager
{
	public static final int MAX_PROCESS_COUNT = 10;
	
	private static final int QUEUE_TIMEOUT = 250;

	private List<MTBitmapDB> aQueue;
	private boolean bQueue;
	private int iMaxProcess;
	private Timer timrQueue;
	private MTImageView.MTImageViewCallback hdlrCallback;
	
	public class MTBitmapDB
	{
		private MTBitmap mt_Bitmap;
		private MTImageView.MTImageViewCallback hdlrCallback;
		
		public MTBitmapDB(MTBitmap _mtBitmap, MTImageView.MTImageViewCallback _callback)
		{
			mt_Bitmap = _mtBitmap;
			hdlrCallback = _callback;
		}
	}
	
	public MTBitmapManager()
	{
		// Load adds from the caller's thread while the timer's thread walks the queue; walking a
		// copy-on-write list never fails on such a change.
		aQueue = new CopyOnWriteArrayList<MTBitmapDB>();
		
		iMaxProcess = MAX_PROCESS_COUNT;
		
		hdlrCallback = new MTImageView.MTImageViewCallback()
		{
			@Override
			public void OnLoadEnd(MTImageView _mtImageView, Bitmap _bmap)
			{
			}
		};
	}
	
	private void End(MTBitmapDB _mtBitmapDB)
	{
		if (!aQueue.isEmpty() && aQueue.contains(_mtBitmapDB))
		{
			bQueue = false;
			
			aQueue.remove(_mtBitmapDB);
		}
	}
	
	private void Start()
	{
		if (timrQueue == null)
		{
			timrQueue = new Timer();
			timrQueue.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					Log.e("Start", "timrQueue");
					
					bQueue = true;
					if (aQueue.isEmpty())
					{
						if (timrQueue != null)
						{
							timrQueue.cancel();
							// Cleared so Start knows to make a new timer.
							timrQueue = null;
						}
					}
					else
					{
						if (bQueue)
						{
							for (MTBitmapDB mtBitmapDB : aQueue)
							{
								if (!bQueue)
									break;
							}
						}
					}
				}
			}, 1, QUEUE_TIMEOUT);
		}
	}
	
	public void Load(Context _cntx, MTBitmap _mtBitmap, String _sUrl, int _iWidth, int _iHeight, int _idDefault, int iType, boolean _bFile, MTImageView.MTImageViewCallback _callback)
	{
		MTBitmapDB mtDB = new MTBitmapDB(_mtBitmap, _callback);
		if (mtDB != null)
		{
			bQueue = false;
			
			aQueue.add(mtDB);
			// The null view reaches the callback as its view argument, and null results are passed
			// on because bAllowNull is true.
			mtDB.mt_Bitmap.LoadUrl(_cntx, null, _sUrl, _iWidth, _iHeight, _idDefault, 0, true, _bFile, null, _callback);
			
			Start();
		}
	}
	
	public void SetMaxProcess(int _iMaxProcess)
	{
		iMaxProcess = _iMaxProcess;
	}
}
