package com.pelralia.lib;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

/**
 * Photo page, pushed by a page controller. Extras: TitleList, UrlList, CurrentIndex and LocalFile
 * (the list holds file paths, otherwise unescaped URLs). One MTImageView in gallery mode shows the
 * photo; buttons and swipes move through the list.
 */
public class MTImageViewer extends MT_iPage
{
	private MTImageView					mtImageView;
	private TextView					txtvTitle;
	private TextView					txtvNumber;
	private GestureDetector				gestSwipe;
	private MTUtil.MTBooleanCallback	hdlrLoadUrl;
	private Runnable					rnblLoadUrl;
	private String[]					aTitle;
	private String[]					aUrl;
	private int							iIndex;
	private boolean						bLocal;

	@Override
	protected void onCreate(Bundle _bndlSavedInstanceState)
	{
		OnCreate(_bndlSavedInstanceState, R.layout.mt_file_viewer);

		Intent intn = getIntent();
		aTitle = intn.getStringArrayExtra("TitleList");
		bLocal = intn.getBooleanExtra("LocalFile", false);
		String[] a = intn.getStringArrayExtra("UrlList");
		if (a != null)
		{
			// A copy, since the caller reuses its intent. The .info URL is derived from the escaped
			// one, so escape exactly once.
			aUrl = new String[a.length];
			for (int i = 0; i < a.length; i++)
				aUrl[i] = bLocal ? a[i] : MTUtil.EscapeUrlString(a[i]);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		mtImageView = new MTImageView(this, ScaleType.FIT_CENTER, dm.widthPixels, dm.heightPixels, true);
		// The zoom is applied in onDraw, which a FrameLayout without a background never calls.
		mtImageView.setBackgroundColor(Color.BLACK);
		mtImageView.InitGalleryMode();
		((FrameLayout) findViewById(R.id.flayImageViewer)).addView(mtImageView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		txtvTitle = (TextView) findViewById(R.id.txtvImageViewerTitle);
		txtvNumber = (TextView) findViewById(R.id.txtvImageViewerNumber);

		findViewById(R.id.txtvImageViewerPrevious).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				Show(iIndex - 1);
			}
		});
		findViewById(R.id.txtvImageViewerNext).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				Show(iIndex + 1);
			}
		});

		// MTImageView consumes the touches in gallery mode, so swipes are seen in
		// dispatchTouchEvent.
		gestSwipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent _evnt1, MotionEvent _evnt2, float _fVelocityX, float _fVelocityY)
			{
				if (Math.abs(_fVelocityX) <= Math.abs(_fVelocityY))
					return false;
				Show(iIndex + (_fVelocityX < 0 ? 1 : -1));
				return true;
			}
		});

		// LoadUrl is ignored while a load runs, and its callback comes before the view accepts
		// the next one; so when the load ends, the photo shown now is requested after it returns.
		rnblLoadUrl = new Runnable()
		{
			@Override
			public void run()
			{
				mtImageView.LoadUrl(null, aUrl[iIndex], 0, 0, bLocal, hdlrLoadUrl);
			}
		};
		hdlrLoadUrl = new MTUtil.MTBooleanCallback()
		{
			@Override
			public void OnResult(boolean _bResult)
			{
				if (!mtImageView.IsUrlEqual(aUrl[iIndex]))
					mtImageView.post(rnblLoadUrl);
			}
		};

		Show(intn.getIntExtra("CurrentIndex", 0));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent _evnt)
	{
		gestSwipe.onTouchEvent(_evnt);
		return super.dispatchTouchEvent(_evnt);
	}

	@Override
	protected void onDestroy()
	{
		mtImageView.removeCallbacks(rnblLoadUrl);
		mtImageView.mtBitmap.CancelLoadUrl();
		mtImageView.SetImageResource(0);
		mtImageView.mtBitmap.Recycle();
		super.onDestroy();
	}

	private void Show(int _iIndex)
	{
		if ((aUrl == null) || (_iIndex < 0) || (_iIndex >= aUrl.length))
			return;

		iIndex = _iIndex;
		txtvTitle.setText(((aTitle != null) && (iIndex < aTitle.length)) ? aTitle[iIndex] : "");
		txtvNumber.setText(String.valueOf(iIndex + 1) + " / " + String.valueOf(aUrl.length));
		rnblLoadUrl.run();
	}
}
