/*
 * Describes one network storage host: its addresses, ports, identity strings and settings. These
 * are filled either from a fixed-layout discovery packet or from given addresses, then turned into
 * admin and data URLs by DefaultSetup. Every constructor first calls Clear to reset fields, then
 * sets addresses and ports, then builds the URLs, so the URLs reflect only the ports known at that
 * point. The admin URL serves HTTP queries for battery and firmware state. Open uses the data URL,
 * credentials and root path to create a WebDAV file-access object, held in mtFileIO until Close or
 * Clear drops it.
 */
package com.pelralia.lib;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MTHost 
{
	public final static int PROTOCOL_UNKNOWN = 0;
	public final static int PROTOCOL_DLNA = 1;
	public final static int PROTOCOL_FTP = 2;
	public final static int PROTOCOL_WEBDAV = 3;

	public int iID;
	public int iProtocol;

	// server related
	public String sHostName;
	public String sAdminUrl;
	public String sAdminID;
    public String sAdminPW;    
	public String sDataUrl;
	public String sDataID;
    public String sDataPW;    
	public String sRootPath;
	public String sVendorID;
	public String sMAC;
	public String sUID;
	public MT_FileIO mtFileIO;

	// Values fetched from packet data
	public String sAdminIP;
	public String	sFirmware;
	/**
	 * Set from the packet's HTTP port in the packet constructor, so admin requests share that
	 * port.
	 */
	protected int		iAdminPort;

	// data path
	protected String sDataIP;
	protected int		iFtpPort;
	protected int		iHttpPort;
	protected int		iWebDavPort;
	
	// Configurable parameters 
	public String	sApSSID;
	public boolean	bWiFiSecurity;
	public int		iApChannel;
	public boolean	bApClient;
	public int		iPowerLevel;
	public int		iPowerSaving;
	
	// Packet header fields
	private int		iVersion;
	private int		iType;
	
	private String	sVendor;
	public String	sDeviceName;
	private String	sGroupName;
	
	/**
	 * Last reported low-battery state, kept between calls of GetBatteryStatus so a change can be
	 * detected.
	 */
	public boolean bBatteryLow;
	/**
	 * True only after the GetBatteryStatus call in which the low state changed, in either
	 * direction.
	 */
	public boolean bBatteryAlert;
	
	public MT_HostSettings mtHostSettings;

	public MTHost()
	{
		this(null, null, null);
	}

	/**
	 * Parses a discovery packet of at least 78 bytes; null or shorter data, or a first 16-bit word
	 * of 0x001b, leaves the cleared defaults. Layout: version at bytes 0–1, type at 2–3, IPv4
	 * address at 4–7, then text fields of 16, 16, 16 and 10 bytes, a 6-byte MAC at 66–71 and three
	 * ports at 72–77, so index 77 is the last byte read.
	 */
	public MTHost(byte[] _byaData)
	{
		Clear();
		// 16-bit values in the packet are little-endian and unsigned
		if (_byaData != null && _byaData.length >= 78)
		{
			int iResult = ((_byaData[ 1] << 8) & 0xFF00) + (_byaData[ 0] & 0xFF);
			if (iResult != 0x001b)
			{
				iVersion    = iResult;
				iType       = ((_byaData[ 3] << 8) & 0xFF00) + (_byaData[ 2] & 0xFF);

				sAdminIP    = BytesToString(_byaData,  4,  4, 1);
				sDataIP     = sAdminIP;

				sHostName   = BytesToString(_byaData,  8, 16, 0);
				sGroupName  = BytesToString(_byaData, 24, 16, 0);
				sFirmware   = BytesToString(_byaData, 40, 16, 0);
				sVendor     = BytesToString(_byaData, 56, 10, 0);
				sMAC        = BytesToString(_byaData, 66,  6, 2);

	            // Bytes 0x50 and 0x00 at offsets 72 and 73 give 0x0050, port 80.
	            iHttpPort   = ((_byaData[ 73] << 8) & 0xFF00) + (_byaData[ 72] & 0xFF);
	            iWebDavPort = ((_byaData[ 75] << 8) & 0xFF00) + (_byaData[ 74] & 0xFF);
	            iFtpPort    = ((_byaData[ 77] << 8) & 0xFF00) + (_byaData[ 76] & 0xFF);
			}
		}

		// Runs whether or not the packet was parsed, so an unparsed packet yields admin port 80
		// and an empty data address.
		iAdminPort = iHttpPort;
		sDataIP = sAdminIP;

		DefaultSetup();
	}

	/**
	 * A non-blank UID switches both addresses to loopback with the 10080/10021/18080 port set;
	 * otherwise the given or default address is used with the ports set by Clear.
	 */
	public MTHost(String _sAdminIP, String _sDataIP, String _sUID)
	{
		Clear();
		if (_sUID != null)
		{
			sUID = _sUID.trim();
		}
		// sUID is never null here because Clear set it to empty text, so a null UID falls through
		// to the else branch.
		if (sUID.length() > 0)
		{
			sAdminIP = "127.0.0.1";
			sDataIP = "127.0.0.1";
			iAdminPort = 10080;
			iFtpPort = 10021;
			iHttpPort = 10080;
			iWebDavPort = 18080;
		}
		else
		{
			// The system property zdriveair.box.ip replaces the box's default address, e.g. with
			// a test box on this machine.
			sAdminIP = (_sAdminIP == null ? System.getProperty("zdriveair.box.ip", "192.168.99.1") : _sAdminIP);
			// Admin IP and Data IP may be different under some scenarios.
			sDataIP = (_sDataIP == null ? sAdminIP : _sDataIP);
		}

		DefaultSetup();
	}
	
	
	/**
	 * Formats _iLen bytes from _iStart according to _iType: 1 gives dotted decimal, 2 gives
	 * colon-separated hex, and any other value gives text ending at the first zero byte.
	 */
	private String BytesToString(byte[] _byaData, int _iStart, int _iLen, int _iType)
	{
		String sResult = "";
		char cData[] = new char[_iLen];
		int iDataLength = 0;

		switch( _iType )
		{
		case 1:		// IP
			for (int i=0; i<_iLen; i++)
			{
				if (sResult.length() > 0)
				{
					sResult = sResult + ".";
				}

				int val = _byaData[i + _iStart];
				if (val < 0)
				{
					// Java bytes are signed, so adding 256 maps -64 to 192; bytes C0 A8 01 01 give
					// 192.168.1.1.
					val = 256 + val;
				}
				sResult = sResult + String.valueOf(val);
			}
			break;

		case 2:		// MAC
			for (int i=0; i<_iLen; i++)
			{
				if (sResult.length() > 0)
				{
					sResult = sResult + ":";
				}

				int iByte = _byaData[i + _iStart];
				if (iByte < 0)
				{
					iByte = 256 + iByte;
				}
				// toHexString does not pad, so byte 0x0A becomes a and a MAC group may have a
				// single digit.
				sResult = sResult + Integer.toHexString(iByte);
			}
			break;

		default:	// Untyped
			for (int i=0; i<_iLen; i++)
			{
				// Each byte becomes one char; a field with no zero byte is taken at its full
				// length.
				cData[i] = (char) _byaData[i + _iStart];
				if (cData[i] == 0)
				{
					break;
				}
				iDataLength++;
			}
			sResult = String.copyValueOf(cData, 0, iDataLength);
		}
		return sResult;
	}
	
	/**
	 * Builds the admin URL from the admin port and the data URL from the WebDAV port, and selects
	 * WebDAV, the only protocol Open handles.
	 */
	private void DefaultSetup()
	{
		sAdminUrl = "http://" + sAdminIP + ":" + String.valueOf(iAdminPort);
		sAdminID = "admin";
		sAdminPW = "admin";
		sDataUrl = "http://" + sDataIP + ":" + String.valueOf(iWebDavPort);
		sDataID = "guest";
		sDataPW = "";
		sRootPath = "/webdav/disk1";
		iProtocol = PROTOCOL_WEBDAV;
	}
	
	/**
	 * Resets identity, URLs, addresses, header fields and AP settings to empty or standard values
	 * (ports 80, 21 and 8080); battery flags and mtHostSettings are left as they are.
	 */
	public void Clear()
	{
		iID = -1;

		sHostName       = "";
		sAdminUrl       = "";
		sAdminID        = "";
		sAdminPW        = "";
		sDataUrl        = "";
		sDataID         = "";
		sDataPW         = "";
		sRootPath       = "";
		sVendorID       = "";
		sMAC            = "";
		sUID            = "";
		iProtocol       = PROTOCOL_UNKNOWN;

		// Drops the file-access object before the addresses change, so Open must be called again
		// afterwards.
		Close();

		sAdminIP        = "";
		iAdminPort      = 80;
		sDataIP         = "";
		iFtpPort        = 21;
		iHttpPort       = 80;
		iWebDavPort     = 8080;

		iVersion        = 0;
		iType           = 0;

		sGroupName      = "";
		sFirmware       = "";
		sVendor         = "";
		sDeviceName     = "";

		bWiFiSecurity	= false;
    	sApSSID			= "";
    	iApChannel		= -1;
    	bApClient		= false;
    	iPowerLevel     = 0;
    	iPowerSaving	= 0;
	}
	
	public void Close()
	{
		if( mtFileIO != null )
		{
			mtFileIO = null;
		}
	}
	
	/**
	 * Copies identity, URLs, credentials, addresses, ports and header fields; AP settings,
	 * sDeviceName, battery flags and mtHostSettings are not copied, and the mtFileIO reference is
	 * shared rather than duplicated.
	 */
	public void Copy(MTHost _mtHost)
	{
		this.iID         = _mtHost.iID;
		this.sHostName   = _mtHost.sHostName;
		this.sAdminUrl   = _mtHost.sAdminUrl;
		this.sAdminID    = _mtHost.sAdminID;
		this.sAdminPW    = _mtHost.sAdminPW;
		this.sDataUrl    = _mtHost.sDataUrl;
		this.sDataID     = _mtHost.sDataID;
		this.sDataPW     = _mtHost.sDataPW;
		this.sRootPath   = _mtHost.sRootPath;
		this.sVendorID   = _mtHost.sVendorID;
		this.sMAC        = _mtHost.sMAC;
		this.sUID        = _mtHost.sUID;
		this.iProtocol   = _mtHost.iProtocol;
		this.mtFileIO    = _mtHost.mtFileIO;

		// Values fetched from packet data
		this.sAdminIP    = _mtHost.sAdminIP;
		this.iAdminPort  = _mtHost.iAdminPort;
		this.sDataIP     = _mtHost.sDataIP;
		this.iFtpPort    = _mtHost.iFtpPort;
		this.iHttpPort   = _mtHost.iHttpPort;
		this.iWebDavPort = _mtHost.iWebDavPort;
		this.iVersion    = _mtHost.iVersion;
		this.iType       = _mtHost.iType;
		this.sGroupName  = _mtHost.sGroupName;
		this.sFirmware   = _mtHost.sFirmware;
		this.sVendor     = _mtHost.sVendor;
	}
	
	/**
	 * Reads the text between the body tags of the battery page; a body of exactly 1 means low.
	 */
	public String GetBatteryStatus(int _iTimeoutSecond)
	{
		String sResult = "";
		String sRequestUrl = this.sAdminUrl + "/cgi-bin/getbattery.htm";
		String sResponseString = MTLoader.HttpRequest(sRequestUrl, null, _iTimeoutSecond * 1000, false);

		try
		{
			int iStartTag = sResponseString.indexOf("<body>");
			int iEndTag = sResponseString.indexOf("</body>");
			if (iStartTag >= 0 && iEndTag > iStartTag)
			{
				sResult = sResponseString.substring(iStartTag + "<body>".length(), iEndTag);
				sResult = sResult.trim();
				sResult = sResult.replaceAll("\n", "");
				sResult = sResult.replaceAll("\t", "");

				// The alert is raised only on a change: to low on a body of 1, or back to not low
				// on any other body, while a repeated equal reading clears it. Example: two calls
				// that both return 1 give alert true, then false. If the body tags are missing,
				// both flags keep their previous values.
				bBatteryAlert = false;
				if (sResult.equalsIgnoreCase("1"))
				{
					if (!bBatteryLow)
					{
						bBatteryLow = true;
						bBatteryAlert = true;
					}
				}
				else
				{
					if (bBatteryLow)
					{
						bBatteryLow = false;
						bBatteryAlert = true;
					}
				}
			}
		}
		catch(IndexOutOfBoundsException _e)
		{
			_e.printStackTrace();
		}
		
		Log.v("MTHost", "\nBattery: " + sResult + "\n*------------------------\n* GetBatteryStatus - end\n*************************\n ");
		return sResult;
	}
	
	/**
	 * Returns the trimmed body text of the firmware page with newlines and tabs removed, or empty
	 * text when the body tags are missing.
	 */
	public String GetFirmwareVersion(int _iTimeoutSecond)
	{
		String sResult = "";
		String sRequestUrl = this.sAdminUrl + "/fwver.htm";
		String sResponseString = MTLoader.HttpRequest(sRequestUrl, null, _iTimeoutSecond * 1000, false);

		try
		{
			int iStartTag = sResponseString.indexOf("<body>");
			int iEndTag = sResponseString.indexOf("</body>");
			if (iStartTag >= 0 && iEndTag > iStartTag)
			{
				sResult = sResponseString.substring(iStartTag + "<body>".length(), iEndTag);
				sResult = sResult.trim();
				sResult = sResult.replaceAll("\n", "");
				sResult = sResult.replaceAll("\t", "");
			}
		}
		catch(IndexOutOfBoundsException _e)
		{
			_e.printStackTrace();
		}
		return sResult;
	}
	
	/**
	 * Replaces any open file-access object; only PROTOCOL_WEBDAV creates one, so other protocols
	 * return false. The result is the readiness of the new object, and the extension tables are
	 * set even when it is not ready.
	 */
	public boolean Open(Context _cntx, int _iTimeoutSecond, String _sMasterDirectory, boolean _bDefaultDirectories, boolean _bOthersDirectory, boolean _bTransfersDirectory, boolean _bHideExtension)
	{
		boolean bResult = false;

		Close();

		switch (this.iProtocol)
		{
		case PROTOCOL_WEBDAV:
			mtFileIO = new MTFileWebDAV(_cntx, sDataUrl, sDataID, sDataPW, _iTimeoutSecond, sRootPath, _sMasterDirectory, _bDefaultDirectories, _bOthersDirectory, _bTransfersDirectory, _bHideExtension);
			break;
		}
		
		if (mtFileIO != null)
		{
			bResult = mtFileIO.IsReady("");

			try
			{
				// Supported file types in extensions
				List<String> extensions = new ArrayList<String>();
				// Each group writes every extension with a dot before and after it, as in .mp3. in
				// the audio group.
				extensions.add(".aac.aif.m4a.mid.midi.mp3.ogg.wav.wma.");
				extensions.add(".bmp.gif.jpeg.jpg.png.");
				extensions.add(".3gp.asf.avi.divx.mkv.mov.mp4.mpeg.mpg.rm.rmvb.wmv.");
				extensions.add(".csv.doc.docx.epub.htm.html.odp.pdf.ppt.pptx.rtf.txt.xls.xlsx."); 
				mtFileIO.SetSupportedExtensions(extensions);

				// External mimetypes
				List<String> lsEM = new ArrayList<String>();
				// The list is positional: five empty entries put the six typed groups at indexes 5
				// through 10.
				lsEM.add("");
				lsEM.add("");
				lsEM.add("");
				lsEM.add("");
				lsEM.add("");
				lsEM.add(".xls.xlsx.");			// EXCEL
				lsEM.add(".epub.htm.html.");	// EBOOK
				lsEM.add(".pdf.");				// PDF
				lsEM.add(".ppt.pptx.");			// POWERPOINT
				lsEM.add(".csv.rtf.txt.");		// TXT
				lsEM.add(".doc.docx.");			// WORD
				
				mtFileIO.SetExternalMime(lsEM);
				lsEM.clear();
			}
			catch(IllegalArgumentException _e)
			{
				_e.printStackTrace();
			}
			catch(UnsupportedOperationException _e)
			{
				_e.printStackTrace();
			}
		}
		
		return bResult;
	}

	/**
	 * Loopback ports apply when a UID is set; the default address and standard ports apply only
	 * when no admin address is known; otherwise the current address and ports are kept. The data
	 * address is always reset to the admin address, and sDataUrl is not rebuilt.
	 */
	public void SetDefaultUrl()
	{
		if (sUID.length() > 0)
		{
			sAdminIP = "127.0.0.1";
			iAdminPort = 10080;
			iFtpPort = 10021;
			iHttpPort = 10080;
			iWebDavPort = 18080;
		}
		else if (sAdminIP.length() == 0)
		{
			sAdminIP = System.getProperty("zdriveair.box.ip", "192.168.99.1");
			iAdminPort = 80;
			iFtpPort = 21;
			iHttpPort = 80;
			iWebDavPort = 8080;
		}
		
		sAdminUrl = "http://" + sAdminIP + ":" + String.valueOf(iAdminPort);
    	sDataIP = sAdminIP;
	}
}
