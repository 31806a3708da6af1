package com.pelralia.lib;

import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Queue of pending image views, polled by a timer every QUEUE_TIMEOUT ms.
 */
public class MTImageViewManager
{
//=== Define
  public static final int MAX_PROCESS_COUNT = 10;
  private static final int QUEUE_TIMEOUT = 250;

//=== Class, Object(Interface) 

  public class MTImageViewDB
  {
    private MTImageView mt_ImageView;
    private MTUtil.MTBooleanCallback   hdlrCallback;

    public MTImageViewDB(MTImageView _mtImageView, MTUtil.MTBooleanCallback _callback)
    {
      mt_ImageView = _mtImageView;
      hdlrCallback = _callback;
    }
  }
  
  public interface MTImageViewManagerCallback
  {
    public void OnSuccess(MTImageViewDB _mtImageViewDB, String _sData);
    public void OnProgress(MTImageViewDB _mtImageViewDB);
    public void OnError(MTImageViewDB _mtImageViewDB, String _sData);
  }
  
//=== private variable  

  // Load and End change the queue while the timer's thread walks it; walking a copy-on-write list
  // never fails on such a change.
  private List<MTImageViewDB> aQueue = new CopyOnWriteArrayList<MTImageViewDB>();
  private boolean    bQueue;
  private Timer      timrQueue; 
  private MTUtil.MTBooleanCallback  hdlrCallback;
  private int        iMaxProcess = MAX_PROCESS_COUNT;
  
//=== Method
  
  private void End(MTImageViewDB _mtImageViewDB)
  {
    if (!aQueue.isEmpty() && aQueue.contains(_mtImageViewDB))
    {
      // Clearing bQueue stops a polling pass that is still walking the queue.
      bQueue = false;
      aQueue.remove(_mtImageViewDB);
    } // if (!aQueue.isEmpty() && aQueue.contains(_mtImageViewDB))
  }

  private synchronized void Start()
  {
    // Only one timer exists at a time. It first fires after 1 ms and cancels itself once the queue
    // is empty; the next Start then creates a fresh one. Start and that cancel hold the same lock, so
    // an item added by Load is either seen by the timer or finds it gone.
    if (timrQueue == null)
    {
      timrQueue = new Timer(); 
      timrQueue.schedule(new TimerTask()
      {
        public void run()
        {
          Log.e("Start", "timrQueue");
          bQueue = true;
          if (aQueue.isEmpty())
          {
            synchronized (MTImageViewManager.this)
            {
              if ((timrQueue != null) && aQueue.isEmpty())
              {
                timrQueue.cancel();
                timrQueue = null;
              } // if ((timrQueue != null) && aQueue.isEmpty())
            } // synchronized (MTImageViewManager.this)
          } // if (aQueue.isEmpty())
          else
          if (bQueue)
          {
            int i = 0;
            // Views already loading always count. Idle ones count only while fewer than
            // iMaxProcess have been counted.
            for (MTImageViewDB mtImageViewDB: aQueue)
            {
              if (mtImageViewDB != null)
              {
                if (mtImageViewDB.mt_ImageView.IsLoading())
                  i++;
                else
                {
                  if (i >= iMaxProcess)
                    break;
                  else
                    i++;
                } // if (mtImageViewDB.mt_ImageView.IsLoading())
              } // if (mtImageViewDB != null)
              // Load or End may clear bQueue from another thread; the pass then stops early.
              if (!bQueue)
                break;
            } // for (MTImageViewDB mtImageViewDB: aQueue)
          } // if (bQueue)
        }
      }, 1, QUEUE_TIMEOUT);
    } // if (timrQueue == null)
  }

  public void Load(MTImageView _mtImageView, String _sUrl, String _sCachePath, int _idDefault, int iType, boolean _bFile, MTUtil.MTBooleanCallback _callback)
  {
    MTImageViewDB mtImageViewDB = new MTImageViewDB(_mtImageView, _callback);
    if (mtImageViewDB != null)
    {
      // Halts any running pass before the list changes.
      bQueue = false;
      aQueue.add(mtImageViewDB);
      Start();
    } // if (mtImageViewDB != null)
  }

  public void OnError(MTImageViewDB _mtImageViewDB, String _sMessage)
  {
    End(_mtImageViewDB);
  }
  
  public void OnSuccess(MTImageViewDB _mtImageViewDB)
  {
    End(_mtImageViewDB);
  }
  
  public void SetMaxProcess(int _iMaxProcess)
  {
    iMaxProcess = _iMaxProcess;
  }
}
