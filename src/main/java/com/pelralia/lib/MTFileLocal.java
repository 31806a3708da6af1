/*
 * Carries out the base class's file operations on the device's own file system and records a
 * result-dependent code in iStatusCode after each mutating call. Copy dispatches to CopyDirectory
 * or CopyFile, and CopyDirectory calls Copy again for each child, so whole trees are copied
 * recursively. Delete and DeleteFile remove directory trees bottom-up, and Rename is Move, which
 * uses File.renameTo. List clears the shared aList, lets LoadAsset append MediaStore rows and then
 * directory entries, and hands the list to the callback. Create only reports false and Read only
 * returns null.
 */
package com.pelralia.lib;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MTFileLocal extends MT_FileIO
{	
	public MTFileLocal(Context _cntx, 
			String _sHostUrl, String _sUserID, String _sPassword, String _sRootPath, String _sTempPath, String _sMasterDirectory, 
			boolean _bDefaultDirectories, boolean _bOthersDirectory, boolean _bTransfersDirectory,
			boolean _bHideExtension) 
	{
		super(_cntx, _sHostUrl, _sUserID, _sPassword, 0, _sRootPath, _sTempPath, _sMasterDirectory,
				_bDefaultDirectories, _bOthersDirectory, _bTransfersDirectory, _bHideExtension);
		LOG_FILE_NAME = "MTFileLocal";
	}
	
	@Override
	public String GetTransfersDirectoryPath(String _sMediaPath) 
	{
		// _sMediaPath is ignored; with sMasterDirectory "/sdcard/App" and bTransfersDirectory true
		// the result is "/sdcard/App/Downloads", and with a null master and false it is "".
		return ((sMasterDirectory == null ? "" : sMasterDirectory) + (bTransfersDirectory ? "/Downloads" : ""));
	}
	
	@Override
	public boolean Copy(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback) 
	{
		boolean bResult = false;
		LogBegin("Copy",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);
		
		File fS = new File(_sFromPath);
		File fT = new File(_sToPath);
		if (fS != null && fT != null)
		{
			// Directories go through CopyDirectory, which re-enters Copy per child, so each nested
			// level is handled by this same dispatch.
			if (fS.isDirectory())
				bResult = CopyDirectory(fS, fT);
			else
				bResult = CopyFile(fS, fT);
		}
		// 201 on success and 412 on failure; the callback gets the same boolean before LogEnd
		// runs.
		iStatusCode = (bResult ? 201 : 412);
		if (_callback != null)
			_callback.OnResult(bResult);
		
		LogEnd("Copy",
				"Destination: " + _sToPath,
				bResult);
		
		return bResult;
	}

	@Override
	public boolean Create(String _sFromPath, String _sToPath, MTUtil.MTProgressCallback _callback) 
	{
		boolean bResult = false;
		LogBegin("Create",
				"From..: " + _sFromPath + "\n" +
				"To....: " + _sToPath);
		
		// Nothing is created, so the callback and the return value are always false.
		if (_callback != null)
			_callback.OnResult(bResult);
		
		LogEnd("Create",
				"",
				bResult);
		return bResult;
	}

	@Override
	public boolean CreateDirectory(String _sPath, MTUtil.MTBooleanCallback _callback) 
	{
		boolean bResult = false;
		LogBegin("CreateDirectory",
				"Path..: " + _sPath);
		
		File f = new File(_sPath);
		if (f != null)
		{
			// A path that already exists, whether file or directory, counts as failure and gives
			// 405; mkdirs also creates missing parents.
			if (!f.exists())
				bResult = f.mkdirs();
		}
		iStatusCode = (bResult ? 201 : 405);
		if (_callback != null)
			_callback.OnResult(bResult);
		
		LogEnd("CreateDirectory",
				"",
				bResult);
		return bResult;
	}

	@Override
	public boolean Delete(String _sPath, MTUtil.MTBooleanCallback _callback) 
	{
		boolean bResult = false;
		LogBegin("Delete",
				"Path..: " + _sPath);
		
		File f = new File(_sPath);
		if (f != null)
		{
			if (f.exists())
			{
				// DeleteFile empties directories first, because File.delete fails on a non-empty
				// directory; a missing path gives 404.
				if (DeleteFile(f))
					bResult = true;
			}
		}
		iStatusCode = (bResult ? 204 : 404);
		if (_callback != null)
			_callback.OnResult(bResult);
		
		LogEnd("Delete",
				"",
				bResult);
		return bResult;
	}

	@Override
	public void List(String _sPath, MTLoader.MTLoaderCallback _callback) 
	{
		LogBegin("List",
				"Path..: " + _sPath);
		
		try 
		{
			// aList is shared state, so it is cleared first, or entries from earlier listings
			// would pile up.
			aList.clear();
			LoadAsset(_sPath);
			// The callback receives the aList instance itself, filled with media rows first and
			// directory entries after; a null callback throws a NullPointerException, which is not
			// caught here.
			_callback.OnResult(aList);
			bListResult = true;
			iStatusCode = 207;
		} 
		catch (UnsupportedOperationException _e) 
		{
			_e.printStackTrace();
		}
		
		LogEnd("List",
				"",
				bListResult);
	}

	@Override
	public boolean Move(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback) 
	{
		boolean bResult = false;
		LogBegin("Move",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);
		
		File fS = new File(_sFromPath);
		File fT = new File(_sToPath);
		if (fS != null && fT != null)
		{
			// An existing target is never overwritten; renameTo copies nothing, so whether it
			// works across storage volumes depends on the platform.
			if (!fT.exists())
			{
				bResult = fS.renameTo(fT);
			}
		}
		iStatusCode = (bResult ? 201 : 412);
		if (_callback != null)
			_callback.OnResult(bResult);
		
		LogEnd("Move",
				"Destination: " + _sToPath,
				bResult);
		
		return bResult;
	}

	@Override
	public InputStream Read(String _sPath, MTUtil.MTProgressCallback _callback) 
	{
		LogBegin("Read",
				"Path: " + _sPath);
		
		return null;
	}

	@Override
	public boolean Rename(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback) 
	{
		LogBegin("Rename",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);
		
		// Delegating means Move logs its own begin and end and sets iStatusCode and the callback
		// exactly as a move would.
		return Move(_sFromPath, _sToPath, _callback);
	}
	
	private boolean CopyDirectory(File _fileFrom, File _fileTo)
	{
		boolean bResult = false;
		LogBegin("CopyDirectory",
				"");
		
		// mkdir needs the parent of the target to exist and fails if the target already exists, so
		// copying onto an existing directory returns false.
		if (_fileTo.mkdir())
		{
			bResult = true;
			String sToDirPath = _fileTo.getAbsolutePath ();
			// null when the contents cannot be listed; the copy then fails.
			File[] files = _fileFrom.listFiles();
			if (files == null)
				bResult = false;
			else
			for (File f : files) 
			{
				String sFromPath = f.getAbsolutePath();
				// Each child keeps its name under the new directory, e.g. "/a/x.txt" copied to
				// "/b" becomes "/b/x.txt".
				String sToPath = sToDirPath + File.separator + f.getName();
				LogMessage("From.......: " + sFromPath +
						   "To.........: " + sToPath);
				// The nested Copy also sets iStatusCode; the outer Copy overwrites it at the end,
				// and the first failing child stops the loop and leaves a partial copy.
				if (!Copy(sFromPath, sToPath, null)) 
				{
	            	bResult = false;
	                break;
				}
			}
		}
		
		LogEnd("CopyDirectory",
				"",
				bResult);
		return bResult;
	}
	
	private boolean CopyFile(File _fileFrom, File _fileTo)
	{
		boolean bResult = false;
		LogBegin("CopyFile",
				"");
		
		if (_fileFrom != null)
		if (_fileTo != null)
		{
			// With this 8192-byte buffer a 20000-byte file is read as 8192, 8192 and 3616 bytes,
			// then read returns -1.
			byte[] ba = new byte[8192];
			if (ba != null)
			{
				FileInputStream is = null;
				FileOutputStream os = null;
				try
				{
					is = new FileInputStream(_fileFrom);
					os = new FileOutputStream(_fileTo);
					
					long lFromSize = _fileFrom.length();
					long lWritten = 0;
					while (true)
					{
						int i = is.read(ba);
						if (i < 0)
						{
							// The source size is taken before copying; if the target's length
							// differs at end of stream, the partial target is deleted and the
							// result stays false.
							if (_fileTo.length() == lFromSize)
								bResult = true;
							else
								_fileTo.delete();
							break;
						}
						os.write(ba, 0, i);
						lWritten += i;
						LogMessage("Written....: " + String.valueOf(lWritten) + " / " + String.valueOf(lFromSize));
					}
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace ();
				}
				catch (IOException e)
				{
					e.printStackTrace ();
				}
				catch (SecurityException e) 
				{
					e.printStackTrace ();
				}
				
				// Streams are closed here whether or not the copy succeeded; the exceptions above
				// are only printed, so any failure just leaves bResult false.
				if (os != null)
				{
					try 
					{
						os.flush();
					} 
					catch (IOException _e) 
					{
						_e.printStackTrace();
					}
					try 
					{
						os.close();
					} 
					catch (IOException _e) 
					{
						_e.printStackTrace();
					}
				}
				if (is != null)
				{
					try 
					{
						is.close();
					} 
					catch (IOException _e) 
					{
						_e.printStackTrace();
					}
				}
			}
		}
		
		LogEnd("CopyFile",
				"",
				bResult);
		
		return bResult;
	}
	
	private boolean DeleteFile(File _file)
	{
		boolean bResult = false;
		
		LogBegin("DeleteFile",
				"File..: " + _file.getPath());
		
		if (_file.exists())
		{
			// Children are removed first; the loop stops at the first failure, and the delete
			// below then fails because the directory is not empty.
			if (_file.isDirectory() == true)
			{
				File[] files = _file.listFiles();
				// null when the contents cannot be listed; the delete below then fails.
				if (files != null)
					for (File f : files)
						if (!DeleteFile(f))
							break;
			}
			bResult = _file.delete();
		}
		
		LogEnd("DeleteFile",
				"",
				bResult);
		
		return bResult;
	}
	
	protected void LoadAsset(String _sPath) 
	{
		LogBegin("LoadAsset",
				"Path.: " + _sPath);
		
		// MediaStore is queried only when bListSubDir is set and a resolver exists; an iTypeFilter
		// value not handled below leaves cs null, so only LoadLocal adds entries.
		if (bListSubDir)
		if (cntn_Resolver != null)
		{
			Cursor cs = null;
			int iColID = 0;
			int iColPath = 0;
			int iColTimeStamp = 0;
			int iColSize = 0;
			switch (iTypeFilter) 
			{				
				case MTFileEntry.TYPE_MUSIC:
					// Only rows with a non-zero IS_MUSIC flag are returned, ordered by title, as
					// for photos and videos.
					cs = cntn_Resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.IS_MUSIC + "!=0", null, MediaStore.MediaColumns.TITLE);
					if (cs != null)
					{
						// getColumnIndex returns -1 for a missing column; a failing read is caught
						// below, which ends the loop but keeps the entries already added.
						iColID = cs.getColumnIndex(MediaStore.Audio.Media._ID);
						iColPath = cs.getColumnIndex(MediaStore.Audio.Media.DATA);
						iColTimeStamp = cs.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
						iColSize = cs.getColumnIndex(MediaStore.Audio.Media.SIZE);
					}
					break;
				
				case MTFileEntry.TYPE_PHOTOS:
					cs = cntn_Resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Images.ImageColumns.TITLE);
					if (cs != null)
					{
						iColID = cs.getColumnIndex(MediaStore.Images.Media._ID);
						iColPath = cs.getColumnIndex(MediaStore.Images.Media.DATA);
						iColTimeStamp = cs.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
						iColSize = cs.getColumnIndex(MediaStore.Images.Media.SIZE);
					}
					break;
				
				case MTFileEntry.TYPE_VIDEOS:
					cs = cntn_Resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.VideoColumns.TITLE);
					if (cs != null)
					{
						iColID = cs.getColumnIndex(MediaStore.Video.Media._ID);
						iColPath = cs.getColumnIndex(MediaStore.Video.Media.DATA);
						iColTimeStamp = cs.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
						iColSize = cs.getColumnIndex(MediaStore.Video.Media.SIZE);
					}
					break;
			}
			
			if (cs != null)
			{
				try
				{
					while (cs.moveToNext()) 
					{
						// MediaStore keeps the modification time in seconds
						MTFileEntry mtFileEntry = new MTFileEntry(
								"",
								cs.getString(iColPath), 
								(cs.getLong(iColTimeStamp) * 1000), 
								cs.getLong(iColSize),
								false,
								cs.getLong(iColID),
								cntn_Resolver,
								bHideExtension);
						if (mtFileEntry != null)
						{
							switch (iTypeFilter) 
							{
								case MTFileEntry.TYPE_MUSIC:
									int i = cs.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART);
									String s = mtFileEntry.sName;
									// An index of 0 is treated as absent too; the album-art value
									// is only logged and is not stored in the entry.
									if (i > 0)
										s = cs.getString(i); 
									Log.e("MTFileLocal", "Music Album Art: " + s);
									break;
									
								case MTFileEntry.TYPE_PHOTOS:
									break;
									
								case MTFileEntry.TYPE_VIDEOS:
									break;
							}
							aList.add(mtFileEntry);
						}
					}
				} 
				catch (IllegalArgumentException _e) 
				{
					_e.printStackTrace();
				} 
				catch (IndexOutOfBoundsException _e) 
				{
					_e.printStackTrace();
				} 
				catch (UnsupportedOperationException _e) 
				{
					_e.printStackTrace();
				}
				// The cursor is closed after the loop ends normally or after any of the three
				// caught exceptions.
				cs.close();
			}
		}
		
		// Runs every time, so directory entries follow any media rows in aList.
		LoadLocal(_sPath);

		LogEnd("LoadAsset",
				"Count: " + String.valueOf(aList.size()));
	}
	
	protected void LoadLocal(String _sPath)
	{
		LogBegin("LoadLocal",
				"Path.: " + _sPath);

		// A null or empty path adds nothing; listFiles returns null for a non-directory or
		// unreadable path, which also adds nothing.
		if (_sPath != null && _sPath.length() > 0)
		{
			File f = new File(_sPath);
			if (f != null)
			{
				File[] files = f.listFiles();
				if (files != null)
					try
					{
						for (int i = 0; i < files.length; ++i)
						{
							// Local entries get INVALID_ASSET_ID and no resolver, unlike
							// MediaStore rows; lastModified is already in milliseconds, so no
							// scaling is needed.
							MTFileEntry mtFileEntry = new MTFileEntry(
									"",
									files[i].getAbsolutePath(), 
									files[i].lastModified(), 
									files[i].length(),
									files[i].isDirectory(),
									MTFileEntry.INVALID_ASSET_ID,
									null,
									bHideExtension);
							if (mtFileEntry != null)
								aList.add(mtFileEntry);
						}
					} 
					catch (IllegalArgumentException _e) 
					{
						_e.printStackTrace();
					} 
					catch (IndexOutOfBoundsException _e) 
					{
						_e.printStackTrace();
					} 
					catch (UnsupportedOperationException _e) 
					{
						_e.printStackTrace();
					}
			}
		}
		
		LogEnd("LoadLocal",
				"Count: " + String.valueOf(aList.size()));
	}
}
