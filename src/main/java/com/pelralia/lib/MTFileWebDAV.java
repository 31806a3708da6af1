package com.pelralia.lib;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The box's disk over WebDAV. Every path is an absolute server path that already holds sRootPath
 * (e.g. "/webdav/disk1/ZDriveAir/Music"), without the host. Each call works on the calling thread
 * with an HTTP client of its own, keeps the answer's status in iStatusCode (-1 when no answer
 * came) and a message in sError ("" on success), and calls its callback once.
 */
public class MTFileWebDAV extends MT_FileIO
{
	private static final String PROPFIND_BODY =
			"<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:prop>" +
			"<D:resourcetype/><D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>";

	/**
	 * A request for the WebDAV methods that HttpClient has no class for (PROPFIND, MKCOL, COPY,
	 * MOVE). The request line takes its method from getMethod().
	 */
	private static class HttpDAV extends HttpEntityEnclosingRequestBase
	{
		private String sMethod;

		public HttpDAV(String _sMethod, String _sUrl)
		{
			super();
			sMethod = _sMethod;
			setURI(URI.create(_sUrl));
		}

		@Override
		public String getMethod()
		{
			return sMethod;
		}
	}

	/**
	 * The body of an upload: the local file, or a content:// URI (length unknown, sent chunked),
	 * read anew on every send. writeTo reports the bytes sent so far after every 8 KB, so the
	 * last report is the whole count. False from the callback stops it with an
	 * InterruptedIOException, which the client never retries.
	 */
	private class UploadEntity extends AbstractHttpEntity
	{
		private String sFromPath;
		private boolean bContent;
		private long lLength;
		private MTUtil.MTProgressCallback callback;
		private boolean bStopped;

		public UploadEntity(String _sFromPath, MTUtil.MTProgressCallback _callback)
		{
			super();
			sFromPath = _sFromPath;
			bContent = _sFromPath.startsWith("content://");
			lLength = bContent ? -1 : new File(_sFromPath).length();
			callback = _callback;
			setContentType("application/octet-stream");
		}

		@Override
		public boolean isRepeatable()
		{
			return true;
		}

		@Override
		public long getContentLength()
		{
			return lLength;
		}

		@Override
		public InputStream getContent() throws IOException
		{
			return bContent ? cntn_Resolver.openInputStream(Uri.parse(sFromPath)) : new FileInputStream(sFromPath);
		}

		@Override
		public boolean isStreaming()
		{
			return false;
		}

		@Override
		public void writeTo(OutputStream _os) throws IOException
		{
			InputStream is = getContent();
			byte[] ba = new byte[8192];
			long lSent = 0;
			int i;

			try
			{
				while ((i = is.read(ba)) >= 0)
				{
					_os.write(ba, 0, i);
					lSent += i;
					if ((callback != null) && !callback.OnProgress(lSent, (lLength > 0) ? (int) (lSent * 100 / lLength) : 0))
					{
						bStopped = true;
						throw new InterruptedIOException("Upload stopped");
					}
				}
			}
			finally
			{
				is.close();
			}
		}
	}

	public MTFileWebDAV(Context _cntx,
			String _sHostUrl, String _sUserID, String _sPassword, int _iTimeoutSecond, String _sRootPath, String _sMasterDirectory,
			boolean _bDefaultDirectories, boolean _bOthersDirectory, boolean _bTransfersDirectory,
			boolean _bHideExtension)
	{
		// The remote side has no temp path: MTFileOperation reads it from the local IO only.
		super(_cntx, _sHostUrl, _sUserID, _sPassword, _iTimeoutSecond, _sRootPath, null, _sMasterDirectory,
				_bDefaultDirectories, _bOthersDirectory, _bTransfersDirectory, _bHideExtension);
		LOG_FILE_NAME = "MTFileWebDAV";
	}

