/*
 * Describes one entry of a file listing: path, display name, lower-cased extension, a short size
 * label, timestamp in milliseconds and as text, and a type. Both listing constructors go through
 * Init, which derives these from a path relative to a root. They then set the timestamp either by
 * parsing an HTTP date or directly from milliseconds. Clear resets each field it names to a
 * default and recycles the thumbnail.
 */
package com.pelralia.lib;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.util.Locale;
import java.util.TimeZone;

public class MTFileEntry
{
	public static final String DIRECTORY_ALL = "/";
	public static final String DIRECTORY_CACHE = DIRECTORY_ALL + ".cache";
	public static final String DIRECTORY_DOCUMENTS = DIRECTORY_ALL + "Documents";
	public static final String DIRECTORY_DOWNLOADS = DIRECTORY_ALL + "Downloads";
	public static final String DIRECTORY_MUSIC = DIRECTORY_ALL + "Music";
	public static final String DIRECTORY_OTHERS = DIRECTORY_ALL + "Others";
	public static final String DIRECTORY_PHOTOS = DIRECTORY_ALL + "Photos";
	public static final String DIRECTORY_UPLOADS = DIRECTORY_ALL + "Uploads";
	public static final String DIRECTORY_VIDEOS = DIRECTORY_ALL + "Videos";

	public static final int INVALID_ASSET_ID = -1;
	
	public static final int TYPE_ALL = -1;
	public static final int TYPE_DIRECTORY = 0;
	public static final int TYPE_MUSIC = 1;
	public static final int TYPE_PHOTOS = 2;
	public static final int TYPE_VIDEOS = 3;
	public static final int TYPE_DOCUMENTS = 4;
	public static final int TYPE_UNKNOWN = 5;
	public static final int TYPE_TRANSFERS = 6;
	public static final int TYPE_LINK = 7;
	public static final int TYPE_CACHE = 8;
	
	public Bitmap bmapThumbnail;
	public boolean bSelected;
	public boolean bStreamable;
	public boolean bThumbnailLoading;
	public long lAssetID;
	public long lSize;
	public long lTimeStamp;
	public MTFileOperation mt_FileOperation;
	public String sExtension;
	public String sName;
	public String sPath;
	public String sSize;
	public String sThumbnail;
	public String sTimeStamp;
	public int iExternalMime;
	public int iType;
	
	public MTFileEntry()
	{
		Clear();
	}
	
	/**
	 * Copies the descriptive fields only; the thumbnail, the file operation and the selection and
	 * loading flags keep their defaults.
	 */
	public MTFileEntry(MTFileEntry _mtFileEntry)
	{
		Clear();
		
		if (_mtFileEntry != null)
		{
			sName = _mtFileEntry.sName;
			sTimeStamp = _mtFileEntry.sTimeStamp;
			sSize = _mtFileEntry.sSize;
			sPath = _mtFileEntry.sPath;
			sExtension = _mtFileEntry.sExtension;
			sThumbnail = _mtFileEntry.sThumbnail;
			lTimeStamp = _mtFileEntry.lTimeStamp;
			lSize = _mtFileEntry.lSize;
			iType = _mtFileEntry.iType;
			iExternalMime = _mtFileEntry.iExternalMime;
			lAssetID = _mtFileEntry.lAssetID;
			bStreamable = _mtFileEntry.bStreamable;
		}
	}
	
