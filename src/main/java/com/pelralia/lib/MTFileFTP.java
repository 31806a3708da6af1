/*
 * Gives FTP access for a file source. List connects to the host on port 21, logs in, and fills the
 * inherited list with one entry for the directory itself followed by its children, then hands that
 * list to the callback. GetBasePath turns the host URL into an http URL with the user name and
 * password embedded. The domain used for connecting is taken once in the constructor by stripping
 * the scheme.
 */
package com.pelralia.lib;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class MTFileFTP extends MT_FileIO
{
	protected String sCurrentPath;
	protected String sDomain;

	public MTFileFTP(Context _cntx, String _sHostUrl, String _sUserID, String _sPassword, int _iTimeout, String _sRootPath, String _sTempPath, String _sMasterDirectory, boolean _bDefaultDirectories, boolean _bOthersDirectory, boolean _bTransfersDirectory, boolean _bHideExtension)
	{
		super(_cntx, _sHostUrl, _sUserID, _sPassword, _iTimeout, _sRootPath, _sTempPath, _sMasterDirectory, _bDefaultDirectories, _bOthersDirectory, _bTransfersDirectory, _bHideExtension);

		try
		{
			int i = _sHostUrl.indexOf("//");
			sDomain = i > 0 ? _sHostUrl.substring(i + 2) : _sHostUrl;
		}
		catch (IndexOutOfBoundsException _e)
		{
			_e.printStackTrace();
		}
	}
	
    private String AddCredential(String _sUrl)
    {
    	String sResult = _sUrl;
    	
    	if (sUserID.length() > 0 && sPassword.length() > 0)
		{
			int i = _sUrl.indexOf("//");
			if (i > 0)
			{
				i += 2;
				
				try
				{
					sResult = _sUrl.substring(0, i) + sUserID + ":" + sPassword + "@" + _sUrl.substring(i);
				}
				catch (IndexOutOfBoundsException _e)
				{
					_e.printStackTrace();
				}
			}
		}
    	
    	return sResult;
    }
    
	@Override
	public boolean Copy(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		return false;
	}

	@Override
	public boolean Create(String _sFromPath, String _sToPath, MTUtil.MTProgressCallback _callback)
	{
		return false;
	}

	@Override
	public boolean CreateDirectory(String _sPath, MTUtil.MTBooleanCallback _callback)
	{
		return false;
	}

	@Override
	public boolean Delete(String _sPath, MTUtil.MTBooleanCallback _callback)
	{
		return false;
	}

	@Override
	public boolean IsReady(String _sMediaPath)
	{
		return true;
	}

	@Override
	public void List(String _sPath, MTLoader.MTLoaderCallback _callback)
	{
		// A null or blank path means the root, and sDir gets a trailing slash unless it is "/", so
		// "/pub" lists "/pub/".
		sCurrentPath = _sPath == null ? "" : _sPath;
		if (sCurrentPath.trim().length() == 0)
			sCurrentPath = "/";

		String sDir = sCurrentPath + (sCurrentPath.length() > 1 ? "/" : "");

		FTPClient ftpc = null;
		boolean bDone = false;
	    try
	    {
			ftpc = new FTPClient();

	        ftpc.connect(sDomain, 21);
	        // A non-positive connect reply or a failed login skips the listing and ends in the
	        // null callback below.
	        if (FTPReply.isPositiveCompletion(ftpc.getReplyCode()))
	        {
	            if (ftpc.login(sUserID.length() == 0 ? "anonymous" : sUserID, sPassword.length() == 0 ? "anonymous" : sPassword))
	            {
	                ftpc.setAutodetectUTF8(true);
	                ftpc.setControlEncoding("UTF-8");
	                
	                ftpc.getDefaultPort();
	                ftpc.getConnectTimeout();
	                ftpc.getControlKeepAliveReplyTimeout();
	                ftpc.getControlKeepAliveTimeout();
	                
	                try
	        		{
	    	        	// aList is inherited and reused: it is cleared on each call, so a callback
	    	        	// that keeps it past the next List must copy it.
	    	        	aList.clear();

	    	        	// The first entry stands for the listed directory itself; its empty date
	    	        	// string goes through the HTTP-date constructor.
	    	        	MTFileEntry mtFileEntry = new MTFileEntry(sRootPath, sCurrentPath, "", 0, false, MTFileEntry.INVALID_ASSET_ID, null, bHideExtension);
						if (mtFileEntry != null)
							aList.add(mtFileEntry);

						// The path's UTF-8 bytes are turned one-to-one into chars through
						// ISO8859-1 before being sent.
						FTPFile[] ffa = ftpc.listFiles(new String(sDir.getBytes("UTF-8"), "ISO8859-1"));
	        			if (ffa != null && ffa.length > 0)
	        			{
	        				for (int i = 0; i < ffa.length; i++)
	        				{
	        					// Each child's path is sDir plus its name, and a missing timestamp
	        					// becomes 0.
	        					mtFileEntry = new MTFileEntry(sRootPath, sDir + ffa[i].getName(), (ffa[i].getTimestamp() == null) ? 0 : ffa[i].getTimestamp().getTimeInMillis(), ffa[i].getSize(), ffa[i].isDirectory(), MTFileEntry.INVALID_ASSET_ID, null, bHideExtension);
	        					if (mtFileEntry != null)
	        					{
	        						aList.add(mtFileEntry);
	        					}
	        				}
	        			}

	        			// bDone is set before the callback, so an exception of the caught kinds
	        			// thrown from it does not lead to a second call with null.
	        			bDone = true;
	        			if (_callback != null)
							_callback.OnResult(aList);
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
	    }
	    catch (FTPConnectionClosedException _e)
	    {
	    	_e.printStackTrace();
	    }
	    catch (SocketException _e)
	    {
	    	_e.printStackTrace();
		}
	    catch (IOException _e)
	    {
	    	_e.printStackTrace();
		}
	    
	    // Logout and disconnect run after the callback, and only while still connected; a failed
	    // connect leaves nothing to close.
	    if (ftpc != null && ftpc.isConnected())
        {
            try
            {
                ftpc.logout();
                ftpc.disconnect();
            }
            catch (IOException _e)
            {
            	_e.printStackTrace();
            }
        }

	    // A failed connect, login or listing still gets its call, with null, as in MTFileWebDAV.
	    if (!bDone && (_callback != null))
	    	_callback.OnResult(null);
	}

	@Override
	public boolean Move(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		return false;
	}

	@Override
	public InputStream Read(String _sPath, MTUtil.MTProgressCallback _callback)
	{
		return null;
	}

	@Override
	public boolean Rename(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		return false;
	}
	
    @Override
    public String GetBasePath()
    {
    	String sResult = sHostUrl;

		// Turns the "ftp" scheme prefix into "http"
		if (sHostUrl.length() > 2)
		{
			try
			{
				sResult = "ht" + sHostUrl.substring(1);
			}
			catch (IndexOutOfBoundsException _e)
			{
				_e.printStackTrace();
			}
		}
    	
    	return AddCredential(sResult);
    }
}
