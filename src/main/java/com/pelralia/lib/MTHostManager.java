/*
 * Keeps the list of storage hosts the app can reach, stored in a SQLite Host table and mirrored in
 * aHost, and connects to one of them. Connect opens the selected host through OpenHost. OpenHost
 * maps ports through mt_P2PTunnel for hosts with a UID, reads the vendor code to choose the WebDAV
 * port and root path, has the settings object made on the UI thread, and opens the file layer.
 * When that fails, DiscoverHost sends a UDP broadcast to look for a host on the local network and
 * opens whatever answers. A host that opens is matched to a list entry, or added as one, by
 * UpdateHostList. The selected index lives in shared preferences, and status flags such as
 * bConnected and bNoStorage are read through the Is... getters and cleared by Disconnect.
 */
package com.pelralia.lib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.view.View;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MTHostManager {
    protected String LOG_FILE_NAME = "MTHostManager";
	/*************************************************************************
	 * Constant
	 */
	// Vendor settings
    public static final int SETTINGS_ID_CODETEK_WEBDAV = 20 + 1;
    /**
     * The settings IDs are 21, 23, 24 and 25. OpenHost sets iSettingsID only to one of the two
     * WebDAV values it recognizes, and rnblNewSettings switches on that value.
     */
    public static final int SETTINGS_ID_GENERIC_FTP = 20 + 3;
    public static final int SETTINGS_ID_GENERIC_WEBDAV = 20 + 4;
    public static final int SETTINGS_ID_IDEALBT_WEBDAV = 20 + 5;
    
    // Vendor ID
    public static final String VENDOR_ID_CODETEK_WEBDAV = "" + SETTINGS_ID_CODETEK_WEBDAV;
    /**
     * Each vendor ID is its settings ID written as a decimal string, e.g. "23". OpenHost compares
     * them with the two characters after the first dot of a version string, so each ID must stay
     * two digits long.
     */
    public static final String VENDOR_ID_GENERIC_FTP = "" + SETTINGS_ID_GENERIC_FTP;
    public static final String VENDOR_ID_GENERIC_WEBDAV = "" + SETTINGS_ID_GENERIC_WEBDAV;
    public static final String VENDOR_ID_IDEALBT_WEBDAV = "" + SETTINGS_ID_IDEALBT_WEBDAV;

    // Port list
    private static final int HOST_IDEALBT_DISCOVER_PORT = 1640;
    /**
     * Each discovery probe goes to one of these ports. A reply counts as that vendor's only when
     * it comes from the same port.
     */
    private static final int HOST_CODETEK_DISCOVER_PORT = 14675;
    
    // Default connection timeout
    public static final int DEFAULT_CONNECTION_TIMEOUT = 10;
    
    /*************************************************************************
	 * Private
	 */
	private final static int HOST_DISCOVER_TIMEOUT = 1 * 1000;
	/**
	 * The shared-preferences key for iSelectedIndex. SaveSettings writes it, and the constructor
	 * reads it once.
	 */
	private final static String PREF_SELECTED_INDEX = "MTHostManager_SelectedIndex";
	
	/**
	 * Set by Connect. When true, OpenHost alerts about missing storage even when the open
	 * succeeds.
	 */
	private boolean bCheckNoStorage;
	private boolean bConnected;
	private boolean bConnecting;
	/**
	 * True while DiscoverHost runs. OpenHost checks it so that an open started by discovery does
	 * not start another discovery.
	 */
	private boolean bDiscovering;
	private Context cntx_Parent;
	/**
	 * The index into aHost of the host that Connect opens. SetSelectedIndex keeps it in range and
	 * persists it.
	 */
	private int iSelectedIndex;
	/**
	 * Written by OpenHost and read later by rnblNewSettings on the UI thread, so it must be set
	 * before that runnable is posted. A value of -1 means no settings object is made.
	 */
	private int iSettingsID;
	private boolean bDefaultDirectories;
    private boolean bHideExtension;
    private boolean bHideUnknown;
    private boolean bOthersDirectory;
	private boolean bNoStorage;
    private boolean bOverwriteIfExisted;
	private boolean bShowErrorAlert;
    private boolean bTransfersDirectory;
    private boolean bUseSettingsAPI;
	/**
	 * The seconds passed to GetFirmwareVersion and MTHost.Open. The constructor replaces zero or a
	 * negative value with DEFAULT_CONNECTION_TIMEOUT.
	 */
	private int iTimeoutSecond;
    /**
     * These lists, sHideExtensionList, bHideUnknown and bOverwriteIfExisted only hold values.
     * OpenHost hands them to the file layer after each successful open, so a change takes effect
     * at the next connect.
     */
    private List<String> aExtensions;
    private List<String> aExternalMime;
	/**
	 * May be null. In that case hosts with a UID get no port mapping and no authentication check.
	 */
	private MTTutkP2PTunnelService mt_P2PTunnel;
	private View view_Parent;
    
	private String
        s_DbFilePath,
        s_MasterDirectory,
        sConnectingMessage,
        sConnectionErrorTitle,
        sConnectionErrorMessage,
        sNoStorageErrorTitle;

    private String
        sNoStorageErrorMessage;

    /*************************************************************************
     * Public
     */
    public MTHost mt_Host;
    /**
     * The hosts in table row order, each an MTHost whose iID is its row ID. Every reader casts the
     * entries to MTHost.
     */
    public List<Object> aHost;
    
    /*************************************************************************
     * Protected
     */
    protected String sHideExtensionList;
    
    /*************************************************************************
     * Function list
     */
    public MTHostManager(Context _cntx, View _view, MTTutkP2PTunnelService _mtP2PTunnel, String _sDbFilePath, int _iTimeoutSecond, String _sMasterDirectory, boolean _bDefaultDirectories, boolean _bOthersDirectory, boolean _bTransfersDirectory, boolean _bHideExtension, boolean _bUseSettingsAPI)
	{
        mt_Host = null;

		cntx_Parent = _cntx;
		view_Parent = _view;
		mt_P2PTunnel = _mtP2PTunnel;
		s_DbFilePath = _sDbFilePath;
        s_MasterDirectory = _sMasterDirectory;

		// The remaining fields, aHost included, are set only when the table can be created.
		if (CreateHostDB(s_DbFilePath) == true)
        {
			aHost = new ArrayList<Object>();
			// For example, 0 or -5 gives 10, and 30 stays 30.
			iTimeoutSecond = (_iTimeoutSecond <= 0) ? DEFAULT_CONNECTION_TIMEOUT : _iTimeoutSecond;
            bDefaultDirectories = _bDefaultDirectories;
            bOthersDirectory = _bOthersDirectory;
            bTransfersDirectory = _bTransfersDirectory;
            bHideExtension = _bHideExtension;
            bHideUnknown = false;
            bOverwriteIfExisted = true;
            bUseSettingsAPI = _bUseSettingsAPI;
			sHideExtensionList = "";
            aExtensions = new ArrayList<String>();
			aExternalMime = new ArrayList<String>();

            // These are the default texts for the connecting message and the two alerts. The
            // Set...Message methods replace them, and passing -1 there keeps whatever text is
            // stored at that moment.
            sConnectingMessage = MTUtil.GetString(cntx_Parent, "_Connecting");
            sConnectionErrorTitle = MTUtil.GetString(cntx_Parent, "_ErrorSystem");
            sConnectionErrorMessage = MTUtil.GetString(cntx_Parent, "_ConnectionFailed");
            sNoStorageErrorTitle = MTUtil.GetString(cntx_Parent, "_ErrorSystem");
            sNoStorageErrorMessage = MTUtil.GetString(cntx_Parent, "_NoStorageMedia");
			
			SharedPreferences pref = _cntx.getSharedPreferences(_cntx.getPackageName(), Context.MODE_PRIVATE);
			// The selection restored from the last run. It is checked against the host count
			// below.
			iSelectedIndex = pref.getInt(PREF_SELECTED_INDEX, 0);

            LoadHostsFromDB();

			boolean bSetupDefaultHost = false;
			// The count is taken before any default host is inserted, so with an empty table it is
			// 0. bSetupDefaultHost is then what forces the reset to index 0, which is valid by
			// then because InsertHostToDB appended the new host.
			int iCount = aHost.size();
			
			if (iCount == 0)
            {
                bSetupDefaultHost = true;
				MTHost host = new MTHost();
                InsertHostToDB(host);
            }

            // For example, a stored index of 4 with 3 hosts resets to 0 and is saved.
            if (bSetupDefaultHost || iSelectedIndex < 0 || iSelectedIndex >= iCount)
                SetSelectedIndex(0);
        }
	}
	
	/*************************************************************************
	 * [DiscoverHost] => 
	 */
	private boolean DiscoverHost()
	{
		// Broadcasts a probe for one vendor and, if no reply comes from that vendor's port, a
		// probe for the other. It opens the first host that answered through OpenHost and returns
		// that result, or false when nothing answered.
		boolean bResult = false;
		DatagramSocket ds = null;
		LogBegin("DiscoverHost", "");
		bDiscovering = true;
		
		try
        {
			// A SocketException while creating or setting up the socket skips straight to the end
			// and returns false.
			ds = new DatagramSocket();
		    ds.setBroadcast(true);
            // Each receive waits at most HOST_DISCOVER_TIMEOUT (1 second); a timeout surfaces as
            // an IOException, caught at the first receive and below for the second.
            ds.setSoTimeout(HOST_DISCOVER_TIMEOUT);
		    
			// Send hello message
		    byte[] buf = new byte[80];

			DatagramPacket dp;
			InetAddress ip = null;
		    byte[] data = null;
			MTHost host = null;
            
			try
            {
                // Limited broadcast, so the probe reaches only the local subnet.
                // setBroadcast(true) above is required to send to this address. The system
                // property zdriveair.discovery.ip points the probes elsewhere, e.g. at a test box.
                ip = InetAddress.getByName(System.getProperty("zdriveair.discovery.ip", "255.255.255.255"));
                // The buffer is otherwise all zero, and its first byte is the only field set. The
                // same buffer is reused for the second probe with only that byte changed.
                buf[0] = 1;

                dp = new DatagramPacket(buf, buf.length, ip, HOST_CODETEK_DISCOVER_PORT);
                ds.send(dp);
                LogMessage("Try: 1");

                data = new byte[80];
                dp = new DatagramPacket(data, data.length);
                try
                {
                    ds.receive(dp);
                }
                catch (SocketTimeoutException _e)
                {
                    // No CodeTek box answered (the port stays -1); the IdealBT probe follows.
                    LogMessage("Try 1: timeout");
                }

                // MTHost parses the reply's 80 bytes. A reply from any other port leaves host
                // null, so the second probe is sent.
                if (dp.getPort() == HOST_CODETEK_DISCOVER_PORT)
                    host = new MTHost(data);

                if (host == null)
                {
                    buf[0] = 27;

                    dp = new DatagramPacket(buf, buf.length, ip, HOST_IDEALBT_DISCOVER_PORT);
                    ds.send(dp);
                    LogMessage("Try: 2");

                    dp = new DatagramPacket(data, data.length);
                    // A timeout here is not caught locally. It ends discovery through the
                    // IOException handler below, with host still null.
                    ds.receive(dp);

                    if (dp.getPort() == HOST_IDEALBT_DISCOVER_PORT)
                        host = new MTHost(data);

                    // The vendor ID comes from the port that answered, which lets OpenHost skip
                    // asking the host for its firmware version.
                    if (host != null)
                        host.sVendorID = VENDOR_ID_IDEALBT_WEBDAV;
                }
                else
                    host.sVendorID = VENDOR_ID_CODETEK_WEBDAV;
            }
			catch (IllegalArgumentException _e)
            {
				_e.printStackTrace();
			}
			catch (UnsupportedOperationException _e)
            {
				_e.printStackTrace();
			}
			catch (UnknownHostException _e)
            {
				_e.printStackTrace();
			}
			catch (IOException _e)
            {
				_e.printStackTrace();
			}
			
			// OpenHost runs here with bDiscovering still true and the socket still open.
			if (host != null)
				bResult = OpenHost(host);
		}
		catch (IndexOutOfBoundsException _e)
        {
			_e.printStackTrace();
		}
		catch (SocketException _e)
        {
			_e.printStackTrace();
		}
		
		// The socket is closed on every path, including after a failed open.
		if (ds != null)
			ds.close();
		
		bDiscovering = false;
		LogEnd("DiscoverHost", "Result: " + String.valueOf(bResult));
		return bResult;
	}
	
	/*************************************************************************
	 * [OpenHost] => 
	 */
	private boolean OpenHost(MTHost _mtHost)
	{
		// Returns true only when the host's file layer opened, or when a LAN host was found with
		// no storage. On failure it may fall back to DiscoverHost and may show an alert.
		// bConnecting is cleared before the single return.
		boolean bResult = false;
		boolean bSuccess = false;
		LogBegin("OpenHost", "");
		
		if (_mtHost != null)
        {
			// Stays -1 for generic and unknown vendors, which keeps the WebDAV mapping below from
			// running.
			int iWebDavPort = -1;
			
			// Check P2P port map (Admin)
			if (mt_P2PTunnel != null && _mtHost.sUID.length() > 0)
            {
				// A negative result from Connect, or from every MapPort attempt, leaves bSuccess
				// false. The version then stays empty and the open fails.
				if (mt_P2PTunnel.Connect(_mtHost.sUID, "Tutk.com", "P2P Platform") >= 0)
				{
					// Tries up to 100 local ports counting up from iAdminPort, each mapped to
					// iAdminPort - 10000. For example, with iAdminPort 18000 and the first two
					// attempts failing, 18002 is used and sAdminUrl is rebuilt with it.
					for (int iPortDiff = 0; iPortDiff < 100; iPortDiff++)
					{
						if (mt_P2PTunnel.MapPort(_mtHost.iAdminPort + iPortDiff, _mtHost.iAdminPort - 10000) >= 0)
                        {
							if (iPortDiff > 0)
                            {
								_mtHost.iAdminPort += iPortDiff;
								_mtHost.sAdminUrl = "http://" + _mtHost.sAdminIP + ":" + String.valueOf(_mtHost.iAdminPort);
							}
							
							bSuccess = true;
							break;
						}
					}
				}
			}
			else
				bSuccess = true;
			
			// Get firmware version
			String sVersion;
			
			if (bSuccess == true)
            {
                // When a vendor ID is already known, from discovery or a stored host, the version
                // is built as "0.<id>.0", e.g. "0.21.0". The parsing below then treats both
                // sources alike.
                if (_mtHost.sVendorID == null || _mtHost.sVendorID.length() <= 0)
                    sVersion = _mtHost.GetFirmwareVersion(iTimeoutSecond);
                else
                    sVersion = "0." + _mtHost.sVendorID + ".0";
            }
			else
				sVersion = "";
            
			LogMessage("VendorID: " + sVersion);
			
			if (sVersion.length() == 0)
				bSuccess = false;
			else
            {
				try
                {
					// Reset for each open, so a settings ID from an earlier host is never reused.
					iSettingsID = -1;
					int iPostition = sVersion.indexOf('.');
					// Takes the two characters after the first dot as the vendor code, e.g.
					// "0.25.0" gives "25", which matches VENDOR_ID_IDEALBT_WEBDAV (20 + 5). The
					// codes are all two digits, so a longer code would not be read whole. A
					// version too short for that throws and is caught below, leaving iSettingsID
					// at -1 and failing the open like an unknown vendor.
					String sVendorID = sVersion.substring(iPostition + 1, iPostition + 3);
					
					// Generic vendors are accepted with no change to port, path or settings.
					if (sVendorID.compareTo(VENDOR_ID_GENERIC_FTP) == 0)
						;
					else if (sVendorID.compareTo(VENDOR_ID_GENERIC_WEBDAV) == 0)
						;
					else if (sVendorID.compareTo(VENDOR_ID_CODETEK_WEBDAV) == 0)
                    {
                        // The P2P case uses 18081, which is above 10000, so the mapping below runs
                        // with 8081 as its second argument. A LAN host is addressed on 8081
                        // directly.
                        iWebDavPort = (_mtHost.sUID.length() > 0) ? 18081 : 8081;
                        _mtHost.iWebDavPort = iWebDavPort;
                        _mtHost.sDataUrl = "http://" + _mtHost.sDataIP + ":" + String.valueOf(_mtHost.iWebDavPort);
                        _mtHost.sRootPath = "/webdav/disk1";
                        
						iSettingsID = SETTINGS_ID_CODETEK_WEBDAV;
                    }
					else if (sVendorID.compareTo(VENDOR_ID_IDEALBT_WEBDAV) == 0)
                    {
                        // The same pattern with 18080 and 8080. Only this vendor also stores the
                        // version string in sFirmware.
                        iWebDavPort = (_mtHost.sUID.length() > 0) ? 18080 : 8080;
                        _mtHost.iWebDavPort = iWebDavPort;
                        _mtHost.sDataUrl = "http://" + _mtHost.sDataIP + ":" + String.valueOf(_mtHost.iWebDavPort);
                        _mtHost.sRootPath = "/webdav";
                        _mtHost.sFirmware = sVersion;
                        
						iSettingsID = SETTINGS_ID_IDEALBT_WEBDAV;
                    }
					else
						bSuccess = false;
				}
				catch (IndexOutOfBoundsException _e)
                {
					_e.printStackTrace();
					bSuccess = false;
				}
			}
			
			// Only the 1808x ports pass the 10000 test, so this runs only for a P2P host of a
			// recognized WebDAV vendor. A port bump here, e.g. 18081 to 18083, also rebuilds
			// sDataUrl.
			if (bSuccess == true && iWebDavPort > 10000 && mt_P2PTunnel != null && _mtHost.sUID.length() > 0)
            {
				// Check P2P port map (WebDAV); the open fails unless one of the mappings succeeds.
				bSuccess = false;
				for (int iPortDiff = 0; iPortDiff < 100; iPortDiff++)
				{
					if (mt_P2PTunnel.MapPort(iWebDavPort + iPortDiff, iWebDavPort - 10000) >= 0)
					{
						if (iPortDiff > 0)
                        {
							_mtHost.iWebDavPort += iPortDiff;
							_mtHost.sDataUrl = "http://" + _mtHost.sDataIP + ":" + String.valueOf(_mtHost.iWebDavPort);
						}
						
						bSuccess = true;
						break;
					}
				}
			}
			
			// Host working OK
			if (bSuccess == true)
            {
				mt_Host = _mtHost;
				
				if (mt_Host != null)
                {
					// iSettingsID is 21 or 25 here. Generic vendors skip the settings object and
					// count as connected at once.
					if (iSettingsID >= 0)
                    {
						// Cleared first, so the wait below is for this open's object and not one
						// left on the host by an earlier open.
						mt_Host.mtHostSettings = null;
						((Activity)cntx_Parent).runOnUiThread(rnblNewSettings);

                        try {
                            // The settings object is made on the UI thread and SetTime below
                            // needs it, so this waits for it (up to 10 s), not a fixed second.
                            for (int i = 0; i < 100 && mt_Host.mtHostSettings == null; i++)
                                Thread.sleep(100);
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }

						// Check authentication
						if (mt_P2PTunnel != null && _mtHost.sUID.length() != 0 && (mt_Host.mtHostSettings == null || mt_Host.mtHostSettings.CheckAuthentication(mt_Host.sAdminID, mt_Host.sAdminPW) == false))
							mt_Host = null;
						else
							bConnected = true;
					}
					else
						bConnected = true;
					
					if (mt_Host != null)
                    {
						// Set host date-time; a generic vendor, or a settings object not made in
						// time, has none to set it with.
                        String sDateTime = MTUtil.DateToString(new Date(), "yyyyMMddHHmmssZ", null);
                        if (mt_Host.mtHostSettings != null)
                            mt_Host.mtHostSettings.SetTime(sDateTime);
						
						// Start host file manager
						bResult = mt_Host.Open(cntx_Parent, iTimeoutSecond, s_MasterDirectory, bDefaultDirectories, bOthersDirectory, bTransfersDirectory, bHideExtension);
					}
				}
			}
			else
            {
				// A failed mapping or an unknown vendor closes the candidate host before it is
				// dropped.
				_mtHost.Close();
				mt_Host = null;
			}
		}

		// Success needs both a true result and a file layer object on the host.
		if (bResult == false || mt_Host.mtFileIO == null)
        {
			bSuccess = false;
			
			if (mt_Host != null)
            {
				// Status 404 from the file layer is taken as "no storage media". A LAN host (no
				// UID) then counts as connected with bNoStorage set and the open succeeds; a P2P
				// host, or any other failure, including a host that did not answer at all (mt_Host
				// already null), goes on to a broadcast discovery.
				if (mt_Host.mtFileIO != null && mt_Host.mtFileIO.StatusCode() == 404)
                {
					// Set before the UID check, so the flag is also true for a P2P host, whose
					// open still counts as failed.
					bNoStorage = true;
					
					if (mt_Host.sUID.length() == 0)
                    {
						bSuccess = true;
						bResult = true;
					}
				}
				else
					Disconnect();
			}
					
			// DiscoverHost calls OpenHost on whatever answers, so a failed open here can lead
			// to another open of a discovered host; a failed open of a discovered host does not
			// look again.
			if (bSuccess == false && bDiscovering == false)
				bResult = DiscoverHost();
			
			// When bNoStorage is set the alert is about missing storage and bConnected is left
			// alone. Otherwise it is a connection error and bConnected is cleared. With
			// bCheckNoStorage, a LAN host with no storage triggers an alert even though it opened.
			if (bResult == false || (bCheckNoStorage == true && bNoStorage == true))
				ShowErrorAlert(bNoStorage, (bNoStorage == false));
		}
		else
        {
			// Update host info in DB
			UpdateHostList();
			// UpdateHostList runs first, so the host is matched or added and the index saved
			// before the file layer receives the stored options.
			mt_Host.mtFileIO.SetExternalMime(aExternalMime);
			mt_Host.mtFileIO.SetHideExtensionList(sHideExtensionList);
            mt_Host.mtFileIO.SetHideUnknown(bHideUnknown);
            mt_Host.mtFileIO.SetOverwriteIfExisted(bOverwriteIfExisted);
            mt_Host.mtFileIO.SetSupportedExtensions(aExtensions);
		}
		
		bConnecting = false;
		LogEnd("OpenHost", "Result: " + String.valueOf(bResult));
		
		return bResult;
	}

	/*************************************************************************
	 * [SaveSettings] => 
	 */
	private void SaveSettings()
	{
		// Writes only the selected index. commit writes synchronously, so the value is saved by
		// the time this returns.
		SharedPreferences pref = cntx_Parent.getSharedPreferences(cntx_Parent.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putInt(PREF_SELECTED_INDEX, iSelectedIndex);
		edit.commit();
	}

	/*************************************************************************
	 * [UpdateHostList] => 
	 */
	private void UpdateHostList()
	{
		// Finds the connected host in aHost, or adds it, and makes that entry the selected one. A
		// host reached by discovery or on a new network thus appears in the list.
		LogBegin("UpdateHostList", "");
		
		try
        {
			boolean bFound = false;
			// The Wi-Fi identifiers come from static fields in MTUtil. The SSID names a newly
			// added host, and the BSSID is stored as its MAC.
			String sBssid = MTUtil.sWiFiBSSID;
			String sSsid = MTUtil.sWiFiSSID;
			MTHost host = null;
            
			LogMessage("BSSID.........: " + sBssid + "\n" +
					   "SSID..........: " + sSsid);
			
			// Check hosts
			for (int i = 0; i < aHost.size(); i++)
			{
				host = (MTHost)aHost.get(i);
				
				if (host != null)
                {
					int iMacCount = (host.sMAC == null) ? 0 : host.sMAC.length();
                    int iUidCount = (host.sUID == null) ? 0 : host.sUID.length();
					
					// A stored host matches when its admin IP equals the connected one and either
					// it has neither UID nor MAC and the connected host has no UID (it then takes
					// the current Wi-Fi BSSID as its MAC below), or it has no UID and its MAC
					// equals the current BSSID, or its UID equals the connected UID. LAN hosts are
					// thus keyed by network and P2P hosts by UID.
					if (host.sAdminIP.compareTo(mt_Host.sAdminIP) == 0 &&
						((iMacCount == 0 && iUidCount == 0 && mt_Host.sUID.length() == 0) ||
						 (iMacCount != 0 && iUidCount == 0 && host.sMAC.compareTo(sBssid) == 0) ||
						 (iUidCount != 0 && host.sUID.compareTo(mt_Host.sUID) == 0)))
                    {
						// An entry matched with neither UID nor MAC is stamped with the current
						// BSSID and saved. After that, it matches only on the same network.
						if (iMacCount == 0 && iUidCount == 0 && sBssid.length() > 0)
                        {
							host.sMAC = sBssid;
							UpdateHostToDB(host);
						}
						
						iSelectedIndex = i;
						bFound = true;
						LogMessage("*** Found Host ***");
						break;
					}
				}
			}
			
			if (bFound == false)
            {
				// A new MTHost filled by Copy is stored, so the row ID that InsertHostToDB assigns
				// goes to the list entry and not to mt_Host.
				host = new MTHost();
				host.Copy(mt_Host);
				host.sHostName = sSsid;
				host.sMAC = sBssid;
				
				// InsertHostToDB appends on success, so the new entry is last. If the insert
				// fails, the index stays as it was.
				if (InsertHostToDB(host) == true)
					iSelectedIndex = aHost.size() - 1;
				
				LogMessage("*** New Host ***");
			}
			
			if (host != null)
				LogMessage("AdminIP.......: " + host.sAdminIP + "\n" +
						   "AdminPort.....: " + String.valueOf(host.iAdminPort) + "\n" +
						   "DataIP........: " + host.sDataIP + "\n" +
						   "DataPort......: " + String.valueOf(host.iWebDavPort) + "\n" +
						   "MAC...........: " + host.sMAC + "\n" +
						   "UID...........: " + host.sUID);
			
			// The open host takes the current BSSID whether or not it matched an entry, and the
			// chosen index is then persisted.
			mt_Host.sMAC = sBssid;
			SaveSettings();
		}
		catch (IndexOutOfBoundsException _e)
        {
			_e.printStackTrace();
		}
		
		LogEnd("UpdateHostList", "Selected Index: " + String.valueOf(iSelectedIndex));
	}

	/*************************************************************************
	 * [SelectedIndex] => 
	 */
    public int SelectedIndex()
    {
        return iSelectedIndex;
    }

    /*************************************************************************
	 * [LogBegin] => 
	 */
	protected void LogBegin(String _sFunction, String _sLog)
    {}

    /*************************************************************************
	 * [LogEnd] => 
	 */
	protected void LogEnd(String _sFunction, String _sLog)
    {}

    /*************************************************************************
	 * [LogMessage] => 
	 */
	protected void LogMessage(String _sLog)
    {}

    /*************************************************************************
	 * [Connect] => 
	 */
	public boolean Connect(int _iIndex, boolean _bCheckNoStorage, boolean _bShowErrorAlert)
	{
		// Selects _iIndex when it is in range and otherwise keeps the current selection (e.g. for
		// -1). It then closes any open host and opens the selected one through OpenHost.
		boolean bResult = false;
        SetSelectedIndex(_iIndex);
		LogBegin("Connect", "SelectedIndex.: " + String.valueOf(iSelectedIndex) + "\n" +
				   "CheckNoStorage: " + String.valueOf(_bCheckNoStorage) + "\n" +
				   "ShowErrorAlert: " + String.valueOf(_bShowErrorAlert));
		
		// OpenHost and ShowErrorAlert read these flags during this call.
		bCheckNoStorage = _bCheckNoStorage;
		bConnecting = true;
		bShowErrorAlert = _bShowErrorAlert;
		
		// Disconnect first
		Disconnect();
		
		// aHost.get throws for an index outside the list, e.g. on an empty list, and the call then
		// returns false.
		try
        {
			// Open selected host
			MTHost host = (MTHost)aHost.get(iSelectedIndex);
			
			if (host != null)
				bResult = OpenHost(host);
		}
		catch (IndexOutOfBoundsException _e)
        {
			_e.printStackTrace();
		}
		
		// The caller's choice holds for this connect only, so a later alert (e.g. FileList's no
		// storage) is not kept silent by a connect made with alerts off.
		bShowErrorAlert = true;
		LogEnd("Connect", "Result: " + String.valueOf(bResult));
		return bResult;
	}

	/*************************************************************************
	 * [ConnectingMessage] => 
	 */
	public String ConnectingMessage()
	{
		return sConnectingMessage;
	}

	/*************************************************************************
	 * [Disconnect] => 
	 */
	public void Disconnect()
	{
		// Also runs with nothing open: the flags are still cleared and the tunnel is still told to
		// disconnect.
		LogBegin("Disconnect", "Selected Index: " + String.valueOf(iSelectedIndex));
		
		if (mt_Host != null)
        {
			LogMessage(
                    " IP: " + mt_Host.sAdminIP);
			mt_Host.Close();
			mt_Host = null;
		}

		bConnected = false;
		bNoStorage = false;

		if (mt_P2PTunnel != null)
			mt_P2PTunnel.Disconnect();
        
		LogEnd("Disconnect", "");
	}

	/*************************************************************************
	 * [IsConnected] => 
	 */
	public boolean IsConnected()
	{
		return bConnected;
	}
	
	/*************************************************************************
	 * [IsConnecting] => 
	 */
	public boolean IsConnecting()
	{
		return bConnecting;
	}
	
	/*************************************************************************
	 * [IsNoStorage] => 
	 */
	public boolean IsNoStorage()
	{
		return bNoStorage;
	}
	
	/*************************************************************************
	 * [LoadSettingsData] => 
	 */
	public boolean LoadSettingsData()
	{
		boolean bResult = false;

        // When not connected, this reconnects to the current selection with alerts on, and gives
        // true only for a host with a settings object (a generic vendor has none). When
        // connected, LoadData runs later on the UI thread and true is returned without waiting for
        // it.
        if (mt_Host != null && bConnected)
        {
            if (bConnected)
            {
                if (mt_Host.mtHostSettings != null)
                {
                    ((Activity)cntx_Parent).runOnUiThread(rnblLoadSettingsData);
                    bResult = true;
                }
            }
            else
                ShowErrorAlert(false, false);
        }
        else
			bResult = Connect(-1, false, true) && mt_Host != null && mt_Host.mtHostSettings != null;

		return bResult;
	}

	/*************************************************************************
	 * [SetConnected] => 
	 */
	public void SetConnected(boolean _bConnected)
	{
		// Lets other code mark the connection as lost or regained without closing mt_Host.
		bConnected = _bConnected;
	}

	/*************************************************************************
	 * [SetConnectingMessage] => 
	 */
	public void SetConnectingMessage(int _idMessage)
	{
		// Looks up an Android string resource ID. getString throws for an ID that does not exist.
		SetConnectingMessage(cntx_Parent.getString(_idMessage));
	}
	
	/*************************************************************************
	 * [SetConnectingMessage] => 
	 */
	public void SetConnectingMessage(String _sMessage)
	{
		sConnectingMessage = _sMessage;
	}

	/*************************************************************************
	 * [SetConnectionErrorMessage] => 
	 */
	public void SetConnectionErrorMessage(int _idTitle, int _idMessage)
	{
        // Each ID may be -1 to keep the current text, a positive resource ID to load a new one, or
        // any other value (0, or below -1) to set null. For example, (-1, 0) keeps the title and
        // sets the message to null.
        String sTitle = null;
        String sMessage = null;

        if (_idTitle == -1)
            sTitle = sConnectionErrorTitle;
        else if (_idTitle > 0)
            sTitle =  cntx_Parent.getString(_idTitle);

        if (_idMessage == -1)
            sMessage = sConnectionErrorMessage;
        else if (_idMessage > 0)
            sMessage =  cntx_Parent.getString(_idMessage);

        SetConnectionErrorMessage(sTitle, sMessage);
	}

	/*************************************************************************
	 * [SetConnectionErrorMessage] => 
	 */
	public void SetConnectionErrorMessage(String _sTitle, String _sMessage)
	{
		sConnectionErrorTitle = _sTitle;
		sConnectionErrorMessage = _sMessage;
	}
	
	/*************************************************************************
	 * [SetExternalMime] => 
	 */
	public void SetExternalMime(List<String> _aExternalMime)
	{
		try
        {
			// Cleared and then filled from the argument, so the list is replaced rather than
			// appended, and later changes to the caller's list do not reach it.
			aExternalMime.clear();
			aExternalMime.addAll(_aExternalMime);
		}
		catch (UnsupportedOperationException _e)
        {
			_e.printStackTrace();
		}
	}
	
	/*************************************************************************
	 * [SetHideExtensionList] => 
	 */
	public void SetHideExtensionList(String _sHideExtensionList)
	{
		sHideExtensionList = _sHideExtensionList;
	}

    /*************************************************************************
     * [SetHideUnknown] =>
     */
    public void SetHideUnknown(boolean _bHideUnknown)
    {
        bHideUnknown = _bHideUnknown;
    }

	/*************************************************************************
	 * [SetNoStorage] => 
	 */
	public void SetNoStorage(boolean _bNoStorage)
	{
		// Sets only the flag. ShowErrorAlert and Disconnect also change it.
		bNoStorage = _bNoStorage;
	}

	/*************************************************************************
	 * [SetNoStorageErrorMessage] => 
	 */
	public void SetNoStorageErrorMessage(int _idTitle, int _idMessage)
	{
        // The same ID rules as SetConnectionErrorMessage, applied to the no-storage alert.
        String sTitle = null;
        String sMessage = null;

        if (_idTitle == -1)
            sTitle = sNoStorageErrorTitle;
        else if (_idTitle > 0)
            sTitle =  cntx_Parent.getString(_idTitle);

        if (_idMessage == -1)
            sMessage = sNoStorageErrorMessage;
        else if (_idMessage > 0)
            sMessage =  cntx_Parent.getString(_idMessage);

        SetNoStorageErrorMessage(sTitle, sMessage);
	}

	/*************************************************************************
	 * [SetNoStorageErrorMessage] => 
	 */
	public void SetNoStorageErrorMessage(String _sTitle, String _sMessage)
	{
        sNoStorageErrorTitle = _sTitle;
        sNoStorageErrorMessage = _sMessage;
	}

	/*************************************************************************
	 * [SetOverwriteIfExisted] => 
	 */
	public void SetOverwriteIfExisted(boolean _bOverwriteIfExisted)
	{
		bOverwriteIfExisted = _bOverwriteIfExisted;
	}

	/*************************************************************************
	 * [SetSelectedIndex] => 
	 */
	public void SetSelectedIndex(int _iIndex)
	{
        // Out-of-range values, including -1 and any value on an empty list, are ignored without an
        // error and the old index stays. A valid index is saved to preferences at once.
        int iCount = aHost.size();

        if (_iIndex >= 0 && _iIndex < iCount)
        {
            iSelectedIndex = _iIndex;
            SaveSettings();
        }
	}

	/*************************************************************************
	 * [SetSupportedExtensions] => 
	 */
	public void SetSupportedExtensions(List<String> _aExtensions)
	{
		try
        {
			// Replaced, not appended. The new list takes effect at the next successful open.
			aExtensions.clear();
			aExtensions.addAll(_aExtensions);
		}
		catch (UnsupportedOperationException _e)
        {
			_e.printStackTrace();
		}
	}

	/*************************************************************************
	 * [ShowErrorAlert] => 
	 */
	public void ShowErrorAlert(boolean _bNoStorage, boolean _bResetConnection)
	{
		// The flags are updated before the alert check, so even a suppressed alert changes
		// IsNoStorage and, with _bResetConnection, IsConnected.
		bNoStorage = _bNoStorage;
        
		if (_bResetConnection)
			bConnected = false;
        
		// bShowErrorAlert is off only while a Connect asked without alerts runs; other callers'
		// alerts always show.
		if (bShowErrorAlert)
        {
			// Missing storage gets a plain alert on the UI thread. Other errors go through
			// MTUtil.ShowConnectionError with the parent view.
			if (bNoStorage)
				MTUtil.ShowAlertOnUiThread((Activity)cntx_Parent, sNoStorageErrorTitle, sNoStorageErrorMessage);
			else
				MTUtil.ShowConnectionError(cntx_Parent, view_Parent, sConnectionErrorTitle, sConnectionErrorMessage, false);
		}
	}
    
	/*************************************************************************
     * Function list - DB
	 */
	public boolean CreateHostDB(String _sDatabase)
    {
		// Returns false for a null or blank path, for a database that cannot be created, or for a
		// failing CREATE. An existing table is left as it is.
		boolean bResult = false;
		
		// Open data path
		if (_sDatabase != null && _sDatabase.trim().length() > 0)
        {
			SQLiteDatabase db = MTUtil.CreateDatabase(cntx_Parent, _sDatabase);
			
			if (db != null)
            {
				try
                {
					// LoadHostsFromDB reads columns by position, so this order is what its indexes
					// 0 to 12 depend on. Active is neither written nor read here.
					db.execSQL("CREATE TABLE IF NOT EXISTS Host ("
                            + "ID INTEGER PRIMARY KEY, "
                            + "HostName VARCHAR(100) NOT NULL, "
                            + "AdminUrl VARCHAR(200), "
                            + "AdminID VARCHAR(100), "
                            + "AdminPW VARCHAR(100), "
                            + "DataUrl VARCHAR(200), "
                            + "DataID VARCHAR(100), "
                            + "DataPW VARCHAR(100), "
                            + "RootPath VARCHAR(200), "
                            + "VendorID VARCHAR(50), "
                            + "MAC VARCHAR(100), "
                            + "UID VARCHAR(100), "
                            + "PROTOCOL INTEGER, "
                            + "Active INTEGER"
                            + ")");
					
					bResult = true;
				}
				catch (SQLiteException _e)
                {
					_e.printStackTrace();
				}
				
				// Closed whether or not the CREATE succeeded. Only the table's existence matters
				// afterwards.
				db.close();
			}
		}
		
		return bResult;
	}
	
	/*************************************************************************
	 * [DeleteHostFromDB] => 
	 */
	public boolean DeleteHostFromDB(MTHost _mtHost)
    {
		boolean bResult = false;
		
		if (_mtHost != null)
        {
			// Opened from MTUtil.fileDatabase, as in every method below. The constructor's path is
			// used only to create the table.
			SQLiteDatabase db = MTUtil.OpenDatabase(cntx_Parent, MTUtil.fileDatabase, SQLiteDatabase.OPEN_READWRITE);
			
			if (db != null)
            {
				try
                {
					// Deletes by row ID. The list entry is removed only when a row was actually
					// deleted.
					int iDeleted = db.delete("Host", "ID=" + _mtHost.iID, null);

					if (iDeleted > 0)
                    {
						// Remove host in aHost
						for (int i = 0; i < aHost.size(); i++)
                        {
							MTHost host = (MTHost)aHost.get(i);
							
							if (host != null && host.iID == _mtHost.iID)
                            {
								aHost.remove(i);
                                
								// Keeps the selection on the same host. For example, with index 3
								// selected, deleting index 1 moves the selection to 2. Deleting
								// the selected host selects 0, which is ignored if the list is now
								// empty.
								if (iSelectedIndex == i)
									SetSelectedIndex(0);
								else if (iSelectedIndex > i)
									SetSelectedIndex(iSelectedIndex - 1);
								
								bResult = true;
								break;
							}
						}
					}
				}
				catch (IndexOutOfBoundsException _e)
                {
					_e.printStackTrace();
				}
				catch (SQLiteException _e)
                {
					_e.printStackTrace();
				}
				catch (UnsupportedOperationException _e)
                {
					_e.printStackTrace();
				}
                
				db.close();
			}
		}
		
		return bResult;
	}
	
	/*************************************************************************
	 * [InsertHostToDB] => 
	 */
	public boolean InsertHostToDB(MTHost _mtHost)
    {
		boolean bResult = false;
		
		if (_mtHost != null)
        {
			SQLiteDatabase db = MTUtil.OpenDatabase(cntx_Parent, MTUtil.fileDatabase, SQLiteDatabase.OPEN_READWRITE);
			
			if (db != null)
            {
                // SetDefaultUrl runs before the values are read, so the URL fields are stored as
                // it leaves them.
                _mtHost.SetDefaultUrl();

				try
                {
					ContentValues values = new ContentValues();
                    values.put("HostName", _mtHost.sHostName);
                    values.put("AdminUrl", _mtHost.sAdminUrl);
                    values.put("AdminID", _mtHost.sAdminID);
                    values.put("AdminPW", _mtHost.sAdminPW);
                    values.put("DataUrl", _mtHost.sDataUrl);
                    values.put("DataID", _mtHost.sDataID);
                    values.put("DataPW", _mtHost.sDataPW);
                    values.put("RootPath", _mtHost.sRootPath);
                    values.put("VendorID", _mtHost.sVendorID);
                    values.put("MAC", _mtHost.sMAC);
                    values.put("UID", _mtHost.sUID);
					values.put("Protocol", _mtHost.iProtocol);
					
					// insert returns the new row ID, or -1 on failure. A valid ID is cast to int
					// for iID.
					long iResult = db.insert("Host", null, values);
					
					// Get ID of inserted item
					if (iResult > 0)
					{
						_mtHost.iID = (int)iResult;
						aHost.add(_mtHost);
						bResult = true;
					}
				}
				catch (IllegalArgumentException _e)
                {
					_e.printStackTrace();
				}
				catch (SQLiteException _e)
                {
					_e.printStackTrace();
				}
				catch (UnsupportedOperationException _e)
                {
					_e.printStackTrace();
				}
				
				db.close();
			}
		}
		
		// A second write through UpdateHostToDB. The result is true only if that write also finds
		// the entry in aHost.
		if (bResult)
            bResult = UpdateHostToDB(_mtHost);

		return bResult;
	}

	/*************************************************************************
	 * [LoadHostsFromDB] => 
	 */
	public void LoadHostsFromDB()
    {
		// Rebuilds aHost from the table in row order. On a database error the list stays empty or
		// partly filled.
		try
        {
			// Clear previous list
			aHost.clear();
			
			// Open database
			SQLiteDatabase db = MTUtil.OpenDatabase(cntx_Parent, MTUtil.fileDatabase, SQLiteDatabase.OPEN_READWRITE);
			
			if (db != null)
            {
				try
                {
					Cursor curs = db.rawQuery("SELECT * FROM Host", null);
					
					while (curs.moveToNext())
                    {
                        String sValue;
						MTHost host = new MTHost();
						
						if (host != null)
                        {
							// Columns are read by position, following the CREATE TABLE order. Null
							// text becomes an empty string, and all text is trimmed.
							host.iID = curs.getInt(0);
							sValue = curs.getString(1);
                            host.sHostName = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(2);
                            host.sAdminUrl = (sValue == null) ? "" : sValue.trim();
                            // The admin IP has no column of its own. SetDefaultUrl below rebuilds
                            // the URL from it, so it is taken back from the stored URL first.
                            sValue = Uri.parse(host.sAdminUrl).getHost();
                            // getHost gives null for an empty URL, and sAdminIP then keeps the
                            // value MTHost gives it.
                            if (sValue != null)
                                host.sAdminIP = sValue;
                            sValue = curs.getString(3);
                            host.sAdminID = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(4);
                            host.sAdminPW = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(5);
                            host.sDataUrl = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(6);
                            host.sDataID = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(7);
                            host.sDataPW = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(8);
                            host.sRootPath = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(9);
                            host.sVendorID = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(10);
                            host.sMAC = (sValue == null) ? "" : sValue.trim();
                            sValue = curs.getString(11);
                            host.sUID = (sValue == null) ? "" : sValue.trim();
							host.iProtocol = curs.getInt(12);
                            // Runs last, after sAdminIP and the URL fields have been set.
                            host.SetDefaultUrl();
							aHost.add(host);
						}
					}

                    if (curs != null)
                        curs.close();
				}
				catch (IllegalArgumentException _e)
                {
					_e.printStackTrace();
				}
				catch (SQLiteException _e)
                {
					_e.printStackTrace();
				}
				catch (UnsupportedOperationException _e)
                {
					_e.printStackTrace();
				}
                
				db.close();
			}
		}
		catch (UnsupportedOperationException _e)
        {
			_e.printStackTrace();
		}
        
        try
        {
			LogBegin("LoadHostFromDB", "");
            int iCount = aHost.size();
			
			for (int i = 0; i < iCount; i++)
            {
				MTHost host = (MTHost)aHost.get(i);
				
				// Passwords are masked in the log
				if (host != null)
					LogMessage("Index...: " + String.valueOf(i) + "\n" +
							   "HostName: " + host.sHostName + "\n" +
							   "AdminUrl: " + host.sAdminUrl + "\n" +
							   "AdminID.: " + host.sAdminID + "\n" +
							   "AdminPW.: " + "******" + "\n" +
							   "DataUrl.: " + host.sDataUrl + "\n" +
							   "DataID..: " + host.sDataID + "\n" +
							   "DataPW..: " + "******" + "\n" +
							   "RootPath: " + host.sRootPath + "\n" +
							   "VendorID: " + host.sVendorID + "\n" +
							   "MAC.....: " + host.sMAC + "\n" +
							   "UID.....: " + host.sUID + "\n" +
							   "Protocol: " + String.valueOf(host.iProtocol));
			}
			
			LogEnd("LoadHostFromDB", "Count...: " + String.valueOf(iCount));
		}
		catch (IndexOutOfBoundsException _e)
        {
			_e.printStackTrace();
		}
	}

	/*************************************************************************
	 * [TruncateHostDB] => 
	 */
	public boolean TruncateHostDB(boolean _bOnlyDB)
    {
		boolean bResult = false;
		
		// Open database
		SQLiteDatabase db = MTUtil.OpenDatabase(cntx_Parent, MTUtil.fileDatabase, SQLiteDatabase.OPEN_READWRITE);
		
		if (db != null)
        {
			try
            {
				db.delete("Host", null, null);
				
				// Every row is deleted either way. With _bOnlyDB true, aHost keeps its entries, so
				// the list and the table differ until LoadHostsFromDB runs.
				if (_bOnlyDB)
                    bResult = true;
				else
                {
					aHost.clear();
                    
					if (aHost.size() == 0)
						bResult = true;
					else
						bResult = false;
				}
			}
			catch (SQLiteException _e)
            {
				_e.printStackTrace();
			}
			catch (UnsupportedOperationException _e)
            {
				_e.printStackTrace();
			}
            
			db.close();
		}
		
		return bResult;
	}

	/*************************************************************************
	 * [UpdateHostToDB] => 
	 */
	public boolean UpdateHostToDB(MTHost _mtHost)
    {
		// Writes every field of the row whose ID is _mtHost.iID, then copies _mtHost onto the
		// matching aHost entry. The result tells whether that entry was found, since an UPDATE of
		// a missing ID changes no row but does not fail.
		boolean bResult = false;
		
		if (_mtHost != null)
        {
			SQLiteDatabase db = MTUtil.OpenDatabase(cntx_Parent, MTUtil.fileDatabase, SQLiteDatabase.OPEN_READWRITE);
			
			if (db != null)
            {
                _mtHost.SetDefaultUrl();

				try
                {
					// The values are bound as arguments, so text containing quotes needs no
					// escaping.
					db.execSQL("UPDATE Host"
                            + " SET HostName=?"
                            + ", AdminUrl=?"
                            + ", AdminID=?"
                            + ", AdminPW=?"
                            + ", DataUrl=?"
                            + ", DataID=?"
                            + ", DataPW=?"
                            + ", RootPath=?"
                            + ", VendorID=?"
                            + ", MAC=?"
                            + ", UID=?"
                            + ", Protocol=?"
                            + " WHERE ID=?",
                            new Object[] {
                                _mtHost.sHostName,
                                _mtHost.sAdminUrl,
                                _mtHost.sAdminID,
                                _mtHost.sAdminPW,
                                _mtHost.sDataUrl,
                                _mtHost.sDataID,
                                _mtHost.sDataPW,
                                _mtHost.sRootPath,
                                _mtHost.sVendorID,
                                _mtHost.sMAC,
                                _mtHost.sUID,
                                _mtHost.iProtocol,
                                _mtHost.iID });
					
					// Update item in memory
					for (int i = 0; i < aHost.size(); i++)
                    {
						MTHost host = (MTHost)aHost.get(i);
						
						if (host != null && host.iID == _mtHost.iID)
                        {
							host.Copy(_mtHost);
							bResult = true;
							break;
						}
					}
				}
				catch (IndexOutOfBoundsException _e)
                {
					_e.printStackTrace();
				}
				catch (SQLiteException _e)
                {
					_e.printStackTrace();
				}
				catch (UnsupportedOperationException _e)
                {
					_e.printStackTrace();
				}
                
				db.close();
			}
		}
		
		return bResult;
	}

    // **************************************************************************** //
    // Handler
    // **************************************************************************** //
    private Runnable
            rnblNewSettings = new Runnable()
            {
                public void run()
                {
                    // Runs on the UI thread and reads mt_Host and iSettingsID at the moment it
                    // runs, so OpenHost must set both before posting it. With the API flag, only
                    // the two WebDAV settings IDs create an object. Without it, every host gets an
                    // MTHostSettingsWeb.
                    if (bUseSettingsAPI)
                    {
                        switch (iSettingsID)
                        {
                            case SETTINGS_ID_CODETEK_WEBDAV:
                                mt_Host.mtHostSettings = new MTHostSettingsAPI(cntx_Parent, mt_Host);
                                break;
                            case SETTINGS_ID_IDEALBT_WEBDAV:
                                mt_Host.mtHostSettings = new MTHostSettingsIBT(cntx_Parent, mt_Host);
                                break;
                        }
                    }
                    else
                        mt_Host.mtHostSettings = new MTHostSettingsWeb(cntx_Parent, mt_Host);
                }
            },

            rnblLoadSettingsData = new Runnable()
            {
                public void run() {
                    // Expects mtHostSettings to still be set when this runs. LoadSettingsData
                    // posts it only after checking that.
                    mt_Host.mtHostSettings.LoadData();
                }
            };
}