	public MTFileEntry(String _sRootPath, String _sPath, String _sTimeStamp, long _lSize, boolean _bDirectory, long _lAssetID, ContentResolver _cntnResolver, boolean _bHideExtension)
	{
		Init(_sRootPath, _sPath, _lSize, _bDirectory, _lAssetID, _cntnResolver, _bHideExtension);
		
		// Timestamp comes in HTTP date format
		lTimeStamp = MTUtil.DateStringToMSec(_sTimeStamp, "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
		sTimeStamp = MTUtil.MSecToString(lTimeStamp, null, TimeZone.getDefault());
	}
	
	public MTFileEntry(String _sRootPath, String _sPath, long _lTimeStamp, long _lSize, boolean _bDirectory, long _lAssetID, ContentResolver _cntnResolver, boolean _bHideExtension)
	{
		Init(_sRootPath, _sPath, _lSize, _bDirectory, _lAssetID, _cntnResolver, _bHideExtension);
		
		lTimeStamp = _lTimeStamp;
		sTimeStamp = MTUtil.MSecToString(lTimeStamp, null, TimeZone.getDefault());
	}
	
	/**
	 * A null path or root raises a NullPointerException that is caught and printed, leaving
	 * whatever fields were set before it.
	 */
	private void Init(String _sRootPath, String _sPath, long _lSize, boolean _bDirectory, long _lAssetID, ContentResolver _cntnResolver, boolean _bHideExtension)
	{
		try
		{
			Clear();
			
			sPath = _sPath;
			lAssetID = _lAssetID;
			
			String s = "";

			// A root of length 1, such as "/", strips nothing from the path.
			int i = _sRootPath.length();
			if (i == 1)
				i = 0;
			
			int iPath = _sPath.length();
			if (iPath > 1 && _sPath.charAt(iPath - 1) == '/')
				iPath--;
				
			// If the path is no longer than the root, s becomes "/" and the name ends up empty.
			// Example: root "/data" and path "/data/Photos/Cat.JPG" give "/Photos/Cat.JPG", then
			// name "Cat.JPG" and extension ".jpg", or name "Cat" when the extension is hidden.
			s = i < iPath ? _sPath.substring(i, iPath) : "/";

			i = s.lastIndexOf('/');
			if (i >= 0)
				s = s.substring(i + 1);

			// A dot at index 0, as in ".cache", does not count as an extension, so such names keep
			// their whole text.
			i = s.lastIndexOf('.');
			sExtension = i > 0 ? s.substring(i).toLowerCase(Locale.getDefault()) : "";
			if (_bHideExtension && i > 0)
				s = s.substring(0, i);

			sName = s;
			lSize = _lSize;
			
			// Each unit is used only from ten of it upward, in decimal units, and the quotient is
			// truncated: 12345678 bytes gives "12MB", and 9999999 gives "9999KB".
			if (lSize >= 10000000000L)
				sSize = String.valueOf(lSize / 1000000000L) + "GB";
			else 
				if (lSize >= 10000000)
					sSize = String.valueOf(lSize / 1000000) + "MB";
				else 
					if (lSize >= 10000)
						sSize = String.valueOf(lSize / 1000) + "KB";
					else
						sSize = String.valueOf(lSize) + "B";
			
			iType = _bDirectory ? TYPE_DIRECTORY : TYPE_UNKNOWN;
			iExternalMime = 0;
		}
		catch (IndexOutOfBoundsException _e)
		{
			_e.printStackTrace();
		}
		catch (NullPointerException _e)
		{
			_e.printStackTrace();
		}
	}
	
	public void Clear()
	{
		// bSelected and bThumbnailLoading are not reset here.
		sName = "";
		sTimeStamp = "";
		sSize = "0";
		sPath = "";
		sExtension = "";
		sThumbnail = "";
		lTimeStamp = 0;
		lSize = 0;
		iType = TYPE_UNKNOWN;
		iExternalMime = 0;
		lAssetID = INVALID_ASSET_ID;
		bStreamable = false;
		mt_FileOperation = null;
		
		// The thumbnail is recycled, so any other holder of this bitmap must stop using it after
		// Clear.
		if (bmapThumbnail != null)
		{
			bmapThumbnail.recycle();
			bmapThumbnail = null;
		}
	}
	
	public boolean IsAsset()
	{
		return lAssetID != INVALID_ASSET_ID;
	}
	
	public boolean IsDirectory()
	{
		return iType == TYPE_DIRECTORY;
	}
	
	public boolean IsLink()
	{
		return iType == TYPE_LINK;
	}
}
