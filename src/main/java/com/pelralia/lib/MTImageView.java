/*
 * A FrameLayout that holds an ImageView and an optional ProgressBar, loads a bitmap for a path and
 * URL through MTBitmap, and offers pan and pinch-zoom once gallery mode is set up. LoadUrl stores
 * the request, frees the old bitmap, shows a placeholder, then posts rnblLoadUrl, which shows the
 * indicator and asks MTBitmap to load with hdlrCheckInfo as the callback. For non-file images
 * hdlrCheckInfo fetches a .info file in a background task and may rotate the bitmap before passing
 * on to hdlrBitmap. hdlrBitmap hides the indicator, shows mtBitmap's data, reports the result and
 * clears bLoadUrl so the next load can start.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

public class MTImageView extends FrameLayout
{
  public interface MTImageViewCallback
  {
    public void OnLoadEnd(MTImageView _mtImageView, Bitmap _bmap);
  }
  
  /**
   * Static, so it holds whichever instance was constructed last, shared by all instances.
   */
  protected static MTImageView SELF;
  protected ImageView     imgvView;
  protected ProgressBar   prgbIndicator;
  protected MTBitmap      mtBitmap;
  
  private ScaleType                  enScaleType;
  private MTUtil.MTBooleanCallback   hdlr_LoadUrl;
  private MTImageViewCallback        hdlrBitmap;
  private MTImageViewCallback        hdlrCheckInfo;
  private Runnable                   rnblLoadUrl;
  private Context                    cntx_Parent;
  private String                     sPath;
  private String                     sUrl;
  private long                       lModified;
  private int                        iWidth;
  private int                        iHeight;
  private boolean                    bFile;
  /**
   * True from the moment LoadUrl accepts a request until hdlrBitmap runs; while it is true,
   * LoadUrl ignores every call.
   */
  private boolean                    bLoadUrl;
  /**
   * Set only by the second constructor, so a view built from XML never shows the indicator.
   */
  private boolean                    bProgress;

  private GestureDetector    gestTap;
  private ScaleGestureDetector gestScale;
  /**
   * fX1 and fY1 hold the offset when a drag or pinch began; fX2, fY2 and fScale2 are the current
   * offset and zoom that onDraw applies; fScale1 is the zoom when a pinch began.
   */
  private float   fX1;
  private float   fY1;
  private float   fX2 = 0;
  private float   fY2 = 0;
  private float   fScale2  = 1;
  private float   fScale1;
  
  
  public MTImageView(Context _cntx, AttributeSet _attr)
  {
    super(_cntx, _attr);
    SELF         = this;
    imgvView     = new ImageView(_cntx);
    // CENTER keeps the placeholder unscaled; enScaleType is applied only once a bitmap arrives.
    imgvView.setScaleType(ScaleType.CENTER);
    addView(imgvView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    prgbIndicator = new ProgressBar(getContext());
    // Not added to the layout here; ShowProgressIndicator adds it after the ImageView.
    prgbIndicator.setLayoutParams(new LayoutParams(20, 20, Gravity.CENTER));
    prgbIndicator.setVisibility(View.GONE);
    mtBitmap     = new MTBitmap();
    
    enScaleType  = ScaleType.FIT_XY;
    hdlr_LoadUrl = null;
    
    hdlrBitmap = new MTImageViewCallback()
    {
      @Override
      public void OnLoadEnd(MTImageView _mtImageView, Bitmap _bmap)
      {
        HideProgressIndicator();

        // A null bitmap counts as failure, yet the caller is still told false and bLoadUrl is
        // still reset.
        Boolean bResult = _bmap != null;
        
        if (bResult)
        {
          imgvView.setScaleType(enScaleType);
          imgvView.setImageBitmap(mtBitmap.BitmapData());
          imgvView.invalidate();
        } // if (bResult)
        
        if (hdlr_LoadUrl != null)
        {
          hdlr_LoadUrl.OnResult(bResult);
          // Cleared so each accepted LoadUrl reports to its callback at most once.
          hdlr_LoadUrl = null;
        } // if (hdlr_LoadUrl != null)
        
        bLoadUrl = false;
      }
    };
    
    hdlrCheckInfo = new MTImageViewCallback()
    {
      @Override
      public void OnLoadEnd(MTImageView _mtImageView, Bitmap _bmap)
      {
        // Local files and failed loads skip the .info lookup and go straight to hdlrBitmap.
        if ((_bmap != null) && !bFile)
        {
          AsyncTask<Object, Void, Bitmap> task = new AsyncTask<Object, Void, Bitmap>()
          {
            private MTImageView mt_ImageView;

            @Override
            protected Bitmap doInBackground(Object... _objs)
            {
              mt_ImageView     = (MTImageView) _objs[0];
              Bitmap bmapResult  = (Bitmap    ) _objs[1];

              // Read the orientation from the thumbnail's .info file and rotate the bitmap accordingly
              int i = mt_ImageView.sUrl.lastIndexOf('/');
              if (i > 0)
              {
                String sInfoUrl = mt_ImageView.sUrl.substring(0, i) + "/.thumbnail/" + mt_ImageView.sUrl.substring(1 + i) + ".info";
                String sInfoData = MTLoader.HttpRequest(sInfoUrl, null, 1000, false);
                i = sInfoData.indexOf("Value: ");
                if (i > 0)
                {
                  int iRotate = 0;
                  // Everything after the 7 characters of "Value: " must match one name exactly,
                  // ignoring case; any other text leaves iRotate at 0.
                  String sValue = sInfoData.substring(i+7);
                  Log.e("FileList", "Info: " + sValue);
                  if (sValue.equalsIgnoreCase("Right-top"))
                    iRotate = 90;
                  else
                  if (sValue.equalsIgnoreCase("Left-bottom"))
                    iRotate = 270;
                  else
                  if (sValue.equalsIgnoreCase("Bottom-right"))
                    iRotate = 180;

                  if (iRotate > 0)
                  {
                    Matrix mat = new Matrix();
                    mat.postRotate(iRotate);
                    // With 90 or 270 the new bitmap's width and height are swapped.
                    Bitmap bmapRotated = Bitmap.createBitmap(bmapResult, 0, 0, bmapResult.getWidth(), bmapResult.getHeight(), mat, true);
                    mtBitmap.Recycle();
                    // hdlrBitmap displays mtBitmap.BitmapData(), not the returned bitmap, so
                    // storing the rotated one here is what makes the rotation visible.
                    mtBitmap.bmapData = bmapRotated;
                  } // if (iRotate > 0)
                } // if (i  > 0)
              } // if (i > 0)
              return bmapResult;
            }

            @Override
            protected void onCancelled()
            {
              // A cancelled lookup is reported as a failed load.
              hdlrBitmap.OnLoadEnd(mt_ImageView, null);
            }

            @Override
            protected void onPostExecute(Bitmap _bmap)
            {
              hdlrBitmap.OnLoadEnd(mt_ImageView, _bmap);
            }
          };
          
          // The view and bitmap become _objs[0] and _objs[1]; onPostExecute then calls hdlrBitmap
          // on the UI thread.
          if (task != null)
            task.execute(MTImageView.this, _bmap);
        } // if ((_bmap != null) && (!bFile))
        else
          hdlrBitmap.OnLoadEnd(_mtImageView, _bmap);
      }
    };
    
    rnblLoadUrl = new Runnable()
    {
      @Override
      public void run()
      {
        ShowProgressIndicator();
        // Uses the values LoadUrl stored and the size from onSizeChanged or SetImageSize.
        mtBitmap.LoadUrl(cntx_Parent, sPath, sUrl, iWidth, iHeight, 0, lModified, true, bFile, MTImageView.this, hdlrCheckInfo);
      }
    };
  }

  public MTImageView(Context _cntx, ScaleType _enScaleType, int _iWidth, int _iHeight, boolean _bProgress)
  {
    this(_cntx, null);
    // Only this constructor sets cntx_Parent; the XML constructor leaves it null.
    cntx_Parent = _cntx;
    enScaleType = _enScaleType;
    iWidth      = _iWidth;
    iHeight     = _iHeight;
    bProgress   = _bProgress;
    imgvView.setScaleType(enScaleType);
  }

  @Override
  protected void onDraw(Canvas _cnvs)
  {
    // Zooms the canvas by fScale2 around the point (fX2, fY2) before drawing.
    _cnvs.scale(fScale2, fScale2, fX2, fY2);
    super.onDraw(_cnvs);
    Log.e("MTImageView", "onDraw: " + String.valueOf(fScale2));
  }
  
  @Override
  protected void onSizeChanged(int _iWidth, int _iHeight, int _iOldWidth, int _iOldHeight)
  {
    // Overwrites any size given to the constructor or SetImageSize; the pan limits and later loads
    // use it.
    iWidth  = _iWidth;
    iHeight = _iHeight;
  }
  
  @SuppressLint("NewApi")
  @Override
  public boolean onTouchEvent(MotionEvent _evnt)
  {
    boolean bResult = false; 
    // Both stay null until InitGalleryMode, and gestScale also stays null below Froyo, so until
    // then touches go only to FrameLayout.
    if ((gestTap != null) && (gestScale != null))
    {
      // The tap detector is skipped during a pinch, so a scroll cannot move the offset mid-zoom;
      // the scale detector gets the event only when the tap detector did not consume it.
      if (!gestScale.isInProgress())
        bResult = gestTap.onTouchEvent(_evnt);

      if (!bResult)
        bResult = gestScale.onTouchEvent(_evnt);
    } // if ((gestTap != null) && (gestScale != null))
    
    if (!bResult)
      bResult = super.onTouchEvent(_evnt);
    return bResult;
  }

  private void HideProgressIndicator()
  {
    if (bProgress)
    {
      prgbIndicator.setVisibility(View.GONE);
      // Removes every child after the ImageView at index 0; with two children, one is removed.
      int i = getChildCount() - 1;
      if (i > 0)
        removeViews(1, i);
    } // if (bProgress)
  }

  private void ShowProgressIndicator()
  {
    if (bProgress)
    {
      // Hiding first means repeated calls never add the indicator twice.
      HideProgressIndicator();
      addView(prgbIndicator);
      prgbIndicator.setVisibility(View.VISIBLE);
    } // if (bProgress)
  }

  public ScaleType ImageScaleType()
  {
    return imgvView.getScaleType();
  }
  
  public boolean IsLoading()
  {
    // isShown needs the view to be visible and attached, so with bProgress false this is always
    // false.
    return prgbIndicator.isShown();
  }
  
  public boolean IsUrlEqual(String _sUrl)
  {
    return sUrl != null && sUrl.compareTo(_sUrl) == 0;
  }
  
  public void LoadUrl(String _sPath, String _sUrl, int _idDefault, long _lModified, boolean _bFile, MTUtil.MTBooleanCallback _hdlrLoadUrl)
  {
    if (!bLoadUrl)
    {
      // Runs only when the path or URL differs from the stored one; a repeat request is dropped
      // without calling its callback.
      if ((sPath == null && _sPath != null) || 
          (sPath != null && sPath.compareTo(_sPath) != 0) ||
          (sUrl == null && _sUrl != null) || 
          (sUrl != null && sUrl.compareTo(_sUrl) != 0))
      {
        sPath        = _sPath;
        sUrl         = _sUrl;
        lModified    = _lModified;
        bFile        = _bFile;
        hdlr_LoadUrl = _hdlrLoadUrl;
        bLoadUrl     = true; 
        
        // A new image starts unzoomed and unpanned.
        fX2          = 0;
        fY2          = 0;
        fScale2      = 1;
        
        if (mtBitmap != null)
        {
          Log.e("MTImageView", "LoadUrl: " + sUrl + ", RECYCLE");
          mtBitmap.Recycle();
          System.gc();
        } // if (mtBitmap != null)
        imgvView.setScaleType(ScaleType.CENTER);
        if (_idDefault > 0)
          imgvView.setImageResource(_idDefault);
        else
          imgvView.setImageDrawable(null);
        // Deferred through the message queue, so the load starts on the UI thread after this call
        // returns.
        postDelayed(rnblLoadUrl, 1);
      } // if (URL changed)
    } // if (!bLoadUrl)
  }

  @SuppressLint("NewApi")
  public void InitGalleryMode()
  {
    final Context cntx = getContext(); 

    gestTap  = new GestureDetector(cntx, new GestureDetector.SimpleOnGestureListener()
    {
      
      @Override
      public boolean onDoubleTap(MotionEvent e)
      {
        return true;
      }
  
      @Override
      public boolean onDown(MotionEvent e)
      {
        // The offset at touch-down becomes the base that onScroll adds finger travel to.
        fX1 = fX2;
        fY1 = fY2;
        Log.e("MTImageView", "onDown");
        return true;
      }
  
      @Override
      public boolean onFling(MotionEvent _evnt1, MotionEvent _evnt2, float _fVelocityX, float _fVelocityY)
      {
        if (_evnt1.getRawX() > _evnt2.getRawX())
          Log.e("MTImageView", "onFling: Swipe Left, VelocityX=" + String.valueOf(_fVelocityX) + ", VelocityY=" + String.valueOf(_fVelocityY));
        else
          Log.e("MTImageView", "onFling: Swipe Right, VelocityX=" + String.valueOf(_fVelocityX) + ", VelocityY=" + String.valueOf(_fVelocityY));
        return true;
      }
  
      @Override
      public boolean onScroll(MotionEvent _evnt1, MotionEvent _evnt2, float _fDistanceX, float _fDistanceY)
      {
        // Dragging left increases the offset, scaled by the zoom; it is clamped to 0 through width
        // times (scale minus 1). Example: width 400 at scale 2 allows 0 to 400; at scale 1 it
        // stays 0.
        fX2 = fX1 + (_evnt1.getRawX() - _evnt2.getRawX()) * fScale2;
        if (fX2 < 0)
          fX2 = 0;
        else
        {
          float fX = (fScale2 * iWidth) - iWidth;
          if (fX2 > fX)
            fX2 = fX;
        } // if (fX2 < 0)
        fY2 = fY1 + (_evnt1.getRawY() - _evnt2.getRawY()) * fScale2;
        if (fY2 < 0)
          fY2 = 0;
        else
        {
          float fY = (fScale2 * iHeight) - iHeight;
          if (fY2 > fY)
            fY2 = fY;
        } // if (fY2 < 0)
        
        invalidate();
        Log.e("MTImageView", "onScroll, fX2=" + String.valueOf(fX2) + ", fY2=" + String.valueOf(fY2));
        return true;
      }
      
      
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e)
      {
        Log.e("MTImageView", "onSingleTapConfirmed");
        return true;
      }
      
      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        Log.e("MTImageView", "onSingleTapUp");
        return true;
      }
    });
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
    {
      gestScale = new ScaleGestureDetector(cntx, new ScaleGestureDetector.SimpleOnScaleGestureListener()
      {
        public boolean onScale(ScaleGestureDetector _detector)
        {
          // Clamped to 1 through 3; example: fScale1 1.5 with factor 3 gives 4.5, clamped to 3.
          fScale2 = fScale1 * _detector.getScaleFactor();
          
          if (fScale2 < 1)
            fScale2 = 1;
          else
          if (fScale2 > 3)
            fScale2 = 3;
          
          // The offset follows the change since the gesture began. Example: fX2 = 100 at begin
          // gives fX1 = 101, so going from scale 1 to 2 gives fX2 = 202.
          fX2 = fX1 * fScale2 / fScale1;
          fY2 = fY1 * fScale2 / fScale1;
          
          invalidate();
          Log.e("MTImageView", "onScale: X=" + String.valueOf(fX2) + ", Y=" + String.valueOf(fY2) + ", Scale=" + String.valueOf(fScale2));
          // Returning false makes the detector keep its factor relative to the gesture start,
          // which is why it is multiplied by fScale1 rather than by fScale2.
          return false;
        }
      
        @Override
        public boolean onScaleBegin(ScaleGestureDetector _detector)
        {
          fX1 = fX2+1;
          fY1 = fY2+1;
          fScale1 = fScale2;
          Log.e("MTImageView", "onScaleBegin");
          return true;
        }
      
        @Override
        public void onScaleEnd(ScaleGestureDetector _detector)
        {
          // The final pinch offset becomes the base for the next scroll.
          fX1 = fX2;
          fY1 = fY2;
          Log.e("MTImageView", "onScaleEnd");
        }
      });
    } // if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
  }
  
  public void PostLoadUrl()
  {
    // Reruns the stored request without LoadUrl's change check and without setting bLoadUrl.
    postDelayed(rnblLoadUrl, 1);
  }
  
  public void SetImageBitmap(Bitmap _bmap)
  {
    // A null bitmap is ignored and the current image is kept.
    if (_bmap != null)
      imgvView.setImageBitmap(_bmap);
  }
  
  public void SetImageResource(int _idImage)
  {
    imgvView.setImageResource(_idImage);
  }
  
  public void SetImageScaleType(ScaleType _enScaleType)
  {
    // Only the ImageView changes; enScaleType is untouched, so the next finished load puts it
    // back.
    imgvView.setScaleType(_enScaleType);
  }
  
  public void SetImageSize(int _iWidth, int _iHeight)
  {
    // The next onSizeChanged replaces these values.
    iWidth  = _iWidth;
    iHeight = _iHeight;
  }
  
}
