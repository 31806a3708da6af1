package com.pelralia.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Loads text, JSON and bitmaps over HTTP. Requests go through HttpURLConnection, so the
 * Authenticator that the settings install answers the box's login.
 */
public class MTLoader
{
	protected static String LOG_FILE_NAME = "MTLoader";

	private static final int DEFAULT_TIMEOUT = 10000;

	// Bitmaps asked for with no size are kept within this many pixels a side.
	private static final int MAX_BITMAP_SIZE = 2048;

	public interface MTLoaderCallback
	{
		void OnResult(List<Object> _aData);
	}

	/**
	 * Returns the body with its lines joined by "\n", or "" when the request fails. The timeout
	 * is in milliseconds; 0 or less means the default.
	 */
	public static String HttpRequest(String _sUrl, String _sData, int _iTimeout, boolean _bPost)
	{
		StringBuilder sb = new StringBuilder();
		HttpURLConnection conn = null;
		try
		{
			conn = Open(_sUrl, _iTimeout);
			if (_bPost)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write((_sData == null ? "" : _sData).getBytes("UTF-8"));
				os.close();
			}

			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String sLine;
			while ((sLine = br.readLine()) != null)
			{
				if (sb.length() > 0)
					sb.append('\n');
				sb.append(sLine);
			}
			br.close();
		}
		catch (IOException _e)
		{
			Log.e(LOG_FILE_NAME, "HttpRequest: " + _sUrl + ": " + _e.toString());
			sb.setLength(0);
		}
		catch (RuntimeException _e)
		{
			Log.e(LOG_FILE_NAME, "HttpRequest: " + _sUrl + ": " + _e.toString());
			sb.setLength(0);
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}

		return sb.toString();
	}

	/**
	 * Posts _sParam when _bPost is set. Returns null when the request or the parse fails.
	 */
	public static JSONObject LoadJSON(String _sUrl, String _sParam, boolean _bPost)
	{
		String s = HttpRequest(_sUrl, _sParam, 0, _bPost);
		try
		{
			return s.length() == 0 ? null : new JSONObject(s);
		}
		catch (JSONException _e)
		{
			Log.e(LOG_FILE_NAME, "LoadJSON: " + _sUrl + ": " + _e.toString());
			return null;
		}
	}

	public static Bitmap LoadBitmapFromUrl(Context _cntx, String _sUrl, int _iWidth, int _iHeight, int _idDefault)
	{
		byte[] bs = Download(_sUrl);
		Bitmap bmap = null;
		if (bs != null)
		{
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bs, 0, bs.length, opts);
			opts.inSampleSize = SampleSize(opts, _iWidth, _iHeight);
			opts.inJustDecodeBounds = false;
			bmap = BitmapFactory.decodeByteArray(bs, 0, bs.length, opts);
		}
		return bmap == null ? DefaultBitmap(_cntx, _idDefault) : bmap;
	}

	public static Bitmap LoadBitmapFromFile(Context _cntx, String _sPath, int _iWidth, int _iHeight, int _idDefault)
	{
		String sPath = _sPath.startsWith("file://") ? _sPath.substring(7) : _sPath;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sPath, opts);
		opts.inSampleSize = SampleSize(opts, _iWidth, _iHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bmap = BitmapFactory.decodeFile(sPath, opts);
		return bmap == null ? DefaultBitmap(_cntx, _idDefault) : bmap;
	}

	/**
	 * _sPath is the cache file. It is used while it is at least as new as _lModified (any age
	 * when _lModified is 0); otherwise the image is downloaded into it first.
	 */
	public static Bitmap LoadBitmapCached(Context _cntx, String _sPath, String _sUrl, int _iWidth, int _iHeight, int _idDefault, long _lModified)
	{
		File file = new File(_sPath);
		if (!file.exists() || (_lModified > 0 && file.lastModified() < _lModified))
		{
			byte[] bs = Download(_sUrl);
			if (bs == null)
				return DefaultBitmap(_cntx, _idDefault);
			try
			{
				file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(bs);
				fos.close();
			}
			catch (IOException _e)
			{
				Log.e(LOG_FILE_NAME, "LoadBitmapCached: " + _sPath + ": " + _e.toString());
				file.delete();
				return DefaultBitmap(_cntx, _idDefault);
			}
		}
		return LoadBitmapFromFile(_cntx, _sPath, _iWidth, _iHeight, _idDefault);
	}

	private static HttpURLConnection Open(String _sUrl, int _iTimeout) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(_sUrl).openConnection();
		int iTimeout = _iTimeout > 0 ? _iTimeout : DEFAULT_TIMEOUT;
		conn.setConnectTimeout(iTimeout);
		conn.setReadTimeout(iTimeout);
		return conn;
	}

	private static byte[] Download(String _sUrl)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = Open(_sUrl, 0);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] bs = new byte[8192];
			int i;
			while ((i = is.read(bs)) > 0)
				baos.write(bs, 0, i);
			is.close();
			return baos.toByteArray();
		}
		catch (IOException _e)
		{
			Log.e(LOG_FILE_NAME, "Download: " + _sUrl + ": " + _e.toString());
			return null;
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * The largest power of two that keeps the image at least the asked size, or within
	 * MAX_BITMAP_SIZE when no size is asked.
	 */
	private static int SampleSize(BitmapFactory.Options _opts, int _iWidth, int _iHeight)
	{
		int iSample = 1;
		if (_iWidth <= 0 || _iHeight <= 0)
		{
			while (Math.max(_opts.outWidth, _opts.outHeight) / iSample > MAX_BITMAP_SIZE)
				iSample *= 2;
		}
		else
		{
			while (_opts.outWidth / (iSample * 2) >= _iWidth && _opts.outHeight / (iSample * 2) >= _iHeight)
				iSample *= 2;
		}
		return iSample;
	}

	private static Bitmap DefaultBitmap(Context _cntx, int _idDefault)
	{
		return (_idDefault == 0 || _cntx == null) ? null : BitmapFactory.decodeResource(_cntx.getResources(), _idDefault);
	}
}