	/**
	 * The host URL and the path with every byte outside the unreserved set and '/' percent-encoded
	 * as UTF-8, so "/a b+c" becomes "/a%20b%2Bc".
	 */
	private String GetUrl(String _sPath)
	{
		StringBuilder sb = new StringBuilder(sHostUrl);
		String sHex = "0123456789ABCDEF";

		for (byte b : _sPath.getBytes(Charset.forName("UTF-8")))
		{
			int c = b & 0xff;
			if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || ("/-._~".indexOf(c) >= 0))
				sb.append((char) c);
			else
				sb.append('%').append(sHex.charAt(c >> 4)).append(sHex.charAt(c & 15));
		}
		return sb.toString();
	}

	/**
	 * Sends the request and sets iStatusCode and sError. Returns the body of a 2xx answer (the
	 * open content stream when _bStream is set, which holds the connection until it is closed),
	 * or null. _iTimeout is the socket timeout in ms; connecting waits iTimeout.
	 */
	private InputStream Execute(HttpRequestBase _httpRequest, int _iTimeout, boolean _bStream)
	{
		InputStream isResult = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();

		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), iTimeout);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), _iTimeout);
		if (sUserID.length() > 0)
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(sUserID, sPassword));

		sError = "";
		try
		{
			HttpResponse httpResponse = httpClient.execute(_httpRequest);
			HttpEntity httpEntity = httpResponse.getEntity();

			iStatusCode = httpResponse.getStatusLine().getStatusCode();
			if (iStatusCode / 100 != 2)
				sError = String.valueOf(iStatusCode) + " " + httpResponse.getStatusLine().getReasonPhrase();
			else if (_bStream && (httpEntity != null))
				isResult = httpEntity.getContent();
			else
				isResult = new ByteArrayInputStream((httpEntity == null) ? new byte[0] : EntityUtils.toByteArray(httpEntity));
		}
		catch (Exception _e)
		{
			_e.printStackTrace();
			iStatusCode = -1;
			sError = MTUtil.GetString(cntx_Parent, "_ConnectionFailed");
		}

		if ((isResult == null) || !_bStream)
			httpClient.getConnectionManager().shutdown();
		return isResult;
	}

	private HttpDAV NewPropfind(String _sDir, String _sDepth)
	{
		HttpDAV httpPropfind = new HttpDAV("PROPFIND", GetUrl(_sDir + "/"));
		ByteArrayEntity httpEntity = new ByteArrayEntity(PROPFIND_BODY.getBytes());

		httpEntity.setContentType("text/xml; charset=\"utf-8\"");
		httpPropfind.setEntity(httpEntity);
		httpPropfind.setHeader("Depth", _sDepth);
		return httpPropfind;
	}

	/**
	 * COPY or MOVE to the full path _sToPath, never overwriting unless bOverwriteIfExisted is set.
	 * A target that exists gives 412; the same path gives 403 from the server.
	 */
	private boolean Transfer(String _sMethod, String _sFromPath, String _sToPath, int _iTimeout)
	{
		HttpDAV httpRequest = new HttpDAV(_sMethod, GetUrl(_sFromPath));

		httpRequest.setHeader("Destination", GetUrl(_sToPath));
		httpRequest.setHeader("Overwrite", bOverwriteIfExisted ? "T" : "F");
		Execute(httpRequest, _iTimeout, false);
		if (iStatusCode == 412)
			sError = MTUtil.GetString(cntx_Parent, "_ErrorFileExisted");
		return (iStatusCode == 201) || (iStatusCode == 204);
	}

	/**
	 * The text of the first DAV: element _sName under _el, trimmed, or "".
	 */
	private static String GetText(Element _el, String _sName)
	{
		NodeList nl = _el.getElementsByTagNameNS("DAV:", _sName);
		return (nl.getLength() > 0) ? nl.item(0).getTextContent().trim() : "";
	}

	@Override
	public boolean IsReady(String _sMediaPath)
	{
		boolean bResult;
		LogBegin("IsReady",
				"Root..: " + sRootPath);

		// 404 means the box has no disk (MTHostManager.OpenHost reads StatusCode()).
		Execute(NewPropfind(sRootPath, "0"), iTimeout, false);
		bResult = (iStatusCode == 207);
		if (bResult)
			CreateDefaultDirectories(_sMediaPath, null);

		LogEnd("IsReady",
				"",
				bResult);
		return bResult;
	}

	@Override
	public void List(String _sPath, MTLoader.MTLoaderCallback _callback)
	{
		List<Object> aResult = null;
		LogBegin("List",
				"Path..: " + _sPath);

		String sDir = _sPath.endsWith("/") ? _sPath.substring(0, _sPath.length() - 1) : _sPath;
		InputStream is = Execute(NewPropfind(sDir, "1"), TIMEOUT_LIST * 1000, false);
		if ((is != null) && (iStatusCode == 207))
		{
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				NodeList nlResponse = dbf.newDocumentBuilder().parse(is).getElementsByTagNameNS("DAV:", "response");

				aResult = new ArrayList<Object>();
				for (int i = 0; i < nlResponse.getLength(); i++)
				{
					Element elResponse = (Element) nlResponse.item(i);
					// An absolute href loses its scheme and host. '+' stays '+' in a path.
					String sHref = GetText(elResponse, "href");
					int j = sHref.indexOf("://");
					if (j >= 0)
					{
						j = sHref.indexOf('/', j + 3);
						sHref = (j < 0) ? "" : sHref.substring(j);
					}
					sHref = URLDecoder.decode(sHref.replace("+", "%2B"), "UTF-8");
					if (sHref.endsWith("/"))
						sHref = sHref.substring(0, sHref.length() - 1);

					// The listed folder answers for itself too; it is left out.
					if (!sHref.equals(sDir))
					{
						boolean bDirectory = false;
						long lSize = 0;
						String sModified = "";

						// Only the properties found (status 200) count.
						NodeList nlPropstat = elResponse.getElementsByTagNameNS("DAV:", "propstat");
						for (j = 0; j < nlPropstat.getLength(); j++)
						{
							Element elPropstat = (Element) nlPropstat.item(j);
							if (GetText(elPropstat, "status").contains(" 200"))
							{
								bDirectory |= (elPropstat.getElementsByTagNameNS("DAV:", "collection").getLength() > 0);
								String s = GetText(elPropstat, "getcontentlength");
								if (s.length() > 0)
									lSize = Long.parseLong(s);
								s = GetText(elPropstat, "getlastmodified");
								if (s.length() > 0)
									sModified = s;
							}
						}

						aResult.add(new MTFileEntry(
								sRootPath,
								sDir + "/" + sHref.substring(sHref.lastIndexOf('/') + 1),
								sModified,
								lSize,
								bDirectory,
								MTFileEntry.INVALID_ASSET_ID,
								null,
								bHideExtension));
					}
				}
			}
			catch (Exception _e)
			{
				_e.printStackTrace();
				aResult = null;
				sError = MTUtil.GetString(cntx_Parent, "_ErrorSystem");
			}
		}

		// On failure the caller still gets its call, with null; StatusCode() tells why.
		if (_callback != null)
			_callback.OnResult(aResult);

		LogEnd("List",
				"Count: " + ((aResult == null) ? "-" : String.valueOf(aResult.size())),
				aResult != null);
	}

	@Override
	public InputStream Read(String _sPath, MTUtil.MTProgressCallback _callback)
	{
		LogBegin("Read",
				"Path: " + _sPath);

		HttpGet httpGet = new HttpGet(GetUrl(_sPath));
		// MTFileOperation keeps the request to abort the download with it.
		if (_callback != null)
			_callback.OnStart(httpGet);
		InputStream isResult = Execute(httpGet, TIMEOUT_READ * 1000, true);
		if (_callback != null)
			_callback.OnResult(isResult != null);

		LogEnd("Read",
				"",
				isResult != null);
		return isResult;
	}

	@Override
	public boolean Create(String _sFromPath, String _sToPath, MTUtil.MTProgressCallback _callback)
	{
		boolean bResult = false;
		LogBegin("Create",
				"From..: " + _sFromPath + "\n" +
				"To....: " + _sToPath);

		UploadEntity httpEntity = new UploadEntity(_sFromPath, _callback);
		if (!httpEntity.bContent && !new File(_sFromPath).isFile())
		{
			// Nothing is sent for a missing file, or the box would get an empty one.
			iStatusCode = -1;
			sError = MTUtil.GetString(cntx_Parent, "_ErrorSystem");
		}
		else
		{
			HttpPut httpPut = new HttpPut(GetUrl(_sToPath));
			httpPut.setEntity(httpEntity);
			Execute(httpPut, TIMEOUT_WRITE * 1000, false);
			// 404 means the box has no disk (MTFileOperation reads StatusCode()).
			bResult = (iStatusCode == 200) || (iStatusCode == 201) || (iStatusCode == 204);
			// A stopped upload leaves no partial file on the box. The box may answer 423 (Locked)
			// while it still ends the broken PUT, so the delete is tried again for a while.
			for (int i = 0; httpEntity.bStopped && !Delete(_sToPath, null) && (iStatusCode == 423) && (i < 20); i++)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException _e)
				{
					break;
				}
			}
		}

		if (_callback != null)
			_callback.OnResult(bResult);

		LogEnd("Create",
				"",
				bResult);
		return bResult;
	}

	@Override
	public boolean Copy(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		LogBegin("Copy",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);

		boolean bResult = Transfer("COPY", _sFromPath, _sToPath, TIMEOUT_COPY * 1000);
		if (_callback != null)
			_callback.OnResult(bResult);

		LogEnd("Copy",
				"Destination: " + _sToPath,
				bResult);
		return bResult;
	}

	@Override
	public boolean Move(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		LogBegin("Move",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);

		boolean bResult = Transfer("MOVE", _sFromPath, _sToPath, TIMEOUT_MOVE * 1000);
		if (_callback != null)
			_callback.OnResult(bResult);

		LogEnd("Move",
				"Destination: " + _sToPath,
				bResult);
		return bResult;
	}

	@Override
	public boolean Rename(String _sFromPath, String _sToPath, MTUtil.MTBooleanCallback _callback)
	{
		LogBegin("Rename",
				"From.......: " + _sFromPath + "\n" +
				"To.........: " + _sToPath);

		// _sToPath is a full path, as with MTFileLocal.
		return Move(_sFromPath, _sToPath, _callback);
	}

	@Override
	public boolean Delete(String _sPath, MTUtil.MTBooleanCallback _callback)
	{
		LogBegin("Delete",
				"Path..: " + _sPath);

		Execute(new HttpDelete(GetUrl(_sPath)), TIMEOUT_DELETE * 1000, false);
		// A 207 answer lists members that could not be deleted.
		boolean bResult = (iStatusCode == 200) || (iStatusCode == 204);
		if (_callback != null)
			_callback.OnResult(bResult);

		LogEnd("Delete",
				"",
				bResult);
		return bResult;
	}

	@Override
	public boolean CreateDirectory(String _sPath, MTUtil.MTBooleanCallback _callback)
	{
		LogBegin("CreateDirectory",
				"Path..: " + _sPath);

		Execute(new HttpDAV("MKCOL", GetUrl(_sPath)), TIMEOUT_CREATE_DIRECTORY * 1000, false);
		// 405: the name exists already; 409: the parent is missing.
		if (iStatusCode == 405)
			sError = MTUtil.GetString(cntx_Parent, "_ErrorDirectoryExisted");
		boolean bResult = (iStatusCode == 201);
		if (_callback != null)
			_callback.OnResult(bResult);

		LogEnd("CreateDirectory",
				"",
				bResult);
		return bResult;
	}
}
