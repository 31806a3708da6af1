package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class MTUtil
{
  // Public Definitions

  // Keys for extended data passed to an intent.
  public static final String        EXTRA_USER_ACTION     = "_UserAction";                  // Boolean.

  // Supported MIME types.
  public static final int           MIME_NONE             = 0x0000;
  public static final int           MIME_AUDIO            = 0x0001;
  public static final int           MIME_IMAGE            = 0x0002;
  public static final int           MIME_TEXT             = 0x0003;
  public static final int           MIME_VIDEO            = 0x0004;
  public static final int           MIME_APPLICATION      = 0x0005;
  public static final int           MIME_APPLICATION_EXCEL      = 0x0006;
  public static final int           MIME_APPLICATION_HTML       = 0x0007;
  public static final int           MIME_APPLICATION_PDF        = 0x0008;
  public static final int           MIME_APPLICATION_POWERPOINT = 0x0009;
  public static final int           MIME_APPLICATION_RTF        = 0x000A;
  public static final int           MIME_APPLICATION_WORD       = 0x000B;

  // Public Interfaces

  /*
  Defines a callback to return a boolean result.

  Methods:
  OnResult    Call-back method for a boolean result.
    _bResult      The result.
  */
  public interface MTBooleanCallback
  {
    void OnResult(boolean _bResult);
  }

  /*
  Defines a callback to return a progress result.

  Methods:
  OnProgress  Call-back method for a progress result.
    _lProgress    The current progress.
    _iProgress    The optional percentage progress.
  OnResult    Call-back method for a boolean result.
    _bResult      The result.
  OnStart     Call-back method when a progress begins.
    _oData        An optional data.
  */
  public interface MTProgressCallback
  {
    boolean OnProgress(final long _lProgress, final int _iProgress);
    void OnResult(final boolean _bResult);
    void OnStart(final Object _oData);
  }

  /*
  Defines a callback to return a string result.

  Methods:
  OnResult    Call-back method for a string result.
    _sResult      The result.
  */
  public interface MTStringCallback
  {
    void OnResult(final String _sResult);
  }

  // Public External Fields

  public static boolean             bAppDataPath;
  /**
   * Set by GetExternalPath. It is always sAppDataPath followed by ".cache" and a separator.
   */
  public static String              sAppCachePath;
  public static String              sAppDataPath;
  public static File                fileDatabase;
  public static File                fileExternalPath;
  public static String              sExternalPath;
  public static String              sIMEI;
  public static String              sLine1Number;
  public static String              sSimID;
  public static String              sUUID;
  public static String              sWiFiBSSID;
  public static String              sWiFiIP;
  public static String              sWiFiSSID;

  // Private Fields

  private static String             LOG_FILE_NAME         = MTUtil.class.getSimpleName();

  /**
   * Set while a connection error dialog is pending or shown. It is shared by all callers.
   */
  static boolean                    bShowConnectionError;
  /**
   * -1 selects the "_ConnectionFailed" resource by name, a positive value is a string id, and
   * anything else shows no message.
   */
  static int                        iConnectionErrorMessage;
  /**
   * -1 selects the "_ErrorSystem" resource by name, a positive value is a string id, and anything
   * else shows no title.
   */
  static int                        iConnectionErrorTitle;

  /*
  Writes starting log.
  */
  private static void LogBegin(final String _sFunction, final String _sLog)
  {
    Log.v(LOG_FILE_NAME, " \n***********************************\n* " + _sFunction + " - begin\n*----------------------------------\n" + _sLog);
  }

  /*
  Writes ending log.
  */
  private static void LogEnd(final String _sFunction, final String _sLog)
  {
    Log.v(LOG_FILE_NAME, _sLog + "\n*----------------------------------\n* " + _sFunction + " - end\n***********************************\n ");
  }

  /*
  Writes log message.
  */
  private static void LogMessage(final String _sLog)
  {
    Log.v(LOG_FILE_NAME, _sLog + "\n ");
  }

  // Public Functions

  /*
  Calls an external application to handle the specified URL.  For example, http://*** will be handled by a browser.

  Parameters:
  _cntx     The context.
  _sUrl     The external URL.
  _iMime    The optional MIME type. See also MIME_***.
  _bFile    The optional flag to indicate whether the specified URL is a file.

  Return Value:  None.
  */
  public static void CallExternalApp(final Context _cntx, final String _sUrl, final int _iMime, final boolean _bFile)
  {
    if(_sUrl.trim().length() > 0)
    {
      String sMime = null;

      // MIME_NONE and any unknown value leave sMime null, and the method then returns without any
      // alert. An empty or blank URL also returns silently.
      switch(_iMime)
      {
      case MIME_AUDIO:
        sMime = "audio/*";
        break;
      case MIME_IMAGE:
        sMime = "image/*";
        break;
      case MIME_TEXT:
        sMime = "text/*";
        break;
      case MIME_VIDEO:
        sMime = "video/*";
        break;
      case MIME_APPLICATION:
        sMime = "application/*";
        break;
      case MIME_APPLICATION_EXCEL:
        sMime = "application/vnd.ms-excel";
        break;
      case MIME_APPLICATION_HTML:
        sMime = "text/html";
        break;
      case MIME_APPLICATION_PDF:
        sMime = "application/pdf";
        break;
      case MIME_APPLICATION_POWERPOINT:
        sMime = "application/vnd.ms-powerpoint";
        break;
      // RTF is opened with the generic text type.
      case MIME_APPLICATION_RTF:
        sMime = "text/*";
        break;
      case MIME_APPLICATION_WORD:
        sMime = "application/msword";
        break;
      }

      if(sMime != null)
      {
        boolean bStarted  = false;

        try
        {
          Intent intn = new Intent(Intent.ACTION_VIEW);
          Uri    uriData = null;

          if(_bFile)
          {
            File f = new File(_sUrl);

            if(f != null)
              uriData = Uri.fromFile(f);
          }
          else
            uriData = Uri.parse(_sUrl);

          if(uriData != null)
          {
            intn.setDataAndType(uriData, sMime);
            _cntx.startActivity(intn);
            bStarted = true;
          }
        }
        catch(final ActivityNotFoundException _e)
        {
          _e.printStackTrace();
        }
        catch(final SecurityException _e)
        {
          _e.printStackTrace();
        }

        // The alert covers both a failed start and a URI that could not be built.
        if(!bStarted)
          ShowAlert(_cntx, GetIdentifier(_cntx, "_ErrorSystem", "string"), GetIdentifier(_cntx, "_ErrorNoSupportedApp", "string"));
      }
    }
  }

  /*
  Calls a phone number.

  Parameters:
  _cntx       The context.
  _sPhone     The phone number.

  Return Value: None.
  */
  public static void CallPhone(final Context _cntx, final String _sPhone)
  {
    try
    {
      Intent intn = new Intent(Intent.ACTION_CALL);

      if(intn != null)
      {
        intn.setData(Uri.parse("tel:" + _sPhone));
        _cntx.startActivity(intn);
      }
    }
    catch(final ActivityNotFoundException _e)
    {
      _e.printStackTrace();
    }
    catch(final SecurityException _e)
    {
      _e.printStackTrace();
    }
  }

  /*
  Shares a text message through a chooser of sending applications.

  Parameters:
  _cntx       The context.
  _sTitle     The title.
  _sSubject   The subject.
  _sMessage   The message.

  Return Value: None.
  */
  public static void CallShareMessage(final Context _cntx, final String _sTitle, final String _sSubject, final String _sMessage)
  {
    Intent intn = new Intent(Intent.ACTION_SEND);

    if(intn != null)
    {
      intn.putExtra(Intent.EXTRA_SUBJECT, _sSubject);
      intn.putExtra(Intent.EXTRA_TEXT, _sMessage);
      intn.setType("text/plain");

      try
      {
        _cntx.startActivity(Intent.createChooser(intn, _sTitle));
      }
      catch(final ActivityNotFoundException _e)
      {
        _e.printStackTrace();
      }
    }
  }

  /*
  Copies data from a raw resource to a file.

  Parameters:
  _cntx         The context.
  _idRaw        The identifier of the raw resource.
  _sPath        The file path.
  _sFile        The file name.
  _bOverwrite   The optional flag to overwrite an existing file.

  Return Value: None.
  */
  public static void CopyRawToFile(final Context _cntx, final int _idRaw, final String _sPath, final String _sFile, final boolean _bOverwrite)
  {
    File f = new File(_sPath, _sFile);

    // An existing file is kept unless overwrite is requested. Otherwise it is truncated and
    // rewritten from the start.
    if(f != null && (!f.exists() || _bOverwrite))
      try
      {
        InputStream in = _cntx.getResources().openRawResource(_idRaw);
        byte[]      bBuffer = new byte[2048];
        FileOutputStream fo = null;

        if(bBuffer != null)
        {
          try
          {
            fo = new FileOutputStream(f);

            // Copies in 2048-byte chunks until read returns -1. A failure part way leaves a partly
            // written file.
            for(; ; )
            {
              int i = in.read(bBuffer);

              if(i < 0)
                break;

              fo.write(bBuffer, 0, i);
            }
          }
          catch(final FileNotFoundException _e)
          {
            _e.printStackTrace();
          }
          catch(final IOException _e)
          {
            _e.printStackTrace();
          }
          catch(final SecurityException _e)
          {
            _e.printStackTrace();
          }

          if(fo != null)
          {
            try
            {
              fo.flush();
            }
            catch(final IOException _e)
            {
              _e.printStackTrace();
            }

            try
            {
              fo.close();
            }
            catch(final IOException _e)
            {
              _e.printStackTrace();
            }
          }
        }

        in.close();
      }
      catch(final Resources.NotFoundException _e)
      {
        _e.printStackTrace();
      }
      catch(final IOException _e)
      {
        _e.printStackTrace();
      }
  }

  /*
  Creates a database in the application private data area.

  Parameters:
  _cntx     The context.
  _sName    The source file name.

  Return Value:  The opened database.
  */
  public static SQLiteDatabase CreateDatabase(final Context _cntx, final String _sName)
  {
    SQLiteDatabase dbResult = null;

    // Works only after a successful GetExternalPath. Otherwise it returns null and leaves
    // fileDatabase unchanged.
    if(bAppDataPath && sAppDataPath.length() > 0)
    {
      fileDatabase = new File(sAppDataPath, _sName);
      dbResult = OpenDatabase(_cntx, fileDatabase, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    return dbResult;
  }

  /*
  Creates a sub-directory in the application private data area.

  Parameters:
  _sDirectory   The directory.

  Return Value: True for success, false for error.
  */
  public static boolean CreateDataSubDirectory(final String _sDirectory)
  {
    boolean bResult = false;

    if(bAppDataPath && sAppDataPath.length() > 0)
    {
      // The name is appended without a separator. sAppDataPath ends with one, so _sDirectory must
      // be relative, for example "img" or "img/small".
      File fSubDir = new File(sAppDataPath + _sDirectory);

      if(fSubDir != null)
      {
        // Returns false when the directory already exists, not only on error.
        if(!fSubDir.exists())
          bResult = fSubDir.mkdirs();
      }
    }

    return bResult;
  }

  /*
  Converts a date string to milli-second.

  Parameters:
  _sDate      The date string.
  _sFormat    The optional date format, default: "yyyy-MM-dd HH:mm:ss Z".
  _locale     The optional locale for date format.

  Return Value: The milli-second.
  */
  public static long DateStringToMSec(final String _sDate, final String _sFormat, final Locale _locale)
  {
    // A parse failure returns 0, which is the same value as the epoch instant.
    long lResult = 0;

    try
    {
      String sFormat = (_sFormat == null || _sFormat.trim().length() == 0 ? "yyyy-MM-dd HH:mm:ss Z" : _sFormat);
      // The locale only affects parsing of text such as month or day names. The zone comes from
      // the 'Z' field when the format has one.
      SimpleDateFormat formatter = new SimpleDateFormat(sFormat, _locale == null ? Locale.getDefault() : _locale);

      lResult = formatter.parse(_sDate).getTime();
    }
    catch(IllegalArgumentException _e)
    {
      _e.printStackTrace();
    }
    catch(ParseException _e)
    {
      _e.printStackTrace();
    }

    return lResult;
  }

  /*
  Converts a date to string.

  Parameters:
  _date         The date.
  _sFormat      The optional date format, default: "yyyy-MM-dd HH:mm:ss Z".
  _timezone     The optional time zone.

  Return Value: The date string.
  */
  public static String DateToString(final Date _date, final String _sFormat, final TimeZone _timezone)
  {
    String sResult = "";

    try
    {
      String sFormat = (_sFormat == null || _sFormat.trim().length() == 0 ? "yyyy-MM-dd HH:mm:ss Z" : _sFormat);
      // Formatting always uses the default locale, whatever the caller's locale.
      SimpleDateFormat formatter = new SimpleDateFormat(sFormat, Locale.getDefault());

      formatter.setTimeZone(_timezone == null ? TimeZone.getDefault() : _timezone);
      sResult = formatter.format(_date);
    }
    catch(IllegalArgumentException _e)
    {
      _e.printStackTrace();
    }

    return sResult;
  }

  /*
  Escapes leading zeroes.

  Parameters:
  _sMobile      The mobile.

  Return Value: The unescaped mobile.
  */
  public static String EscapeMobile(final String _sMobile)
  {
    String sResult = _sMobile.trim();

    try
    {
      // Removes every leading zero, so "0012" becomes "12" and "000" becomes "".
      while(sResult.length() > 0 && sResult.charAt(0) == '0')
        sResult = sResult.substring(1);
    }
    catch(final IndexOutOfBoundsException _e)
    {
      _e.printStackTrace();
    }

    return sResult;
  }

  /*
  Escapes a url by converting it to an ASCII URI string; '#' is encoded as %23.

  Parameters:
  _sUrl     The url.

  Return Value:  The escaped url.
  */
  public static String EscapeUrlString(final String _sUrl)
  {
    String sResult = _sUrl;

    try
    {
      URL url = new URL(_sUrl);

      if(url != null)
      {
        // The multi-argument URI constructor quotes characters that are illegal in each component.
        // toASCIIString then encodes non-ASCII characters.
        URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());

        if(uri != null)
          sResult = uri.toASCIIString();
      }
    }
    catch(final MalformedURLException _e)
    {
      _e.printStackTrace();
    }
    catch(final URISyntaxException _e)
    {
      _e.printStackTrace();
    }

    // Every '#' is encoded, including the one the URI puts before a fragment. It also applies when
    // parsing failed and the input is returned unchanged.
    return sResult.replaceAll("#", "%23");
  }

  /*
  Shows a dialog and finishes the activity when its exit button is pressed.

  Parameters:
  _acty         The activity.
  _sTitle       The title.
  _sMessage     The message.

  Return value:  None.
  */
  public static void ForcedExit(final Activity _acty, final String _sTitle, final String _sMessage)
  {
    AlertDialog.Builder bldr = new AlertDialog.Builder(_acty);

    bldr.setMessage(_sMessage);
    bldr.setTitle(_sTitle);
    bldr.setPositiveButton(GetIdentifier(_acty, "_Exit", "string"), new DialogInterface.OnClickListener()
    {
      public void onClick(final DialogInterface _dlog, final int _iButton)
      {
        // Only the exit button finishes the activity. Closing the dialog another way, such as with
        // the back key, leaves it running.
        _acty.finish();
      }
    });

    bldr.show();
  }

  /*
  Forcibly exits the application in UI thread.

  Parameters:
  _acty         The activity.
  _sTitle       The title.
  _sMessage     The message.

  Return value:  None.
  */
  public static void ForcedExitOnUiThread(final Activity _acty, final String _sTitle, final String _sMessage)
  {
    _acty.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ForcedExit(_acty, _sTitle, _sMessage);
      }
    });
  }

  /*
  Generates a UUID object.

  Return Value: The generated UUID.
  */
  public static String GenerateUUID()
  {
    // The value is also kept in sUUID. Each call replaces it.
    sUUID = UUID.randomUUID().toString();
    return sUUID;
  }

  /*
  Gets external data path.

  Parameters:
  _cntx                   The context.
  _sDataPathName          The optional data path name. null = package name; empty = root.
  _bCreateIfNotExist      The optional flag to create data path if not exists. default = false.
  _bHideDataPath          The optional flag to hide data path from gallery and music applications. default = true.

  Return Value:  True for success, false for error.
  */
  public static boolean GetExternalPath(final Context _cntx, final String _sDataPathName, final boolean _bCreateIfNotExist, final boolean _bHideDataPath)
  {
    boolean bResult = false;

    // Cleared first so that every failure path below leaves the data path marked unusable.
    bAppDataPath = false;
    fileExternalPath = Environment.getExternalStorageDirectory();

    if(fileExternalPath != null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      sExternalPath = fileExternalPath.getPath() + File.separator;
      // With a null name the path is "<external>/Android/data/<package>/". With "" it is the
      // external root itself, and with "Foo" it is "<external>/Foo/". It always ends with a
      // separator.
      sAppDataPath = sExternalPath + (_sDataPathName == null ? "Android" + File.separator + "data" + File.separator + _cntx.getPackageName() + File.separator : _sDataPathName.length() == 0 ? "" : _sDataPathName + File.separator);
      // The cache directory lives inside the data path, so creating it with mkdirs also creates
      // the data path.
      sAppCachePath = sAppDataPath + ".cache" + File.separator;

      try
      {
        File fCache = new File(sAppCachePath);

        // An existing cache directory counts as ready as it is, and no .nomedia files are checked
        // or created.
        if(fCache.exists())
          bAppDataPath = true;
        else if(_bCreateIfNotExist && fCache.mkdirs())
        {
          // When hiding, success depends on the .nomedia file in the data path. Without hiding,
          // the flag is true as soon as the directories were made.
          if(_bHideDataPath)
            fCache = new File(sAppDataPath + ".nomedia");

          bAppDataPath = !_bHideDataPath || fCache.exists() || fCache.createNewFile();

          if(bAppDataPath)
          {
            // A .nomedia file is also placed in the cache directory, whether or not hiding was
            // requested. Its creation result does not affect the return value.
            fCache = new File(sAppCachePath + ".nomedia");

            if(!fCache.exists())
              fCache.createNewFile();
          }
        }

        bResult = bAppDataPath;
      }
      catch(final IOException _e)
      {
        _e.printStackTrace();
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
      }
    }
    else
    {
      // sAppCachePath is not reset here and keeps any value from an earlier call.
      fileExternalPath = null;
      sExternalPath = "";
      sAppDataPath = "";
    }

    return bResult;
  }

  public static int GetIdentifier(final Context _cntx, String _sName, String _sType)
  {
    // Returns 0 when no resource has that name and type.
    return _cntx.getResources().getIdentifier(_sName, _sType, _cntx.getPackageName());
  }

  /*
  Gets IMEI and phone number.

  Parameters:
  _cntx     The context.

  Return Value:  None.
  */
  public static void GetIMEIandNumber(final Context _cntx)
  {
    TelephonyManager tm = (TelephonyManager)_cntx.getSystemService(Context.TELEPHONY_SERVICE);

    if(tm != null)
      try
      {
        String s = tm.getDeviceId();

        // Null values become "". A SecurityException leaves the remaining fields as they were
        // before the call.
        sIMEI = s == null ? "" : s;
        s = tm.getLine1Number();
        sLine1Number = s == null ? "" : s;
        s = tm.getSimSerialNumber();
        sSimID = s == null ? "" : s;
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
      }
   }

  /*
  Gets the string of a string resource.

  Parameters:
  _cntx       The context.
  _sName      The name of the string resource.

  Return Value: The string.
  */
  public static String GetString(final Context _cntx, final String _sName)
  {
    int id = _cntx.getResources().getIdentifier(_sName, "string", _cntx.getPackageName());
    // An unknown name gives "" instead of throwing.
    return (id == 0 ? "" : _cntx.getString(id));
  }

  /*
  Gets the free space of the system.

  Parameters:
  None.

  Return Value: The free space of the system.
  */
  public static long GetSystemFreeSpace()
  {
    long lResult = 0;

    // The path is fetched here when GetExternalPath was never called or found no mounted storage.
    // The result is kept in the shared field.
    if(fileExternalPath == null)
      fileExternalPath = Environment.getExternalStorageDirectory();

    LogBegin("GetSystemFreeSpace", "ExternalPath...: " + (fileExternalPath == null ? "null" : fileExternalPath.getPath()));

    if(fileExternalPath != null)
    {
      StatFs statfs = new StatFs(fileExternalPath.getPath());

      if(statfs != null)
      {
        LogMessage("BlockSize......: " + String.valueOf(statfs.getBlockSize()) + "\nAvailableBlocks: " + String.valueOf(statfs.getAvailableBlocks()));
        // Assigning to the long first makes the multiplication use long arithmetic. For example,
        // 1,000,000 blocks of 4096 bytes give 4,096,000,000, which is more than an int can hold.
        lResult = statfs.getAvailableBlocks();
        lResult *= statfs.getBlockSize();
      }
    }

    LogEnd("GetSystemFreeSpace", "FreeSpace......: " + String.valueOf(lResult));

    return lResult;
  }

  /*
  Gets the TypedArray from the attributes.

  Parameters:
  _cntx       The context.
  _attr       The attribute.
  _sName      The name of styleable.

  Return Value: The TypedArray of the attributes.
  */
  public static TypedArray GetTypedArray(final Context _cntx, final AttributeSet _attr, final String _sName)
  {
    TypedArray aResult = null;

    if(_attr != null)
      try
      {
        // Reads the app's generated R.styleable class by reflection, so a styleable can be chosen
        // by name at run time. Any lookup failure, or a null AttributeSet, returns null.
        Class<?> cStyleable = _cntx.getClassLoader().loadClass(_cntx.getPackageName() + ".R$styleable");

        if(cStyleable != null)
        {
          Field field = cStyleable.getField(_sName);

          if(field != null)
          {
            // The field is static, so the object passed to get is not used for the lookup.
            Object o = field.get(cStyleable);

            if(o != null)
              aResult = _cntx.obtainStyledAttributes(_attr, (int[])o, 0, 0);
          }
        }
      }
      catch(final ClassNotFoundException _e)
      {
        _e.printStackTrace();
      }
      catch(final IllegalAccessException _e)
      {
        _e.printStackTrace();
      }
      catch(final IllegalArgumentException _e)
      {
        _e.printStackTrace();
      }
      catch(final NoSuchFieldException _e)
      {
        _e.printStackTrace();
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
      }

    return aResult;
  }

  /*
  Checks if network is connected.

  Parameters:
  _cntx             The context.

  Return Value:
  True if the network is available, otherwise false.
  */
  public static boolean IsConnected(final Context _cntx)
  {
    boolean bResult = false;

    LogBegin("IsConnected", "");

    ConnectivityManager cm = (ConnectivityManager)_cntx.getSystemService(Context.CONNECTIVITY_SERVICE);

    if(cm != null)
    {
      NetworkInfo ni = cm.getActiveNetworkInfo();

      if(ni != null)
      {
        LogMessage("NetworkInfo:\n\tTypeName.: " + ni.getTypeName() + "\n\tSubType..: " + ni.getSubtypeName() + "\n\tExtraInfo: " + ni.getExtraInfo() + "\n\tReason...: " + ni.getReason());

        if(ni.isAvailable() && ni.isConnected())
        {
          if(ni.getType() == ConnectivityManager.TYPE_MOBILE)
          {
            // On mobile data the Wi-Fi fields are cleared. Other connected types leave them as
            // they were but still return true.
            sWiFiBSSID = "";
            sWiFiSSID = "";
            sWiFiIP = "";
          }
          else if(ni.getType() == ConnectivityManager.TYPE_WIFI)
          {
            WifiManager wm = (WifiManager)_cntx.getSystemService(Context.WIFI_SERVICE);

            if(wm != null)
            {
              WifiInfo wi = wm.getConnectionInfo();

              if(wi != null)
              {
                String s = wi.getBSSID();

                sWiFiBSSID = (s == null ? "" : s);
                s = wi.getSSID();
                // getSSID wraps names in double quotes, and these are removed.
                sWiFiSSID = (s == null ? "" : s.replaceAll("\"", ""));

                int i = wi.getIpAddress();

                sWiFiIP = String.format("%d.%d.%d.%d", (i & 0xff), (i >> 8 & 0xff), (i >> 16 & 0xff), (i >> 24 & 0xff));
              }
            }
          }

          bResult = true;
        }
      }
    }

    LogEnd("IsConnected", "Result...: " + String.valueOf(bResult));

    return bResult;
  }

  /*
  Checks if full screen.

  Parameters:
  _acty             The activity.

  Return Value:
  True if full screen, otherwise false.
  */
  public static boolean IsFullScreen(final Activity _acty)
  {
    WindowManager.LayoutParams layp = _acty.getWindow().getAttributes();
    return (layp != null && (layp.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /*
  Checks if the current device orientation is portrait.

  Parameters:
  _cntx             The context.

  Return Value:
  True if the current orientation is portrait, otherwise false.
  */
  public static boolean IsPortrait(final Context _cntx)
  {
    boolean bResult = false;

    if(_cntx != null)
    {
      Resources res = _cntx.getResources();

      if(res != null)
      {
        Configuration config = res.getConfiguration();

        if(config != null)
        {
          if(config.orientation == Configuration.ORIENTATION_PORTRAIT)
            bResult = true;
          else
            bResult = false;
        }
      }
    }

    return bResult;
  }

  /*
  Loads an animation resource from an xml file.

  Parameters:
  _cntx       The context.
  _sName      The name of the animation resource.

  Return Value: The loaded animation.
  */
  public static Animation LoadAnimation(final Context _cntx, final String _sName)
  {
    return AnimationUtils.loadAnimation(_cntx, GetIdentifier(_cntx, _sName, "anim"));
  }

  /*
  Converts a milli-second to date string.

  Parameters:
  _lMilliSecond   The milli-second.
  _sFormat        The format, default: "yyyy-MM-dd HH:mm:ss Z".
  _timezone       The optional time zone.

  Return Value: The date string.
  */
  public static String MSecToString(final long _lMilliSecond, final String _sFormat, final TimeZone _timezone)
  {
    // Unlike DateToString, a null zone here means UTC, not the device zone.
    return DateToString(new Date(_lMilliSecond), _sFormat, _timezone == null ? TimeZone.getTimeZone("UTC") : _timezone);
  }

  /*
  Opens a SQLIte database.

  Parameters:
  _cntx     The context.
  _file     The database file.
  _iFlag    The flag to open a database.

  Return Value:  The opened database.
  */
  public static SQLiteDatabase OpenDatabase(final Context _cntx, final File _file, final int _iFlag)
  {
    SQLiteDatabase dbResult = null;

    // A null file shows an alert with a title only, since a message id of 0 is ignored.
    if(_file == null)
      ShowAlert(_cntx, GetIdentifier(_cntx, "_ErrorOpeningDatabase", "string"), 0);
    else
      try
      {
        // Open errors are logged and null is returned, so callers must check for null.
        dbResult = SQLiteDatabase.openDatabase(_file.getPath(), null, _iFlag);
      }
      catch(final SQLiteException _e)
      {
        _e.printStackTrace();
      }

    return dbResult;
  }

  /*
  Removes trailing file separator.

  Parameters:
  _sPath        The input string.

  Return Value: The new string with trailing file separator removed.
  */
  public static String RemoveTrailingFileSeparator(final String _sPath)
  {
    String sResult = _sPath;

    try
    {
      int iLast = _sPath.length() - 1;

      // Only one trailing '/' is removed ("a//" becomes "a/"). iLast > 0 keeps a lone "/" as it
      // is, and "" is returned unchanged.
      if(iLast > 0 && _sPath.charAt(iLast) == '/')
        sResult = _sPath.substring(0, iLast);
    }
    catch(final IndexOutOfBoundsException _e)
    {
      _e.printStackTrace();
    }

    return sResult;
  }

  /*
  Replaces '&#oo;' with '%ff'.

  Parameters:
  _sUrl     The url.

  Return Value:  The new url.
  */
  public static String ReplaceAmpersandWithPercent(String _sUrl)
  {
    String sResult = _sUrl;

    try
    {
      for(; ; )
      {
        int iStart = sResult.indexOf("&#");

        if(iStart < 0)
          break;

        int iValue = iStart + 2;
        int iEnd = sResult.indexOf(";", iValue);

        // An empty code ("&#;") or a missing ';' stops the loop and leaves the rest of the string
        // unchanged.
        if(iEnd > iValue)
        {
          String sEntity = sResult.substring(iStart, iEnd + 1);
          String sCode = sResult.substring(iValue, iEnd);
          // Turns the decimal code into '%' plus at least two lowercase hex digits. For example,
          // "&#38;" has code "38", which gives "%26". A code that is not a decimal number throws
          // NumberFormatException, and the string is returned with only the entities replaced so
          // far.
          String sReplacement = String.format("%%%02x", Integer.valueOf(sCode));

          // Every occurrence of this entity is replaced in one pass, so the next indexOf finds a
          // different entity or none, and the loop ends.
          sResult = sResult.replaceAll(sEntity, sReplacement);
        }
        else
          break;
      }
    }
    catch(final IllegalFormatException _e)
    {
      _e.printStackTrace();
    }
    catch(final IndexOutOfBoundsException _e)
    {
      _e.printStackTrace();
    }
    catch(final NullPointerException _e)
    {
      _e.printStackTrace();
    }
    catch(final NumberFormatException _e)
    {
      _e.printStackTrace();
    }

    return sResult;
  }

  /*
  Sets connection error message.

  Parameters:
  _iTitle           The title (-1 to use the _ErrorSystem string resource).
  _iMessage         The message (-1 to use the _ConnectionFailed string resource).

  Return Value: None.
  */
  public static void SetConnectionErrorMessage(final int _iTitle, final int _iMessage)
  {
    // Use -1 for the default resource, a positive id for a specific string, or 0 for none.
    iConnectionErrorTitle = _iTitle;
    iConnectionErrorMessage = _iMessage;
  }

  /*
  Sets a standard image and event for a password input field.  Performs EditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD).

  Parameters:
  _cntx             The context.
  _edit             The EditText.
  _sHideID          The optional identifier of the hidden drawable, default is mt_020_dot_silver.
  _sShowID          The optional identifier of the shown drawable, default is mt_020_eye_silver.

  Return Value:  None.
  */
  public static void SetEditTextInputPassword(final Context _cntx, final EditText _edit, final String _sHideID, final String _sShowID)
  {
    final int idHide = GetIdentifier(_cntx, (_sHideID == null ? "mt_020_dot_silver" : _sHideID), "drawable");
    final int idShow = GetIdentifier(_cntx, (_sShowID == null ? "mt_020_eye_silver" : _sShowID), "drawable");

    // The padding and the 30-pixel touch area below are in raw pixels, not density units.
    _edit.setCompoundDrawablePadding(10);
    // The field starts masked and shows the "show" drawable at the right edge.
    _edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, idShow, 0);
    _edit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
    _edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    _edit.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(final View _view, final MotionEvent _evnt)
      {
        boolean bHandled = false;

        if(_evnt.getAction() == MotionEvent.ACTION_DOWN)
        {
          int x = (int)_evnt.getX();
          int nWidth = _view.getWidth();

          // Only touches within the rightmost 30 pixels toggle visibility. Other touches return
          // false, so normal editing still gets them.
          if(x > (nWidth - 30) && x < nWidth)
          {
            EditText edit = (EditText)_view;

            // A null transformation means the text is currently shown, so it is masked again and
            // the "show" icon returns.
            if(edit.getTransformationMethod() == null)
            {
              edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, idShow, 0);
              edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            else
            {
              edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, idHide, 0);
              edit.setTransformationMethod(null);
            }

            bHandled = true;
          }
        }

        return bHandled;
      }
    });
  }

  /*
  Shows/hides the navigation bar.  This function is available on devices with Ice Cream Sandwich (API 14) and above.

  Parameters:
  _acty     The activity.
  _bVisible The flag to show/hide the navigation bar.

  Return Value:  None.
  */
  @SuppressLint("NewApi")
  public static void SetNavigationBar(final Activity _acty, final boolean _bVisible)
  {
    // Below API 14 this does nothing.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      int nFlags = 0;

      if(!_bVisible)
      {
        nFlags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // From API 16 the status bar is hidden too, and the layout is allowed to extend under both
        // bars.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
          nFlags |= View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
      }

      View vDecorView = _acty.getWindow().getDecorView();

      // The frame sizes before and after are only logged and do not change behaviour.
      Rect r = new Rect();
      vDecorView.getWindowVisibleDisplayFrame(r);
      int h1 = r.height();
      int w1 = r.width();

      vDecorView.setSystemUiVisibility(nFlags);

      vDecorView.getWindowVisibleDisplayFrame(r);
      int h2 = r.height();
      int w2 = r.width();

      LogBegin("SetNavigationBar", "Visible: " + String.valueOf(_bVisible) + ", " + String.valueOf(w1) + "x" + String.valueOf(h1) + ", " + String.valueOf(w2) + "x" + String.valueOf(h2));

      // The delayed runnable only logs the frame 100 ms later. It changes no state.
      vDecorView.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          Rect r = new Rect();

          vDecorView.getWindowVisibleDisplayFrame(r);

          int h1 = r.height();
          int w1 = r.width();

          vDecorView.getGlobalVisibleRect(r);

          int h2 = r.height();
          int w2 = r.width();

          LogMessage("SetNavigationBar-Delayed: " + String.valueOf(w1) + "x" + String.valueOf(h1) + ", " + String.valueOf(w2) + "x" + String.valueOf(h2));
        }
      }, 100);
    }
  }

  /*
  Turns the screen on by briefly acquiring a bright wake lock.

  Parameters:
  _cntx             The context.

  Return Value:  None.
  */
  public static void SetScreenLightOn(final Context _cntx)
  {
    PowerManager pm = (PowerManager)_cntx.getSystemService(Context.POWER_SERVICE);

    if(pm != null)
    {
      PowerManager.WakeLock wl = null;

      try
      {
        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, _cntx.getPackageName());
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire. With ON_AFTER_RELEASE, releasing
        // at once still lets the screen stay on for the normal timeout.
        wl.acquire();
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
      }

      // Released even when acquire threw, so the lock is never left held by this method.
      if(wl != null)
        wl.release();
    }
  }

  /*
  Shows/hides keyboard.

  Parameters:
  _cntx             The context.
  _view             The view to show/hide keyboard.
  _bVisible         The flag to show/hide the keyboard.

  Return Value:  None.
  */
  public static void SetSoftInputVisible(final Context _cntx, final View _view, final boolean _bVisible)
  {
    final InputMethodManager im = (InputMethodManager)_cntx.getSystemService(Context.INPUT_METHOD_SERVICE);

    if(im != null)
      if(_bVisible)
        _view.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            im.showSoftInput(_view, InputMethodManager.SHOW_IMPLICIT);
          }
        }, 100);
      else
        im.hideSoftInputFromWindow(_view.getWindowToken(), 0);
  }

  /*
  Displays a standard alert.

  Parameters:
  _cntx             The context.
  _sTitle           The text for the title.
  _sMessage         The text for the message, ignored if null or empty.

  Return Value:  None.
  */
  public static void ShowAlert(final Context _cntx, final String _sTitle, final String _sMessage)
  {
    AlertDialog.Builder  bldr = new AlertDialog.Builder(_cntx);

    // The title is always set, using "" for null, while the message is left out when empty.
    if(_sMessage != null && _sMessage.length() > 0)
      bldr.setMessage(_sMessage);

    // A null listener means the OK button only closes the dialog.
    bldr.setNegativeButton(GetIdentifier(_cntx, "_OK", "string"), null);
    bldr.setTitle(_sTitle == null ? "" : _sTitle);
    bldr.show();
  }

  /*
  Displays a standard alert.

  Parameters:
  _cntx             The context.
  _idTitle          The identifier of the text for the title.
  _idMessage        The identifier of the text for the message.

  Return Value:  None.
  */
  public static void ShowAlert(final Context _cntx, final int _idTitle, final int _idMessage)
  {
    // An id of 0 or less gives an empty string, and ShowAlert then leaves out an empty message.
    ShowAlert(_cntx, (_idTitle > 0 ? _cntx.getString(_idTitle) : ""), (_idMessage > 0 ? _cntx.getString(_idMessage) : ""));
  }

  /*
  Displays a standard alert in UI thread.

  Parameters:
  _acty         The activity.
  _sTitle       The title.
  _sMessage     The message.

  Return value:  None.
  */
  public static void ShowAlertOnUiThread(final Activity _acty, final String _sTitle, final String _sMessage)
  {
    _acty.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
         ShowAlert(_acty, _sTitle, _sMessage);
      }
    });
  }

  /*
  Displays a confirmation dialog.

  Parameters:
  _cntx             The context.
  _sTitle           The text for title, ignored if null.
  _sMessage         The text for the message, ignored if null.
  _sYes             The text for the positive button.
  _sNo              The text for the negative button.
  _callback         The call-back method when a button is pressed or the dialog is cancelled.

  Return Value:  None.
  */
  public static void ShowConfirmation(final Context _cntx, final String _sTitle, final String _sMessage, final String _sYes, final String _sNo, final MTBooleanCallback _callback)
  {
    DialogInterface.OnClickListener  hdlr = new DialogInterface.OnClickListener()
                                            {
                                              public void onClick(final DialogInterface _dlog, final int _iButton)
                                              {
                                                // Both buttons share this handler. Only the positive
                                                // button reports true.
                                                _dlog.dismiss();
                                                _callback.OnResult(_iButton == DialogInterface.BUTTON_POSITIVE);
                                              }
                                            };
    AlertDialog.Builder  bldr = new AlertDialog.Builder(_cntx);

    if(_sTitle != null)
      bldr.setTitle(_sTitle);

    if(_sMessage != null)
      bldr.setMessage(_sMessage);

    if(_sNo == null)
      bldr.setNegativeButton(GetIdentifier(_cntx, "_No", "string"), hdlr);
    else
      bldr.setNegativeButton(_sNo, hdlr);

    // Back or an outside touch reports false, the same as the negative button.
    bldr.setOnCancelListener(new DialogInterface.OnCancelListener()
                             {
                               public void onCancel(final DialogInterface _dlog)
                               {
                                 _callback.OnResult(false);
                               }
                             });

    if(_sYes == null)
      bldr.setPositiveButton(GetIdentifier(_cntx, "_Yes", "string"), hdlr);
    else
      bldr.setPositiveButton(_sYes, hdlr);

    bldr.show();
  }

  /*
  Displays connection error meesage with settings button to connect to network.

  Parameters:
  _cntx                 The context.
  _view                 The view for calling postDelayed or runOnUiThread; top level.
  _bForcedExit          The flag to show forced exit.  Not implemented.

  Return value:  None.

  The string resources _ConnectionFailed, _ErrorSystem, _OK and _Settings are used.
  */
  public static void ShowConnectionError(final Context _cntx, final View _view, final boolean _bForcedExit)
  {
    ShowConnectionError(_cntx, _view, null, null, _bForcedExit);
  }

  /*
  Displays connection error meesage with settings button to connect to network.

  Parameters:
  _cntx                         The context.
  _view                         The view for calling postDelayed or runOnUiThread; top level.
  _sConnectionErrorTitle        The optional connection error title, if not specified, use iConnectionErrorTitle.
  _sConnectionErrorMessage      The optional connection error message, if not specified, use iConnectionErrorMessage.
  _bForcedExit                  The flag to show forced exit.  Not implemented.

  Return value:  None.
  */
  public static void ShowConnectionError(final Context _cntx, final View _view, final String _sConnectionErrorTitle, final String _sConnectionErrorMessage, final boolean _bForcedExit)
  {
    // Only one connection error dialog can be pending or shown at a time. The flag is cleared only
    // in the dialog callback, which runs for both buttons and for cancel.
    if(!bShowConnectionError)
    {
      bShowConnectionError = true;

      _view.postDelayed(new Runnable()
      {
        public void run()
        {
          String sTitle = null;

          if(_sConnectionErrorTitle == null)
          {
            // -1 selects the string resource by name, a positive id is read directly, and 0 or any
            // other value leaves the text null. ShowConfirmation then omits it. Both static ids
            // start at 0, so nothing shows until SetConnectionErrorMessage sets them.
            if(iConnectionErrorTitle == -1)
              sTitle = GetString(_cntx, "_ErrorSystem");
            else if(iConnectionErrorTitle > 0)
              sTitle = _cntx.getString(iConnectionErrorTitle);
          }
          else
            sTitle = _sConnectionErrorTitle;

          String sMessage = null;

          if(_sConnectionErrorMessage == null)
          {
            if(iConnectionErrorMessage == -1)
              sMessage = GetString(_cntx, "_ConnectionFailed");
            else if(iConnectionErrorMessage > 0)
              sMessage = _cntx.getString(iConnectionErrorMessage);
          }
          else
            sMessage = _sConnectionErrorMessage;

          // "_Settings" is the positive button and "_OK" the negative one, so only Settings opens
          // the Wi-Fi settings screen.
          MTUtil.ShowConfirmation(_cntx, sTitle, sMessage, GetString(_cntx, "_Settings"), GetString(_cntx, "_OK"), new MTUtil.MTBooleanCallback()
          {
            public void OnResult(final boolean _bResult)
            {
              bShowConnectionError = false;

              if(_bResult)
                try
                {
                  _cntx.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                catch(final ActivityNotFoundException _e)
                {
                  _e.printStackTrace();
                }
            }
          });
        }
      }, 100);
    }
  }

  /*
  Displays a input dialog.

  Parameters:
  _cntx             The context.
  _sTitle           The text for title, ignored if null.
  _sInput           The text for input.
  _sOK              The text for the positive button.
  _sCancel          The text for the negative button.
  _bPassword        The flag to display password input.
  _callback         The call-back method when a button is pressed.

  Return Value:  None.
  */
  public static void ShowInputDialog(final Context _cntx, final String _sTitle, final String _sInput, final String _sOK, final String _sCancel, final boolean _bPassword, final MTStringCallback _callback)
  {
    LinearLayout llay = new LinearLayout(_cntx);

    llay.setPadding(10, 10, 10, 10);

    final EditText edit = new EditText(_cntx);

    edit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    edit.setSingleLine();
    edit.setText(_sInput == null ? "" : _sInput);
    edit.setTextColor(0xff202020);
    edit.setTextSize(16f);

    if(_bPassword)
      SetEditTextInputPassword(_cntx, edit, null, null);

    llay.addView(edit, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    DialogInterface.OnClickListener  hdlr = new DialogInterface.OnClickListener()
                                            {
                                              public void onClick(final DialogInterface _dlog, final int _iButton)
                                              {
                                                _dlog.dismiss();
                                                // null means cancel. Pressing OK on an empty field
                                                // gives "", not null.
                                                _callback.OnResult(_iButton == DialogInterface.BUTTON_POSITIVE ? edit.getText().toString() : null);
                                              }
                                            };
    AlertDialog.Builder  bldr = new AlertDialog.Builder(_cntx);

    if(_sCancel == null)
      bldr.setNegativeButton(GetIdentifier(_cntx, "_Cancel", "string"), hdlr);
    else
      bldr.setNegativeButton(_sCancel, hdlr);

    // Back or an outside touch reports null, the same as the cancel button.
    bldr.setOnCancelListener(new DialogInterface.OnCancelListener()
                             {
                               public void onCancel(final DialogInterface _dlog)
                               {
                                 _callback.OnResult(null);
                               }
                             });

    if(_sOK == null)
      bldr.setPositiveButton(GetIdentifier(_cntx, "_OK", "string"), hdlr);
    else
      bldr.setPositiveButton(_sOK, hdlr);

    if(_sTitle != null)
      bldr.setTitle(_sTitle);

    bldr.setView(llay);
    bldr.show();

    // Focus is requested before the delayed keyboard request so that the keyboard attaches to this
    // field.
    edit.requestFocus();

    SetSoftInputVisible(_cntx, edit, true);
  }

  /*
  Creates the intent for the specified activity class in the _acty group, and adds it to _flay so "_acty" won't be lost.

  Parameters:
  _acty     The activity group.
  _flay     The frame layout to display the intent activity which is recommended to be MATCH_PARENT.
  _intn     The intent including the new activity data.  The class of the new activity must be derived from the activity group _acty.

  Return Value:  None.
  */
  public static void ShowIntentPage(final ActivityGroup _acty, final FrameLayout _flay, final Intent _intn)
  {
    LogBegin("ShowIntentPage", "1. _acty=" + _acty.toString());

    if(_flay != null)
    {
      // The frame is emptied before the start is attempted, so it stays empty if the activity
      // cannot be started.
      _flay.removeAllViews();

      try
      {
        String sName = _intn.getComponent().getShortClassName();
        Bundle bndl = _intn.getExtras();

        // The local activity id is the short class name, plus the extras text unless the only
        // extra is EXTRA_USER_ACTION. The same class with different extras gets its own id, while
        // intents that differ only in EXTRA_USER_ACTION share one.
        if(bndl != null && (bndl.size() != 1 || !bndl.containsKey(EXTRA_USER_ACTION)))
          sName += bndl.toString();

        Window window = _acty.getLocalActivityManager().startActivity(sName, _intn);

        if(window != null)
        {
          View vNewView = window.getDecorView();

          if(vNewView != null)
            _flay.addView(vNewView);
        }
      }
      catch(final ActivityNotFoundException _e)
      {
        _e.printStackTrace();
      }
    }

    LogEnd("ShowIntentPage", "4");
  }

  /*
  Displays a toast in UI thread.

  Parameters:
  _acty         The activity.
  _sMessage     The message.
  _iDuration    The toast duration, Toast.LENGTH_SHORT or Toast.LENGTH_LONG.

  Return value:  None.
  */
  public static void ShowToastOnUiThread(final Activity _acty, final String _sMessage, final int _iDuration)
  {
    _acty.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Toast.makeText(_acty, _sMessage, _iDuration).show();
      }
    });
  }

  /*
  Stops audio.

  Parameters:
  _cntx             The context.
  _asynPlayer       The AsyncPlayer.

  Return Value:  None.
  */
  public static void StopAudio(final Context _cntx, final AsyncPlayer _asynPlayer)
  {
    int iVolume = 0;
    // The music stream volume is read before stopping and written back afterwards, so stopping
    // cannot leave it changed. If the service is missing, only stop runs.
    AudioManager am = (AudioManager)_cntx.getSystemService(Context.AUDIO_SERVICE);

    if(am != null)
      iVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);

    _asynPlayer.stop();

    if(am != null)
      am.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);
  }

  /*
  Writes bitmap data to a specified file.

  Parameters:
  _bmapData     The Bitmap.
  _sPath        The optional destination path.  The default is sAppCachePath.
  _sFile        The destination file.  If it is not a fully qualified file name, encode it by URL encoder.
  _bOverwrite   The flag to overwrite an existing file.

  Return Value:
  If success, the destination file object, otherwise null.
  */
  public static File WriteBitmapToFile(final Bitmap _bmapData, final String _sPath, final String _sFile, final boolean _bOverwrite)
  {
    File fResult = null;

    if(_bmapData != null && bAppDataPath)
      try
      {
        String sName;

        // A name containing '/' is URL-encoded into a single file name. For example, "a/b.png"
        // becomes "a%2Fb.png". Names without '/' are used as given.
        if(_sFile.indexOf('/') < 0)
          sName = _sFile;
        else
          sName = URLEncoder.encode(_sFile);

        // fResult is set before writing, so it is returned also when an existing file was kept; it
        // is cleared when opening the stream threw.
        fResult = new File(_sPath == null ? sAppCachePath : _sPath, sName);

        if(fResult != null && (!fResult.exists() || _bOverwrite))
        {
          FileOutputStream fo = new FileOutputStream(fResult);

          // PNG is lossless, so the quality value 100 has no effect on the output.
          _bmapData.compress(Bitmap.CompressFormat.PNG, 100, fo);

          try
          {
            fo.flush();
          }
          catch(final IOException _e)
          {
            _e.printStackTrace();
          }

          try
          {
            fo.close();
          }
          catch(final IOException _e)
          {
            _e.printStackTrace();
          }
        }
      }
      catch(final FileNotFoundException _e)
      {
        _e.printStackTrace();
        fResult = null;
      }
      catch(final NullPointerException _e)
      {
        _e.printStackTrace();
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
        fResult = null;
      }

    return fResult;
  }

  /*
  Writes a String to a file.

  Parameters:
  _sData        The String.
  _sPath        The destination path.
  _sFile        The destination file.
  _bOverwrite   The flag to overwrite an existing file.

  Return Value:  None.
  */
  public static void WriteStringToFile(final String _sData, final String _sPath, final String _sFile, final boolean _bOverwrite)
  {
    File f = new File(_sPath, _sFile);

    // An existing file is kept unless overwrite is requested.
    if(f != null && (!f.exists() || _bOverwrite))
    {
      FileOutputStream fo = null;

      try
      {
        fo = new FileOutputStream(f);
        // The bytes use the platform default charset.
        fo.write(_sData.getBytes());
      }
      catch(final FileNotFoundException _e)
      {
        _e.printStackTrace();
      }
      catch(final IOException _e)
      {
        _e.printStackTrace();
      }
      catch(final SecurityException _e)
      {
        _e.printStackTrace();
      }

      if(fo != null)
      {
        try
        {
          fo.flush();
        }
        catch(final IOException _e)
        {
          _e.printStackTrace();
        }

        try
        {
          fo.close();
        }
        catch(final IOException _e)
        {
          _e.printStackTrace();
        }
      }
    }
  }
}
