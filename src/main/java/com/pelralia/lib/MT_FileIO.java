/*
 * Base class for file-storage backends that gathers a listing, sorts out entry types and builds
 * the standard directory layout; subclasses supply the actual create, list, read, copy, move,
 * rename, delete and mkdir operations. The public four-argument List resets the shared result
 * lists, stores the filter options and the caller's callback, and hands the abstract List the
 * internal handler hdlrList. That handler types each raw entry by extension, filters it, finds
 * photo thumbnails and adds the entry to aDir. When subdirectories are requested, it lists the
 * queued ones one after another on background tasks. Once that queue is empty it works out the
 * current and parent paths relative to the root and passes the whole aDir to the caller once. Path
 * helpers join the media path, the master directory and fixed type folder names, and the host URL
 * or root path is put in front.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//##########################################################################

public abstract class MT_FileIO
{
  /**
   * Timeout values per operation; SetTimeout takes seconds and multiplies by 1000, so passing
   * TIMEOUT_COPY (60 * 2 = 120) stores 120000.
   */
  public static final int         TIMEOUT_LIST              = 60 * 10;
  public static final int         TIMEOUT_READ              = 60;
  public static final int         TIMEOUT_WRITE             = 60;
  public static final int         TIMEOUT_COPY              = 60 * 2;
  public static final int         TIMEOUT_MOVE              = 60;
  public static final int         TIMEOUT_DELETE            = 60;
  public static final int         TIMEOUT_CREATE_DIRECTORY  = 60;


  public static final String      EXTRA_MEDIA_PATH          = "MediaPath";
  public static final String      EXTRA_TYPE_FILTER         = "TypeFilter";

  public static final String      EXTRA_LIST_SUBDIR         = "ListSubDir";

  public static final String      EXTRA_LOCAL               = "Local";

  //---------------------------------------------------------------------------

  protected String                  LOG_FILE_NAME = "MT_FileIO";
  /**
   * Used only to obtain the ContentResolver for MediaStore thumbnail lookups, so it must not be
   * null.
   */
  protected Context                 cntx_Parent;

  /**
   * GetBasePath returns this, and GetFullPath puts it in front of every path that is not a
   * MediaStore thumbnail.
   */
  protected String                  sHostUrl;
  protected String                  sUserID;
  protected String                  sPassword;
  /**
   * Stored in milliseconds, because SetTimeout scales its seconds argument by 1000.
   */
  protected int                     iTimeout;
  /**
   * Put in front of paths by CreateDefaultDirectories and GetAbsolutePath, and cut off the listed
   * path to get sCurrentPath.
   */
  protected String                  sRootPath;
  protected String                  sTempPath;
  /**
   * Null after the one-argument constructor; the full constructor stores either "" or a trimmed
   * name with a leading slash, such as "/Media".
   */
  protected String                  sMasterDirectory;
  protected int                     iTypeFilter;
  protected boolean                 bDefaultDirectories;// create default directories in CreateDefaultDirectories()
  protected boolean                 bOthersDirectory;   // create Others Directory in CreateDefaultDirectories()
  protected boolean                 bTransfersDirectory; // create Transfers directory in CreateDefaultDirectories()
  protected boolean                 bHideExtension;
  protected boolean                 bHideUnknown;
  protected boolean                 bOverwriteIfExisted;
  /**
   * Matched by substring against "extension." so entries must each end with a dot, e.g. "tmp.bak."
   * hides "bak" files.
   */
  protected String                  sHideExtensionList;
  /**
   * Index i holds the dot-terminated extensions for entry type i + 1, so list order has to follow
   * the type numbering.
   */
  protected List<String>            aExtensions;        // file extensions supported by type
  /**
   * Index j holds a dot-terminated extension group; a matching entry gets iExternalMime j + 1.
   */
  protected List<String>            aExternalMime;

  protected List<Object>            aList;
  /**
   * Collects filtered entries across the top-level listing and every queued subdirectory listing;
   * this same list object goes to the caller.
   */
  protected List<Object>            aDir;
  /**
   * FIFO queue of subdirectory paths still to list; the listing counts as finished only when it is
   * empty.
   */
  protected List<Object>            aSubDir;
  /**
   * Caller's callback from the four-argument List, called once with aDir when the traversal ends.
   */
  private   MTLoader.MTLoaderCallback      hdlr_List;
  /**
   * Path of the top-level List call; sCurrentPath is worked out from it even after subdirectories
   * have been listed.
   */
  protected String                  sListPath;
  protected boolean                 bListResult;
  protected boolean                 bListSubDir;
  protected String                  sCurrentPath;
  protected String                  sParentPath;
  protected String                  sError;
  /**
   * Read by StatusCode() and written into the three-argument LogEnd output.
   */
  protected int                     iStatusCode;

  protected ContentResolver         cntn_Resolver;

  /**
   * Receives each batch of raw entries from the subclass's List, both for the top-level path and
   * for each queued subdirectory.
   */
  private MTLoader.MTLoaderCallback hdlrList = new MTLoader.MTLoaderCallback()
  {
    @SuppressLint("NewApi")
    @Override
    public void OnResult(final List<Object> _aData)
    {
      int            i, j;
      MTFileEntry en;
      String      s, t;
      Cursor         cs;
      
      // A null batch skips all processing and reports whatever aDir already holds.
      if (_aData != null)
      {
        try
        {
          for (Object o : _aData)
          {
            en = (MTFileEntry) o;
            // skip entries without a name and hidden entries
            if ((en.sName.length() > 0) && (en.sName.indexOf('.') != 0))
            {
              // An untyped entry gets its type from the first aExtensions group that contains
              // "ext."; e.g. groups ["mp3.wav.", "jpg.png."] and extension "png" give iType 2.
              if ((en.iType == MTFileEntry.TYPE_UNKNOWN) &&
                  (en.sExtension.length() > 0))
              {
                t = en.sExtension + ".";
                for (i = 0; i < aExtensions.size(); i++)
                {
                  if (aExtensions.get(i).contains(t))
                  {
                    en.iType = i + 1;
                    break;
                  }
                }
              }
  
              // An entry is kept when the filter is ALL or TRANSFERS, when it is a directory, or
              // when its type equals the filter; everything else is dropped.
              if (!(
                    (iTypeFilter != MTFileEntry.TYPE_ALL) &&
                    (iTypeFilter != MTFileEntry.TYPE_TRANSFERS) &&
                    (en.iType != MTFileEntry.TYPE_DIRECTORY) &&
                    (en.iType != iTypeFilter)
                   )
                 )
              {
                // In subdirectory mode, directories are queued for listing instead of being
                // returned as entries.
                if ( (bListSubDir) && (en.IsDirectory()) )
                {
                  aSubDir.add(en.sPath);
                }
                else
                {
                  t = en.sExtension + ".";
                  // An entry is hidden if unknown types are hidden and it is unknown, or if its
                  // extension is in sHideExtensionList; only entries that pass get MIME and
                  // thumbnail data and land in aDir.
                  if ( !(
                         (bHideUnknown && (en.iType == MTFileEntry.TYPE_UNKNOWN)) ||
                         ((en.sExtension.length() != 0) && (sHideExtensionList.contains(t)))
                        )
                     )
                  {
                    for (j = 0; j < aExternalMime.size(); j++)
                    {
                      s = aExternalMime.get(j);
                      // Without an extension t is ".", which every group holds, so it matches none.
                      if ((en.sExtension.length() != 0) && s.contains(t))
                      {
                        en.iExternalMime = j + 1;
                        break;
                      }
                    }
  
                    // Photo thumbnails come from MediaStore when the entry has an asset ID,
                    // otherwise from a path built next to the file.
                    if (en.iType == MTFileEntry.TYPE_PHOTOS)
                    {
                      if (en.lAssetID == MTFileEntry.INVALID_ASSET_ID)
                      {
                        // thumbnail is kept in a ".thumbnail" subdirectory next to the file
                        j = en.sPath.lastIndexOf('/');
                        // j must be above 0, so "/a/b.jpg" becomes "/a/.thumbnail/b.jpg" while a
                        // root-level "/b.jpg" gets no thumbnail.
                        if (j > 0)
                        {
                          en.sThumbnail = en.sPath.substring(0, j + 1) + ".thumbnail/" + en.sPath.substring(j + 1);
                        }
                      }
                      else
                      {
                        // Looks up the thumbnail row whose IMAGE_ID equals the entry's asset ID;
                        // only the first row is used.
                        cs = cntn_Resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=" + String.valueOf(en.lAssetID),
                            null,
                            null
                            );
                        if (cs != null)
                        {
                          if (cs.moveToNext())
                          {
                            // Images.Media.DATA and Thumbnails.DATA both name the "_data" column,
                            // so this finds the projected path column.
                            j = cs.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (j >= 0)
                            {
                              en.sThumbnail = cs.getString(j);
                            }
                          }
                          // The cursor is closed whether or not a row was found.
                          cs.close();
                          cs = null;
                        }
                      }
                    }
  
                    aDir.add(en);
                  }
                }
              }
            }
          }
  
          // With no subdirectories left to list, the traversal is done and the result is
          // delivered.
          if (aSubDir.isEmpty())
          {
            // Example with no trailing separator: root "/mnt/sd" and list path
            // "/mnt/sd/Music/Rock" give current "/Music/Rock" and parent "/Music"; "/mnt/sd/Music"
            // gives parent "/".
            if (sListPath.startsWith(sRootPath))
            {
              sCurrentPath = MTUtil.RemoveTrailingFileSeparator(sListPath.substring(sRootPath.length()));
              
              i = sCurrentPath.lastIndexOf('/');
              // No slash means the listed path is the root itself, so current becomes "/" and
              // there is no parent.
              if (i < 0)
              {
                sParentPath = "";
                sCurrentPath = "/";
              }
              else if (i == 0)
              {
                // A current path of just "/" has no parent; any longer path that starts with its
                // only slash has parent "/".
                sParentPath = (sCurrentPath.length() == 1) ? "" : "/";
              }
              else
              {
                sParentPath = sCurrentPath.substring(0, i);
              }
            }
            
            Log.v
            (
              "MT_FileIO",
              " \nhdlrList:" +
              "\n   ListPath=" + sListPath +
              "\n ParentPath=" + sParentPath +
              "\nCurrentPath=" + sCurrentPath +
              "\n "
            );
            
            // aDir goes to the caller only here and in the null-batch branch, so with
            // subdirectories it is delivered once, after the whole traversal.
            if (hdlr_List != null)
            {
              hdlr_List.OnResult(aDir);
            }
          }
          else // if (aSubDir.isEmpty())
          {
            // Lists the next queued subdirectory off the calling thread; its result comes back
            // into hdlrList, which queues any deeper directories at the end and continues until
            // the queue drains.
            AsyncTask<Void, Void, Void> taskList = new AsyncTask<Void, Void, Void>()
            {
              @Override
              protected Void doInBackground(Void... _void)
              {
                try
                {
                  // Reads the head of the queue and then removes it, so each path is listed once
                  // in FIFO order.
                  String sPath = (String) aSubDir.get(0);
  
                  aSubDir.remove(0);
                  List(sPath, hdlrList);
                }
                catch (IndexOutOfBoundsException _e)
                {
                  _e.printStackTrace();
                }
                catch (UnsupportedOperationException _e)
                {
                  _e.printStackTrace();
                }
  
                return null;
              }
              @Override
              protected void onCancelled()
              {
              }
              @Override
              protected void onPostExecute(Void _void)
              {
                onCancelled();
              }
            };
  
            if (taskList != null)
            {
              // Before Honeycomb, execute() already runs tasks in parallel; on later versions
              // executeOnExecutor with the thread pool is needed to get the same behaviour instead
              // of the serial default.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
              {
                taskList.execute();
              }
              else
              {
                taskList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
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
      }
      else
      {
        // An empty-handed batch still completes the listing by reporting the current aDir.
        if (hdlr_List != null)
        {
          hdlr_List.OnResult(aDir);
        }
      }
    }
  };

  //---------------------------------------------------------------------------

  public MT_FileIO(Context _cntx)
  {
    super();

    this.cntx_Parent                 = _cntx;
    // Needs a non-null Context, because the resolver is taken from it right away.
    this.cntn_Resolver            = this.cntx_Parent.getContentResolver();
    this.sHostUrl                 = "";
    this.sUserID                     = "";
    this.sPassword                 = "";
    // Default timeout of 10 seconds, stored as 10000 ms.
    this.SetTimeout(10);
    this.sRootPath                 = "";
    this.sTempPath                = "";
    // Left null here; CreateDefaultDirectories makes the master folder only when this is
    // non-empty.
    this.sMasterDirectory         = null;
    this.iTypeFilter               = MTFileEntry.TYPE_ALL;
    this.bDefaultDirectories         = true;
    this.bOthersDirectory         = false;
    this.bTransfersDirectory         = true;
    this.bListSubDir               = false;
    this.bHideExtension           = false;
    this.bHideUnknown               = false;
    this.bOverwriteIfExisted         = true;
    this.sHideExtensionList         = "";

    this.aExtensions              = new ArrayList<>();
    this.aExternalMime                 = new ArrayList<>();
    this.aList                         = new ArrayList<>();
    this.aDir                     = new ArrayList<>();
    this.aSubDir                 = new ArrayList<>();
    this.sParentPath             = "";
    this.sCurrentPath             = "";
    this.sError                     = "";

  }

  //-------------------------------------------------------------------------

  public MT_FileIO
  (
    Context        _cntx,
    String      _sHostUrl,
    String    _sUserID,
    String    _sPassword,
    int         _iTimeoutSecond,
    String      _sRootPath,
    String      _sTempPath,
    String    _sMasterDirectory,
    boolean      _bDefaultDirectories,
    boolean      _bOthersDirectory,
    boolean      _bTransfersDirectory,
    boolean      _bHideExtension
  )
  {
    // Runs the one-argument constructor first for defaults and list allocation, then overrides the
    // settings passed in.
    this(_cntx);

    this.SetParam(_sHostUrl, _sUserID, _sPassword);
    this.SetTimeout(_iTimeoutSecond);
      this.sRootPath                   = (_sRootPath == null) ? "" : _sRootPath;
      this.sTempPath                   = (_sTempPath == null) ? "" : _sTempPath;
      if (_sMasterDirectory == null)
      {
        this.sMasterDirectory             = "";
      }
      else
      {
        _sMasterDirectory = _sMasterDirectory.trim();
        // "  Media " becomes "/Media"; a blank or whitespace-only name becomes "", which turns off
        // the master folder.
        this.sMasterDirectory             = (_sMasterDirectory.length() > 0) ? "/" + _sMasterDirectory : "";
      }
      this.bDefaultDirectories             = _bDefaultDirectories;
      this.bOthersDirectory           = _bOthersDirectory;
      this.bTransfersDirectory       = _bTransfersDirectory;
      this.bHideExtension               = _bHideExtension;
  }

  //-------------------------------------------------------------------------

  protected void LogBegin(String _sFunction, String _sLog)
  {
    // Opens a framed verbose log block under LOG_FILE_NAME; LogEnd closes it.
    Log.v
    (
      LOG_FILE_NAME,
      " \n***********************************" +
      "\n* " + _sFunction + " - begin" +
      "\n*----------------------------------\n" + _sLog
    );
  }

  //-------------------------------------------------------------------------

  protected void LogEnd(String _sFunction, String _sLog)
  {
    Log.v
    (
      LOG_FILE_NAME,
      _sLog +
      "\n*----------------------------------" +
      "\n* " + _sFunction + " - end" +
      "\n***********************************\n "
    );
  }

  //-------------------------------------------------------------------------

  protected void LogEnd(String _sFunction, String _sLog, boolean bResult)
  {
    // Same closing frame as the two-argument LogEnd, plus the current iStatusCode and the given
    // result.
    Log.v
    (
      LOG_FILE_NAME,
      _sLog +
      "\nStatus: " + String.valueOf(iStatusCode) +
      "\nResult: " + String.valueOf(bResult) +
      "\n*----------------------------------" +
      "\n* " + _sFunction + " - end" +
      "\n***********************************\n "
    );
  }

  //-------------------------------------------------------------------------

  protected void LogMessage(String _sLog)
  {
    // The trailing "\n " leaves a blank line after each message in the log.
    Log.v
    (
      LOG_FILE_NAME,
      _sLog + "\n "
    );
  }

  //-------------------------------------------------------------------------

  public abstract boolean Create
  (
          String          _sPath,
          String          _sContent,
    MTUtil.MTProgressCallback    _callback
  );

  //-------------------------------------------------------------------------

  public abstract void List(String _sPath, MTLoader.MTLoaderCallback _callback);

  //-------------------------------------------------------------------------

  public abstract InputStream Read(String _sPath, MTUtil.MTProgressCallback _callback);

  //-------------------------------------------------------------------------

  public abstract boolean Copy
  (
          String        _sSourcePath,
          String        _sDestPath,
    MTUtil.MTBooleanCallback   _callback
  );

  //-------------------------------------------------------------------------

  public abstract boolean Move
  (
          String        _sSourcePath,
          String        _sDestPath,
    MTUtil.MTBooleanCallback   _callback
  );

  //-------------------------------------------------------------------------

  public abstract boolean Rename
  (
          String        _sPath,
          String        _sNewName,
    MTUtil.MTBooleanCallback   _callback
  );

  //-------------------------------------------------------------------------

  public abstract boolean Delete
  (
          String        _sPath,
    MTUtil.MTBooleanCallback   _callback
  );

  //-------------------------------------------------------------------------

  public abstract boolean CreateDirectory
  (
          String        _sPath,
    MTUtil.MTBooleanCallback   _callback
  );

  //-------------------------------------------------------------------------

  public boolean IsReady(String _sMediaPath)
  {
    // Creating the default directories doubles as a readiness check; it always returns true.
    return CreateDefaultDirectories(_sMediaPath, null);
  }

  //-------------------------------------------------------------------------

  public boolean CreateDefaultDirectories
      (
             String         _sMediaPath,
       MTUtil.MTBooleanCallback    _callback
      )
  {
    // The master folder is created first because every type folder is built beneath it.
    if ( (this.sMasterDirectory != null) && (this.sMasterDirectory.length() > 0) )
    {
      // Type 0 with the master flag gives media path + master directory; e.g. root "/mnt/sd",
      // media "/data", master "/App" gives "/mnt/sd/data/App".
      this.CreateDirectory(this.sRootPath + this.GetDirectoryPathByType(0, _sMediaPath, true), null);
    }

    if (this.bDefaultDirectories)
    {
      // With the values above this creates "/mnt/sd/data/App/Music"; results of CreateDirectory
      // are not checked.
      this.CreateDirectory
      (
        this.sRootPath + this.GetDirectoryPathByType(MTFileEntry.TYPE_MUSIC, _sMediaPath, false),
        null
      );

      this.CreateDirectory
      (
        "" + this.sRootPath + this.GetDirectoryPathByType(MTFileEntry.TYPE_PHOTOS, _sMediaPath, false),
        null
      );

      this.CreateDirectory
      (
        "" + this.sRootPath + this.GetDirectoryPathByType(MTFileEntry.TYPE_VIDEOS, _sMediaPath, false),
        null
      );

      this.CreateDirectory
      (
        "" + this.sRootPath + this.GetDirectoryPathByType(MTFileEntry.TYPE_DOCUMENTS, _sMediaPath, false),
        null
      );
    }

    // The Others folder is the one GetDirectoryPathByType returns for TYPE_UNKNOWN.
    if (this.bOthersDirectory)
    {
      this.CreateDirectory
      (
        "" + this.sRootPath + this.GetDirectoryPathByType(MTFileEntry.TYPE_UNKNOWN, _sMediaPath, false),
        null
      );
    }

    if (this.bTransfersDirectory)
    {
      // With transfers on this is media + master + "/Uploads".
      this.CreateDirectory("" + this.sRootPath + this.GetTransfersDirectoryPath(_sMediaPath), null);
    }

    if (_callback != null)
    {
      // Reports true whatever the CreateDirectory calls returned.
      _callback.OnResult(true);
    }
    return true;
  }

  //-------------------------------------------------------------------------

  public String GetDirectoryPathByType(int _iType, String _sMediaPath, boolean _bMasterDirectory)
  {
    String
        sPath = "",
        sResult;

    this.LogBegin("GetDirectoryPathByType", "Type..: " + String.valueOf(_iType));

    // TRANSFERS maps to the uploads folder only when that folder is turned on; otherwise it drops
    // to the branches below.
    if (bTransfersDirectory && (_iType == MTFileEntry.TYPE_TRANSFERS))
    {
      sResult = "" + this.GetTransfersDirectoryPath(_sMediaPath);
    }
    else if (_bMasterDirectory)
    {
      // The master-directory path leaves out any type folder, whatever _iType is.
      sResult = this.sMasterDirectory;
      sResult = ((_sMediaPath == null) ? "" : _sMediaPath) + sResult;
    }
    else
    {
      // With default directories off, sPath stays "", so every type maps to the master folder
      // itself; types not in the switch map there too.
      if (bDefaultDirectories)
      {
        switch (_iType)
        {
          case MTFileEntry.TYPE_MUSIC:
            sPath = "/Music";
            break;
          case MTFileEntry.TYPE_PHOTOS:
            sPath = "/Photos";
            break;
          case MTFileEntry.TYPE_VIDEOS:
            sPath = "/Videos";
            break;
          case MTFileEntry.TYPE_DOCUMENTS:
            sPath = "/Documents";
            break;
          case MTFileEntry.TYPE_UNKNOWN:
            sPath = "/Others";
            break;
          case MTFileEntry.TYPE_ALL:
            sPath = "/";
            break;
          case MTFileEntry.TYPE_CACHE:
            sPath = "/.cache";
            break;
        }
      }
  
      // Example: media "/data", master "/App", TYPE_PHOTOS gives "/data/App/Photos"; TYPE_ALL
      // gives "/data/App/".
      sResult = (sMasterDirectory == null ? "" : sMasterDirectory) + sPath;
      sResult = ((_sMediaPath == null) ? "" : _sMediaPath) + sResult;
    }

    this.LogEnd("GetDirectoryPathByType", "Result: " + sResult);

    return sResult;
  }

  //-------------------------------------------------------------------------

  public String GetTransfersDirectoryPath(String _sMediaPath)
  {
    // With transfers off this is just media path + master directory, e.g. "/data/App".
    return
        ((_sMediaPath == null) ? "" : _sMediaPath) +
        (this.sMasterDirectory == null ? "" : this.sMasterDirectory) +
        (this.bTransfersDirectory ? "/Uploads" : "");
  }

  //-------------------------------------------------------------------------

  public String GetFullPath(MTFileEntry _mtFileEntry, boolean _bThumbnail)
  {
    Cursor       cs;
    int          i;
    String      sResult = "";

    this.LogBegin("GetFullPath", "Thumbnail: " + String.valueOf(_bThumbnail));

    // A thumbnail request for a MediaStore asset returns the local thumbnail path from MediaStore,
    // with no host URL in front; it stays "" if no row or column is found.
    if (_bThumbnail && _mtFileEntry.IsAsset())
    {
      cs = this.cntn_Resolver.query(
          MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
          new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
          MediaStore.Images.Thumbnails.IMAGE_ID + "=" + _mtFileEntry.lAssetID,
          null,
          null
      );

      if (cs != null)
      {
        if (cs.moveToNext())
        {
          i = cs.getColumnIndex(MediaStore.Images.Media.DATA);
          if (i >= 0)
          {
            sResult = cs.getString(i);
          }
        }
        cs.close();
        cs = null;
      }
    }
    else
    {
      // Other cases put the host URL in front of the entry's stored thumbnail or file path.
      sResult = this.GetBasePath() + (_bThumbnail ? _mtFileEntry.sThumbnail : _mtFileEntry.sPath);
    }

    this.LogEnd("GetFullPath", "Result...: " + sResult);

    return sResult;
  }

  //-------------------------------------------------------------------------

  public String GetBasePath()
  {
    return this.sHostUrl;
  }

  //-------------------------------------------------------------------------

  public String RootPath()
  {
    return this.sRootPath;
  }

  //-------------------------------------------------------------------------

  public String CurrentPath()
  {
    return this.sCurrentPath;
  }

  //-------------------------------------------------------------------------

  public String ParentPath()
  {
    return this.sParentPath;
  }

  //-------------------------------------------------------------------------

  public int StatusCode()
  {
    return this.iStatusCode;
  }

  //-------------------------------------------------------------------------

  public String ErrorMessage()
  {
    return this.sError;
  }

  //---------------------------------------------------------------------------

  public String GetAbsolutePath(String _sPath)
  {
    // Only a trailing slash is cut: "/Music/" becomes "/Music" and "/" becomes "", so the result
    // is sRootPath + "/Music" or just sRootPath.
    int
        iLastIndex = _sPath.length() - 1,
        iIndexOfSeg = _sPath.lastIndexOf('/');

    // An empty _sPath gives iLastIndex -1 and yields sRootPath unchanged.
    return this.sRootPath + ((iLastIndex >= 0) && (iLastIndex == iIndexOfSeg) ? _sPath.substring(0, iLastIndex) : _sPath);
  }

  //-------------------------------------------------------------------------

  public void SetParam(String _sHostUrl, String _sUserID, String _sPassword)
  {
    // Null values become "" and all values are trimmed, so the stored host URL has no surrounding
    // spaces.
    this.sHostUrl         = (_sHostUrl == null ? "" : _sHostUrl.trim());
    this.sUserID             = (_sUserID == null ? "" : _sUserID.trim());
    this.sPassword         = (_sPassword == null ? "" : _sPassword.trim());
  }

  //-------------------------------------------------------------------------

  public void SetTimeout(int _iTimeout)
  {
    // Expects seconds; stores milliseconds.
    this.iTimeout = _iTimeout * 1000;
  }

  //-------------------------------------------------------------------------

  public void SetExternalMime(List<String> _aExternalMime)
  {
    try
    {
      // Copies the entries into this object's own list, so later changes to the caller's list are
      // not seen.
      this.aExternalMime.clear();
      this.aExternalMime.addAll(_aExternalMime);
    }
    catch (UnsupportedOperationException _e)
    {
      _e.printStackTrace();
    }
  }

  //-------------------------------------------------------------------------

  public void SetSupportedExtensions(List<String> _aExtensions)
  {
    try
    {
      // Replaces the whole extension table; positions define type numbers, so a reordered list
      // changes which type each extension gets.
      this.aExtensions.clear();
      this.aExtensions.addAll(_aExtensions);
    }
    catch (UnsupportedOperationException _e)
    {
      _e.printStackTrace();
    }
  }

  //-------------------------------------------------------------------------

  public void SetHideExtensionList(String _sHideExtensionList)
  {
    // Stored as given; it is matched by substring against "extension.", so entries need a dot
    // after each extension.
    this.sHideExtensionList = _sHideExtensionList;
  }

  //-------------------------------------------------------------------------

  public void SetHideUnknown(boolean _bHideUnknown)
  {
    this.bHideUnknown = _bHideUnknown;
  }

  //-------------------------------------------------------------------------

  public void SetOverwriteIfExisted(boolean _bOverwriteIfExisted)
  {
    this.bOverwriteIfExisted = _bOverwriteIfExisted;
  }

  //---------------------------------------------------------------------------

  public void List(String _sPath, int _iTypeFilter, boolean _bListSubDir, MTLoader.MTLoaderCallback _callback)
  {
    this.LogBegin
    (
      "List",
      "Path......: " + _sPath +
      "\nTypeFilter: " + String.valueOf(_iTypeFilter) +
      "\nListSubDir: " + String.valueOf(_bListSubDir)
    );

    try
    {
      // Results from an earlier listing are cleared so aDir and the queue start empty.
      aDir.clear();
      aSubDir.clear();
    }
    catch (UnsupportedOperationException _e)
    {
      _e.printStackTrace();
    }
    // These fields are read by hdlrList for the top-level call and for every subdirectory listing
    // it starts.
    this.sListPath             = _sPath;
    this.iTypeFilter             = _iTypeFilter;
    this.bListSubDir           = _bListSubDir;
    this.hdlr_List           = _callback;

    // Goes to the subclass's List with the internal handler; the caller's callback is reached only
    // through hdlrList.
    this.List(_sPath, hdlrList);

    this.LogEnd("List", "");
  }

  //---------------------------------------------------------------------------

}

//##########################################################################
