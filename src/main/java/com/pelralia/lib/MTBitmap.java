/*
 * Loads one bitmap in the background and holds the result for an image view. LoadUrl cancels any
 * running task, saves the view and result callback in shared fields, and starts an
 * MTBitmapLoadUrlTask. That task's bitmap comes back through the inner callback, which stores it
 * and forwards it with the saved view, so each instance has at most one live load.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

@SuppressLint("NewApi")
public class MTBitmap
{
	/**
	 * Owned here: Recycle frees it, so a bitmap taken from BitmapData must not be used after
	 * Recycle or after a new load begins.
	 */
	protected Bitmap bmapData;
	protected MTBitmapCallback hdlrLoadUrl;
	protected MTBitmapLoadUrlTask mtBitmapLoadUrlTask;
	protected MTImageView mt_ImageView;
	protected MTImageView.MTImageViewCallback hdlr_Result;
	
	public MTBitmap()
	{
		bmapData = null;

		hdlrLoadUrl = new MTBitmapCallback()
		{
			@Override
			public void OnLoadBegin() 
			{
				Recycle();
			}

			@Override
			public void OnLoadEnd(String _sPath, String _sUrl, Bitmap _bmap) 
			{
				bmapData = _bmap;
				
				if (hdlr_Result != null)
				{
					hdlr_Result.OnLoadEnd(mt_ImageView, bmapData);
				}
			}
		};
	}
	
	public Bitmap BitmapData()
	{
		return bmapData;
	}
	
	public void CancelLoadUrl()
	{
		if (mtBitmapLoadUrlTask != null)
		{
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a stale result
			// cannot overwrite a newer one.
			mtBitmapLoadUrlTask.cancel(true);
			mtBitmapLoadUrlTask = null;
		}
	}
	
	public void LoadUrl(Context _cntx, String _sPath, String _sUrl, int _iWidth, int _iHeight, int _idDefault, long _lModified, boolean _bAllowNull, boolean _bFile, MTImageView _mtImageView, MTImageView.MTImageViewCallback _callback)
	{
		CancelLoadUrl();

		mtBitmapLoadUrlTask = new MTBitmapLoadUrlTask();
		if (mtBitmapLoadUrlTask != null)
		{
			mt_ImageView = _mtImageView;
			hdlr_Result = _callback;
			
			// The ten arguments must stay in this order, since doInBackground reads them by index
			// 0 to 9.
			mtBitmapLoadUrlTask.execute(_cntx, _sPath, _sUrl, _iWidth, _iHeight, _idDefault, _lModified, _bAllowNull, _bFile, hdlrLoadUrl);
		}
	}
	
	public void Recycle()
	{
		if (bmapData != null)
		{
			bmapData.recycle();
			bmapData = null;
		}
	}

	protected interface MTBitmapCallback
	{
		public void OnLoadBegin();
		public void OnLoadEnd(String _sPath, String _sUrl, Bitmap _bmap);
	}

	protected class MTBitmapLoadUrlTask extends AsyncTask<Object, Void, Bitmap>
	{
		private Context cntx;
		private String sPath, sUrl;
		private int iWidth, iHeight, idDefault;
		private boolean bAllowNull, bFile;
		private MTBitmapCallback hdlr_Callback;
		
		@Override
		protected void onCancelled() {}

		@Override
		protected Bitmap doInBackground(Object... _objs)
		{
			Bitmap bmapResult = null;
			Boolean bo;
			Integer io;
			Long lo;

			cntx = (Context) _objs[0];
			sPath = (String) _objs[1];
			sUrl = (String) _objs[2];
			
			bo = (Boolean) _objs[7];
			// Missing flags and numbers default to false or 0.
			bAllowNull = bo == null ? false : bo.booleanValue();
			bo = (Boolean) _objs[8];
			bFile = bo == null ? false : bo.booleanValue();
			
			hdlr_Callback = (MTBitmapCallback) _objs[9];

			// With no URL nothing is loaded and the result is null. Otherwise a local file is read
			// when bFile is set, a direct download is made when sPath is null, and the cached
			// loader is used, with the modified time, in the remaining case.
			if (sUrl != null)
			{
				io = (Integer) _objs[3];
				iWidth = io == null ? 0 : io.intValue();

				io = (Integer) _objs[4];
				iHeight = io == null ? 0 : io.intValue();

				io = (Integer) _objs[5];
				idDefault = io == null ? 0 : io.intValue();
				
				lo = (Long) _objs[6];
				
				if (bFile)
					bmapResult = MTLoader.LoadBitmapFromFile(cntx, sUrl, iWidth, iHeight, idDefault);
				else
				{
					if (sPath == null)
						bmapResult = MTLoader.LoadBitmapFromUrl(cntx, sUrl, iWidth, iHeight, idDefault);
					else
						bmapResult = MTLoader.LoadBitmapCached(cntx, sPath, sUrl, iWidth, iHeight, idDefault, lo == null ? 0 : lo.longValue());
				}
			}

			return bmapResult;
		}
		
		@Override
		protected void onPostExecute(Bitmap _bmap)
		{
			// A null result is passed on only when bAllowNull is set; otherwise the previous
			// bitmap and view stay as they were.
			if (bAllowNull || _bmap != null)
				hdlr_Callback.OnLoadEnd(sPath, sUrl, _bmap);
		}
	}
}
