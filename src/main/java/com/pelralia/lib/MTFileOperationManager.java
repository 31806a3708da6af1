/*
 * Queues MTFileOperation jobs and runs them from a Timer that ticks every 500 ms, starting waiting
 * jobs until iMaxOperation are running. The Start overloads build jobs, set the UI callback, raise
 * a per-kind counter and make sure the timer exists. Jobs report back through OnProgress,
 * OnSuccess and OnError, which lower the counter, forward to the callback and remove the job
 * through End. bQueue is shared by the timer and these paths: each add or removal clears it so a
 * timer pass in progress stops walking the queue. Link and the Unlink methods attach and detach
 * list entries and the callback.
 */
package com.pelralia.lib;

import android.content.Context;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class MTFileOperationManager {
	// Worker threads end operations and the UI thread queues them while the timer walks the
	// queue, so each walk reads a snapshot.
	private List<MTFileOperation>	aOperation = new CopyOnWriteArrayList<MTFileOperation>();
	/**
	 * Cap on jobs running at once, checked on each timer pass and changeable through
	 * SetMaxOperation.
	 */
	private int						iMaxOperation = MAX_OPERATION_COUNT; 
	/**
	 * Timer period in milliseconds; the first pass runs 1 ms after scheduling.
	 */
	private static final int		QUEUE_TIMEOUT = 500;
	private boolean					bQueue;
	private Timer					timrQueue;
	private MTFileOperationManagerCallback hdlrCallback;
	public static final int			MAX_OPERATION_COUNT = 10;    

	/**
	 * Pending jobs per kind, indexed by the OPERATION_* values: raised when jobs are queued,
	 * lowered as each ends, reset when OnError drops the rest of a kind.
	 */
	private int[] iaCounter = new int[MTFileOperation.OPERATION_COUNT];
	
	public MTFileOperationManager() {
		for (int i = 0; i < iaCounter.length; i++)
			iaCounter[i] = 0;
	}

	/**
	 * A job that was never queued, such as a skipped existing download, leaves bQueue and the list
	 * untouched.
	 */
	private void End(MTFileOperation _mtFileOperation) {
		if (!aOperation.isEmpty()) {
			if (aOperation.contains(_mtFileOperation)) {
				// Clearing bQueue makes a timer pass that is walking aOperation stop before it
				// reaches an operation that has ended.
				bQueue = false;
				aOperation.remove(_mtFileOperation);
			}
		}
	}
	
	/**
	 * Synchronized so two callers cannot each create a timer; the timer's self-cancel takes the
	 * same lock.
	 */
	private synchronized void Start() {
		if (timrQueue == null) {
			timrQueue = new Timer();
			try {
				timrQueue.schedule(new TimerTask() {
					@Override
					public void run() {
						int iRunCount = 0;
						// Set at the start of each pass; an add or End during the walk clears it
						// and the loop breaks at its next check.
						bQueue = true;
						// Gives the UI a refresh on every tick, even without job progress.
						if (hdlrCallback != null)
							hdlrCallback.OnProgress(null);
						// The timer cancels itself when the queue empties; the next Start()
						// creates a new one. Checked again under Start()'s lock, so that an
						// operation queued meanwhile is not left without a timer.
						if (aOperation.isEmpty()) {
							synchronized (MTFileOperationManager.this) {
								if (aOperation.isEmpty() && timrQueue != null) {
									timrQueue.cancel();
									timrQueue = null;
								}
							}
						}
						else if (bQueue) {
							for (MTFileOperation i : aOperation) {
								if (i != null) {
									// Running jobs count toward the cap and waiting ones start in
									// list order: with a cap of 2 and jobs [running, waiting,
									// waiting], the second starts and the walk breaks at the
									// third.
									if (i.IsRunning())
										iRunCount += 1;
									else if (iRunCount < iMaxOperation) {
										i.Execute();
										iRunCount += 1;
									}
									else
										break;
								}
								if (!bQueue)
									break;
							}
						}
					}
				}, 1, QUEUE_TIMEOUT);
			}
			catch (IllegalArgumentException _e) {
				_e.printStackTrace();
			} catch (IllegalStateException _e) {
				_e.printStackTrace();
			}
		}
	}
		
	private void UpdateCounter(int _iOperation, int _iCount) {
		int iVal = iaCounter[_iOperation];
		// Zero resets the counter; otherwise it is added and clamped at 0, so 1 plus -2 gives 0;
		// the kind must be a valid index.
		if (_iCount == 0)
			iVal = 0;
		else {
			iVal += _iCount;
			if (iVal < 0)
				iVal = 0;
		}
		iaCounter[_iOperation] = iVal;
	}
	
	public void Abort(int _iOperation) {
		try {
			MTFileOperation i;
			// Walks from the end because each Abort reports OnSuccess, which removes that job;
			// lower indices stay valid.
			for (int iPos = aOperation.size() - 1; iPos >= 0; iPos--) {
				if ((i = aOperation.get(iPos)) != null) {
					if (i.iOperation == _iOperation)
						i.Abort();
				}
			}
		}
		catch (IndexOutOfBoundsException _e) {
			_e.printStackTrace();
		}
	}
	
	public int GetCounter(int _iOperation) {
		// Kind 0 and out-of-range kinds give 0.
		return _iOperation > 0 && _iOperation < iaCounter.length ? iaCounter[_iOperation] : 0;
	}
	
	public String GetStatus(MTFileOperation _mtFileOperation) {
		String sResult = null;
		if (_mtFileOperation != null) {
			String sResourceName;
			// Joins kind and state, e.g. a failed move gives "_MoveFailed"; the result stays null
			// without a context or for kind 0.
			if (_mtFileOperation.iOperation > 0 && _mtFileOperation.iOperation < iaCounter.length)
				sResourceName = MTFileOperation.OPERATION_STRING[_mtFileOperation.iOperation] + MTFileOperation.STATE_STRING[_mtFileOperation.iState];
			else
				sResourceName = "";
			if (sResourceName.length() > 0) {
				Context cntx = _mtFileOperation.GetContext();
				if (cntx != null)
					sResult = cntx.getString(MTUtil.GetIdentifier(cntx, sResourceName, "string"));
			}
		}
		return sResult;
	}
	
	/**
	 * Each queued job links to the first entry matching its source or target path, and one that
	 * matches none ends up unlinked; the callback is replaced only when some job linked.
	 */
	public void Link(List<Object> _aList, MTFileOperationManagerCallback _callback) {
		boolean bLinked = false;
		for (MTFileOperation i : aOperation) {
			if (i != null) {
				for (Object j : _aList) {
					// The list must hold only MTFileEntry objects or nulls.
					if (i.SetLink((MTFileEntry)j)) {
						bLinked = true;
						break;
					}
				}
			}
		}
		if (bLinked)
			hdlrCallback = _callback;
	}
	
	public void OnError(MTFileOperation _mtFileOperation, String _sMessage) {
		UpdateCounter(_mtFileOperation.iOperation, -1);
		if (_mtFileOperation.IsLinked() && hdlrCallback != null)
			hdlrCallback.OnError(_mtFileOperation, _sMessage);
		End(_mtFileOperation); 
		boolean bMoreOperation = false;
		int iOperation = _mtFileOperation.iOperation;
		// If another waiting linked job of the same kind exists, all waiting jobs of that kind are
		// dropped, the callback gets OnSuccess(null, null) and the counter is reset; running jobs
		// continue.
		for (MTFileOperation i : aOperation) {
			if (i != null && i.iOperation == iOperation && !i.IsRunning() && i.IsLinked()) {
				bMoreOperation = true;
				break;
			}
		}
		if (bMoreOperation) {
			// Stops a timer pass from starting jobs that are about to be removed.
			bQueue = false;
			if (hdlrCallback != null)
				hdlrCallback.OnSuccess(null, null);
			try {
				MTFileOperation i;
				for (int iPos = aOperation.size() - 1; iPos >= 0; iPos--) {
					if ((i = aOperation.get(iPos)) != null && i.iOperation == iOperation && !i.IsRunning())
						aOperation.remove(iPos);
				}
			}
			catch (IndexOutOfBoundsException _e) {
				_e.printStackTrace();
			}
			UpdateCounter(iOperation, 0);
		}
	}
	
	public void OnProgress(MTFileOperation _mtFileOperation) {
		if (_mtFileOperation.IsLinked() && hdlrCallback != null)
			hdlrCallback.OnProgress(_mtFileOperation);
	}
	
	public void OnSuccess(MTFileOperation _mtFileOperation) {
		UpdateCounter(_mtFileOperation.iOperation, -1);
		// Unlike OnError, success is reported to the callback whether or not the job is linked.
		if (hdlrCallback != null)
			hdlrCallback.OnSuccess(_mtFileOperation, null);
		End(_mtFileOperation);
	}
	
	public void SetMaxOperation(int _iMaxOperation) {
		iMaxOperation = _iMaxOperation;
	}
	
	/**
	 * Batch form for copy, delete and move: no target IO and no temp file; the counter rises by
	 * the number queued and the timer starts only if any were added.
	 */
	public void Start(int _iOperation, MT_FileIO _mtFileIO, List<MTFileEntry> _aSelected, MTFileOperationManagerCallback _callback) {
		int iCount = 0;
		try {
			MTFileOperation mtFileOperation;
			for (MTFileEntry i : _aSelected) {
				if (i != null) {
					mtFileOperation = new MTFileOperation(this, _iOperation, _mtFileIO, null, i, false);
					if (mtFileOperation != null) {
						bQueue = false;
						aOperation.add(mtFileOperation);
						iCount++;
					}
				}
			}
		}
		catch (IllegalArgumentException _e) {
			_e.printStackTrace();
		}
		catch (UnsupportedOperationException _e) {
			_e.printStackTrace();
		}
		if (iCount > 0) {
			hdlrCallback = _callback;
			UpdateCounter(_iOperation, iCount);
			Start();
		}
	}
	
	/**
	 * Returns true when the job was queued; an existing same-size download target with overwrite
	 * off is reported as success at once and never queued.
	 */
	public boolean Start(int _iOperation, MT_FileIO _mtFromFileIO, MT_FileIO _mtToFileIO, MTFileEntry _mtFileEntry, boolean _bOverwriteIfExist, boolean _bKeepTempFile, MTFileOperationManagerCallback _callback) {
		boolean bResult = false;
		MTFileOperation mtFileOperation = new MTFileOperation(this, _iOperation, _mtFromFileIO, _mtToFileIO, _mtFileEntry, _bKeepTempFile);
		if (mtFileOperation != null) {
			hdlrCallback = _callback;
			// Raised before the skip check so that OnSuccess's decrement balances it.
			UpdateCounter(_iOperation, 1);
			if (!_bOverwriteIfExist && mtFileOperation.IsExisted())
				OnSuccess(mtFileOperation);
			else {
				try {
					bQueue = false;
					aOperation.add(mtFileOperation);
					Start();
					bResult = true;
				}
				catch (IllegalArgumentException _e) {
					_e.printStackTrace();
				}
				catch (UnsupportedOperationException _e) {
					_e.printStackTrace();
				}
			}
		}
		return bResult;
	}
	
	/**
	 * Orders the IOs by direction: a download reads remote and writes local, an upload the
	 * reverse; other kinds leave nulls and queue nothing.
	 */
	public void Start(int _iOperation, MT_FileIO _mtLocal, MT_FileIO _mtRemote, List<Object> _aList, boolean _bOverwriteIfExist, MTFileOperationManagerCallback _callback) {
		MT_FileIO[] maFileIO = new MT_FileIO[2];
		maFileIO[0] = null;
		maFileIO[1] = null;
		switch (_iOperation) {
		case MTFileOperation.OPERATION_DOWNLOAD:
			maFileIO[0] = _mtRemote;
			maFileIO[1] = _mtLocal;
			break;
		case MTFileOperation.OPERATION_UPLOAD:
			maFileIO[0] = _mtLocal;
			maFileIO[1] = _mtRemote;
			break;
		}	
		if (maFileIO[0] != null && maFileIO[1] != null) {
			MTFileEntry mtFileEntry;
			for (Object i : _aList) {
				if ((mtFileEntry = (MTFileEntry)i) != null && mtFileEntry.bSelected) {
					// Every selected entry is deselected, but zero-size entries are not queued.
					if (mtFileEntry.lSize > 0)
						Start(_iOperation, maFileIO[0], maFileIO[1], mtFileEntry, _bOverwriteIfExist, false, _callback);
					mtFileEntry.bSelected = false;
				}
			}
		}
	}
	
	/**
	 * Drops the callback and unlinks every queued job.
	 */
	public void Unlink() {
		hdlrCallback = null;
		for (MTFileOperation i : aOperation) {
			if (i != null)
				i.SetLink(null);
		}
	}
	
	/**
	 * Clears the back-reference on the first entry that points at the job.
	 */
	public void Unlink(MTFileOperation _mtFileOperation, List<Object> _aList) {
		for (Object j : _aList) {
			MTFileEntry mtFileEntry = (MTFileEntry)j;
			if (mtFileEntry != null && mtFileEntry.mt_FileOperation != null) {
				if (mtFileEntry.mt_FileOperation.equals(_mtFileOperation)) {
					mtFileEntry.mt_FileOperation = null;
					break;
				}
			}
		}
	}

	/**
	 * Runs Unlink for every queued job against the same list.
	 */
	public void UnlinkAllFileEntries(List<Object> _aList) {
		for (MTFileOperation i : aOperation) {
			if (i != null)
				Unlink(i, _aList);
		}
	}

	public interface MTFileOperationManagerCallback {
		void OnProgress(MTFileOperation _mtFileOperation);
		void OnSuccess(MTFileOperation _mtFileOperation, String _sMessage);
		void OnError(MTFileOperation _mtFileOperation, String _sMessage);
	}
}
