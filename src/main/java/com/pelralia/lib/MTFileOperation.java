/*
 * Models one queued file job (copy, delete, move, download or upload) and runs it on a background
 * AsyncTask when its manager calls Execute. The constructor works out the source, target and
 * optional temp path for the operation kind. It also builds three callbacks. The download and
 * upload handlers report progress to the manager and keep the transfer going only while iState is
 * STATE_RUNNING. The result handler sets the final state and reports success or error. Abort,
 * OperationError and the result handler each end by calling back into MTFileOperationManager,
 * which removes the job from its queue; lProgress and iPercent are kept for UpdateProgress to
 * draw.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelralia.lib.MTUtil.MTBooleanCallback;
import com.pelralia.lib.MTUtil.MTProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;

@SuppressLint("NewApi")
public class MTFileOperation {
	/**
	 * Lets the anonymous callbacks below pass this operation, not the callback object, to the
	 * manager.
	 */
	private MTFileOperation SELF = this;

	private MTFileOperationManager		mt_FileOperationManager;
	/**
	 * Kinds index OPERATION_STRING and the manager's per-kind counters, so values must stay 0
	 * through OPERATION_COUNT - 1.
	 */
	public static final int 			OPERATION_NONE			= 0; 
	public static final int 			OPERATION_COPY			= 1;
	public static final int 			OPERATION_DELETE		= 2;				
	public static final int 			OPERATION_DOWNLOAD		= 3;
	public static final int 			OPERATION_MOVE			= 4;
	public static final int 			OPERATION_UPLOAD		= 5;
	public static final int 			OPERATION_COUNT			= 6;
	public int 							iOperation;
	
	/**
	 * States index STATE_STRING, so each value must match its position there; a running download,
	 * for example, gives the resource name "_DownloadProcessing".
	 */
	public static final int 			STATE_DONE				= 0; 
	public static final int 			STATE_RUNNING			= 1;
	public static final int 			STATE_ABORTED			= 2;
	public static final int 			STATE_ERROR				= 3;
	public int 							iState;
	
	private MT_FileIO					mt_FromFileIO;
	private MT_FileIO					mt_ToFileIO;

	private String						sFromPath;
	private String						sToPath;
	public String						sTempFilePath;
	
	/**
	 * lSize comes from the file entry and lProgress counts bytes moved; lProgress >= lSize is the
	 * success test for downloads and uploads.
	 */
	private long						lSize;
	private long						lProgress;
	/**
	 * Only reaches 70 during a transfer: the download loop caps it there and upload progress is
	 * scaled by 0.7.
	 */
	private int							iPercent;
	
	/**
	 * When true, a download writes to sTempFilePath, and a successful job leaves that temp file in
	 * place.
	 */
	private boolean						bKeepTempFile;
	private boolean						bUseTempFile;
	
	/**
	 * Only linked jobs get progress and error callbacks from the manager; success is reported
	 * either way.
	 */
	private boolean						bLinked;
	/**
	 * Set only for downloads without a temp file, when the target already exists with the same
	 * size, so the manager can skip it.
	 */
	private boolean						bToExisted;
	
	/**
	 * Status text for transfers, shown by UpdateProgress once bytes have moved; it stays empty for
	 * copy, delete and move.
	 */
	private String						sAborting;
	
	/**
	 * Handed over by the download stream's OnStart and aborted by the worker once the copy loop
	 * stops on an abort.
	 */
	private HttpUriRequest				httpDownload;
	
	public static final String[] 		OPERATION_STRING = { "", "_Copy", "_Delete", "_Download", "_Move", "_Upload" };
	public static final String[]		STATE_STRING = {"Completed", "Processing", "Aborted", "Failed"};
	
	public MTFileOperation(MTFileOperationManager _mtFileOperationManager, int _iOperation, MT_FileIO _mtFromFileIO, MT_FileIO _mtToFileIO, MTFileEntry _mtFileEntry, boolean _bKeepTempFile) {
		mt_FileOperationManager = _mtFileOperationManager;
		mt_FromFileIO			= _mtFromFileIO;
		mt_ToFileIO				= _mtToFileIO;
		iOperation				= _iOperation;
		iState					= STATE_DONE;
		sFromPath				= _mtFileEntry.sPath;
		sToPath					= "";
		sTempFilePath			= "";
		sAborting				= "";
		lSize					= _mtFileEntry.lSize;
		
		bKeepTempFile			= _bKeepTempFile;
		bUseTempFile			= false;
		
		// Copy, delete and move jobs from the manager's batch Start get a null target IO, so no
		// transfers directory is looked up for them.
		String sTransfersDirPath = mt_ToFileIO == null? "" : mt_ToFileIO.GetTransfersDirectoryPath("");
		// Takes the text after the last '/': "/a/b.txt" gives "b.txt", but "/b.txt" has its slash
		// at 0, fails iPos > 0 and keeps "/b.txt".
		int iPos = _mtFileEntry.sPath.lastIndexOf('/');
		String sFileName = iPos > 0? _mtFileEntry.sPath.substring(iPos + 1) : _mtFileEntry.sPath;
		
		switch (iOperation) {
		case OPERATION_COPY:
		case OPERATION_MOVE:
			// Copy and move land in the source IO's current directory under the same name;
			// mt_ToFileIO is not used.
			sToPath = mt_FromFileIO.GetAbsolutePath(mt_FromFileIO.sCurrentPath) + '/' + sFileName;
			break;
		case OPERATION_DOWNLOAD:
			sAborting = mt_FromFileIO.cntx_Parent.getString(MTUtil.GetIdentifier(mt_FromFileIO.cntx_Parent, "_AbortingDownload", "string"));
			// Root "/sd", transfers dir "/T" and name "b.txt" give "/sd/T/b.txt".
			sToPath	= mt_ToFileIO.sRootPath + sTransfersDirPath + '/' + sFileName;
			if (bKeepTempFile) {
				// With a temp file bToExisted stays false, so the manager's skip-if-existing check
				// never applies.
				sTempFilePath = mt_ToFileIO.sTempPath + '/' + sFileName;
				bUseTempFile = true;
			}
			else {
				File f = new File(sToPath);
				// A shorter partial file fails the length test and counts as not existing, so it
				// is downloaded again.
				bToExisted = f.exists() && f.length() == lSize;
			}
			break;
		case OPERATION_UPLOAD:
			sAborting = mt_FromFileIO.cntx_Parent.getString(MTUtil.GetIdentifier(mt_FromFileIO.cntx_Parent, "_AbortingUpload", "string"));
			// Asset entries use sName for the target and get a source-side temp path, which
			// DeleteTempFile clears after Create returns.
			if (_mtFileEntry.IsAsset()) {
				sToPath	= mt_ToFileIO.sRootPath + sTransfersDirPath + '/' + _mtFileEntry.sName;
				sTempFilePath = mt_FromFileIO.sTempPath + '/' + _mtFileEntry.sName;
			}
			else
				sToPath	= mt_ToFileIO.sRootPath + sTransfersDirPath + '/' + sFileName;
			break;
		}
		
		// SetLink compares against sToPath too, so it must run after the switch has set it.
		SetLink(_mtFileEntry);

		// The worker's read loop keeps lProgress itself, so this handler only captures the request
		// and forwards progress.
		hdlrDownload = new MTProgressCallback() {
			@Override
			public void OnStart(Object _obj) {
				httpDownload = (HttpUriRequest)_obj;
			}

			@Override
			public void OnResult(boolean _bResult) {
			}

			@Override
			public boolean OnProgress(long _lStreamProgress, int _iStreamPercent) {
				SELF.mt_FileOperationManager.OnProgress(SELF);				
				// Returning false once the state leaves STATE_RUNNING tells the stream to stop.
				return iState == STATE_RUNNING;
			}
		};
		
		hdlrUpload = new MTProgressCallback() {
			@Override
			public void OnStart(Object _obj) {
			}

			@Override
			public void OnResult(boolean _bResult) {
				// An aborted job was already reported by Abort, so its late result is dropped;
				// otherwise success needs a true result and all lSize bytes counted by OnProgress.
				if (iState != STATE_ABORTED)
					hdlrOperationResult.OnResult(_bResult && lProgress >= lSize);
			}

			@Override
			public boolean OnProgress(long _lStreamProgress, int _iStreamPercent) {
				lProgress = _lStreamProgress;
				// Maps the stream's 0..100 onto 0..70, e.g. 50 becomes 35.
				iPercent = (int)(_iStreamPercent * 0.7);
				SELF.mt_FileOperationManager.OnProgress(SELF);
				return iState == STATE_RUNNING;
			}
		};
		
		// Common end point: copy, delete and move hand it to the IO, the download worker calls it
		// after its loop, and uploads reach it through hdlrUpload.
		hdlrOperationResult = new MTBooleanCallback() {
			@Override
			public void OnResult(boolean _bResult) {
				// A failed upload whose server answered 404 gets the _NoStorageMedia message;
				// other failures pass null, so the manager receives no text.
				if (_bResult) {
					iState = STATE_DONE;
					SELF.mt_FileOperationManager.OnSuccess(SELF);
					// The temp file is kept only on request; on failure OperationError deletes it
					// regardless.
					if (!bKeepTempFile)
						DeleteTempFile();
				}
				else
					OperationError((iOperation == OPERATION_UPLOAD && mt_ToFileIO.StatusCode() == HttpStatus.SC_NOT_FOUND)? "_NoStorageMedia" : null);
			}
		};
	}

	/**
	 * The path is cleared only when the file existed, so a second call after a delete finds an
	 * empty path and does nothing.
	 */
	private void DeleteTempFile() {
		if (sTempFilePath.length() > 0) {
			File f = new File(sTempFilePath);
			if (f.exists()) {
				f.delete();
				sTempFilePath = "";
			}
		}
	}
	
	private void OperationError(String _sMessage) {
		iState = STATE_ERROR;
		DeleteTempFile();
		// The message is a resource name resolved against the source IO's context; null stays
		// null.
		mt_FileOperationManager.OnError(this, _sMessage == null ? null : MTUtil.GetString(this.mt_FromFileIO.cntx_Parent, _sMessage));
	}
	
	public void Abort() {
		switch (iOperation) {
		case OPERATION_DOWNLOAD:
			// Removes the partially written target of an aborted download: the temp copy when one
			// is used, so that an earlier download of the same name stays.
			if (sToPath.length() > 0)
				mt_ToFileIO.Delete(bUseTempFile ? sTempFilePath : sToPath, null);
			break;
		}
		iState =STATE_ABORTED;
		// Aborts are reported through OnSuccess, which lowers the counter and removes the job from
		// the queue.
		mt_FileOperationManager.OnSuccess(this);
	}
	
	public Context GetContext() {
		// Null when the job has no source IO.
		return mt_FromFileIO != null? mt_FromFileIO.cntx_Parent : null;
	}
	
	public void Execute() {
		// Keeps a running job from starting a second task; the manager's timer calls this only for
		// jobs that are not running.
		if (iState != STATE_RUNNING) {
			AsyncTask<Void,Void,Void> task = new AsyncTask<Void,Void,Void>() {
	            protected void onCancelled() {
	            }
	            
				@Override
				protected Void doInBackground(Void... _void) {
					switch (iOperation) {
					case OPERATION_COPY:
						// Copy, delete and move pass hdlrOperationResult to the IO, which reports
						// the outcome.
						mt_FromFileIO.Copy(sFromPath, sToPath, hdlrOperationResult);					
						break;

					case OPERATION_DELETE:
						mt_FromFileIO.Delete(sFromPath, hdlrOperationResult);
						break;
					
					case OPERATION_MOVE:
						mt_FromFileIO.Move(sFromPath, sToPath, hdlrOperationResult);
						break;

					case OPERATION_DOWNLOAD:
						lProgress = 0;
						iPercent = 0;
						// Requires 10% headroom, e.g. a 1000-byte file needs more than 1100 bytes
						// free; otherwise the job fails with _ErrorNotEnoughSpace.
						if (MTUtil.GetSystemFreeSpace() > lSize * 1.1) {
							File f = new File(bUseTempFile ? sTempFilePath : sToPath);
							if (f != null) {
								InputStream inputStream = mt_FromFileIO.Read(sFromPath, hdlrDownload);
								if (inputStream != null) {
									FileOutputStream fileOutputStream = null;
									byte[] ba = new byte[8192];
									if (ba != null) {
										int iCount;
										try {
											fileOutputStream = new FileOutputStream(f);
											// Stops at end of stream or when Abort or an error
											// changes iState; 512 of 1024 bytes gives iPercent 35.
											while (iState == STATE_RUNNING && (iCount = inputStream.read(ba)) >= 0) {
												fileOutputStream.write(ba, 0, iCount);
												lProgress += iCount;
												if (lProgress >= lSize)
													iPercent = 70;
												else
													iPercent = (int)(lProgress * 70 / lSize);
											}
											// httpDownload was set by hdlrDownload.OnStart when
											// Read began the request.
											if (iState == STATE_ABORTED)
												httpDownload.abort();
										}
										catch (FileNotFoundException e) {
											e.printStackTrace();
										}
										catch (IOException e) {
											e.printStackTrace();
										}
										catch (SecurityException e) {
											e.printStackTrace();
										}

										// Flush and close are tried separately so a failed flush
										// still closes the file; an exception in the loop leaves
										// lProgress below lSize, so the result reports failure.
										if (fileOutputStream != null) {
											try {
												fileOutputStream.flush();
											}
											catch (IOException _e) {
												_e.printStackTrace();
											}
											try {
												fileOutputStream.close();
											}
											catch (IOException _e) {
												_e.printStackTrace();
											}
										}
									}
									try {
										inputStream.close();
									}
									catch (IOException _e) {
										_e.printStackTrace();
									}
								}
							}
							// On abort only the temp file is removed here, since Abort already
							// asked the target IO to delete; otherwise success means every byte
							// arrived.
							if (iState == STATE_ABORTED)
								DeleteTempFile();
							else
								hdlrOperationResult.OnResult(lProgress >= lSize);
						}
						else
							OperationError("_ErrorNotEnoughSpace");
						break;
						
					case OPERATION_UPLOAD:
						lProgress = 0;
						iPercent = 0;
						// Create reports through hdlrUpload; an asset's temp copy is removed once
						// Create returns.
						mt_ToFileIO.Create(sFromPath, sToPath, hdlrUpload);
						DeleteTempFile();
						break;
					}
					return null;
				}

	            @Override
	            protected void onPostExecute(Void _void) {
	                // The task reports nothing itself; every outcome goes through the callbacks.
	                onCancelled();
	            }
			};
			if (task != null) {
				// Set before the task starts, so that its worker never sees a stopped state.
				iState = STATE_RUNNING;
				// From Honeycomb on, execute() runs tasks one at a time, so the thread pool
				// executor lets several jobs run at once.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
					task.execute();
				else
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	public boolean IsDone() {
		return iState == STATE_DONE;
	}
	
	public boolean IsError() {
		return iState == STATE_ERROR;
	}
	
	public boolean IsExisted() {
		return bToExisted;
	}
	
	public boolean IsLinked() {
		return bLinked;
	}
	
	public boolean IsRunning() {
		return iState == STATE_RUNNING;
	}
	
	public boolean SetLink(MTFileEntry _mtFileEntry) {
		// A null entry unlinks, as the manager's Unlink() relies on; a match also stores a
		// back-reference on the entry.
		bLinked = _mtFileEntry != null && (_mtFileEntry.sPath.compareTo(sFromPath) == 0 || _mtFileEntry.sPath.compareTo(sToPath) == 0);
		if (bLinked)
			_mtFileEntry.mt_FileOperation = this;
		return bLinked;
	}
	
	private MTBooleanCallback hdlrOperationResult;
	private MTProgressCallback hdlrUpload;
	private MTProgressCallback hdlrDownload;
	
	/**
	 * While running, shows the bar and percent and hides the status; otherwise shows the status
	 * text.
	 */
	public void UpdateProgress(ProgressBar _prgb, TextView _txtvPercent, TextView _txtvStatus) {
		_prgb.setProgress(iPercent);
		if (iState == STATE_RUNNING) {
			_prgb.setVisibility(View.VISIBLE);
			if (_txtvPercent != null) {
				_txtvPercent.setVisibility(View.VISIBLE);
				_txtvPercent.setText(String.valueOf(iPercent) + "%");
			}
			if (_txtvStatus != null)
				_txtvStatus.setVisibility(View.INVISIBLE);
		}
		else {
			// Without a percent view the bar stays visible even when the job is not running.
			_prgb.setVisibility(_txtvPercent == null ? View.VISIBLE : View.INVISIBLE);
			if (_txtvPercent != null)
				_txtvPercent.setVisibility(View.INVISIBLE);
			if (_txtvStatus != null) {
				_txtvStatus.setVisibility(View.VISIBLE);
				// Once bytes have moved the status shows the aborting text; before that
				// "_Processing" is passed as a resource id to setText.
				if (lProgress > 0)
					_txtvStatus.setText(sAborting);
				else
					_txtvStatus.setText(MTUtil.GetIdentifier(mt_FromFileIO.cntx_Parent, "_Processing", "string"));
			}
		}
	}
}
