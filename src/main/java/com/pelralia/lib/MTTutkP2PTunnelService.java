/*
 * Android bound service that wraps the TUTK P2P tunnel API as either a tunnel server or an agent.
 * Init chooses the side: a positive connection count means server, and anything else means agent.
 * Clients bind, get the service through the binder, then call Connect, MapPort and UnmapPort, and
 * Disconnect. Connect resets iMode and then polls it, and the API's session callback writes it, so
 * the callback's report decides whether the session is kept. Port mapping IDs are recorded so that
 * Disconnect can stop every mapping still open.
 */
package com.pelralia.lib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.tutk.IOTC.ITunnelStatus;
import com.tutk.IOTC.P2PTunnelAPIs;
import com.tutk.IOTC.sP2PTunnelSessionInfo;

import java.util.ArrayList;
import java.util.List;

public class MTTutkP2PTunnelService extends Service
	{
	private P2PTunnelAPIs tutkAPI;
	private final IBinder bndrThis = new MTTutkP2PTunnelBinder();
	private boolean bInit;
	private int iMaxConnection;
	/**
	 * Tunnel mode from the session callback, with -1 meaning not yet reported; volatile because
	 * the callback writes it while Connect's polling loop reads it.
	 */
	private volatile int iMode;
	/**
	 * -1 means no agent session is open; MapPort, UnmapPort and Disconnect check this before
	 * acting.
	 */
	private int iSessionID;
	/**
	 * IDs returned by successful MapPort calls, removed by UnmapPort and cleared by Disconnect.
	 */
	private List<Integer> aMapPortID;
	
	public class MTTutkP2PTunnelBinder extends Binder
		{
		public MTTutkP2PTunnelService GetService()
			{
			return MTTutkP2PTunnelService.this;
			}
		}

	@Override
	public void onCreate()
		{
		tutkAPI = new P2PTunnelAPIs(new ITunnelStatus()
			{
			public void onTunnelStatus(int nErrCode, int nSID)
				{
				Log.e("MTTutkP2PTunnelService", "onTunnelStatus: ErrCode=" + String.valueOf(nErrCode) + ", SID=" + String.valueOf(nSID));
				}
			public void onTunnelSessionInfo(sP2PTunnelSessionInfo sSessionInfo)
				{
				if(sSessionInfo != null)
					{
					iMode = sSessionInfo.getMode();
					Log.e("MTTutkP2PTunnelService"	,"onTunnelSessionInfo:"
													+ "\nMode....: " + String.valueOf(iMode)
													+ "\nNatType.: " + String.valueOf(sSessionInfo.getNatType())
													+ "\nRemoteIP: " + sSessionInfo.getRemoteIP() + ":" + String.valueOf(sSessionInfo.getRemotePort())
													+ "\nSID.....: " + String.valueOf(sSessionInfo.getSID())
													+ "\nVersion.: " + String.valueOf(sSessionInfo.getVersion())); 
					}
				}
			});
		bInit = false;
		iMaxConnection = 0;
		iSessionID = -1;
		aMapPortID = new ArrayList<Integer>();
		}
	
	@Override
	public int onStartCommand(Intent _intn, int _iFlags, int _iStartID)
		{
        // START_STICKY asks the system to restart the service if it is killed, so it can stay
        // alive between bindings.
        return START_STICKY;
		}

	@Override
	public IBinder onBind(Intent _intn)
		{
        return bndrThis;
		}
	
	@Override
	public void onDestroy()
		{
		// Deinitialize the side that matches the mode iMaxConnection selected, unless Disconnect
		// already did (a server, or an agent with an open session).
		if((tutkAPI != null) && bInit)
			{
			Disconnect();
			if(bInit && (iMaxConnection > 0))
				tutkAPI.P2PTunnelServerDeInitialize();
			else if(bInit)
				tutkAPI.P2PTunnelAgentDeInitialize();
			}
		Log.e("MTTutkP2PTunnelService", "onDestroy");
		}		

	public int Connect(String _sUID, String _sUsername, String _sPassword)
		{
		final int iMaxTry = 10;
		final int iInterval = 500;
		
		if(tutkAPI != null)
			{
			// Disconnect also deinitializes and clears bInit, so the initialization just below
			// runs again.
			if(iSessionID >= 0)
				Disconnect();
			if(!bInit)
				{
				// The result 0 counts as success; a zero or negative iMaxConnection, which is the
				// default, makes this an agent with 10 as its argument.
				bInit = ((iMaxConnection > 0) ? (tutkAPI.P2PTunnelServerInitialize(iMaxConnection)) : (tutkAPI.P2PTunnelAgentInitialize(10))) == 0;
				}
			if(bInit && (iMaxConnection <= 0))
				{
				// 事前アクセス認証（ユーザー名とパスワードをそれぞれ64文字に0埋め）
				String sGrantInfo = _sUsername;
				// For example, user name "abc" gets 61 NULs so the password starts at char 64; a
				// name of 64 chars or more gets no padding.
				for(int i = 0, z = (64 - _sUsername.length()) ; i < z ; i++)
					sGrantInfo += "\0";
				sGrantInfo += _sPassword;
				for(int i = 0, z = (64 - _sPassword.length()) ; i < z ; i++)
					sGrantInfo += "\0";
				byte[] bsGrantInfo = sGrantInfo.getBytes();
				int[] a_iResult = new int[1];
				iMode = -1;
				iSessionID = tutkAPI.P2PTunnelAgent_Connect(_sUID, bsGrantInfo, bsGrantInfo.length, a_iResult);
				// コールバック到着待ち
				for(int i = 0 ; i < iMaxTry ; i++)
					{
					try
						{
						Thread.sleep(iInterval);
						}
					catch (InterruptedException _e)
						{
						_e.printStackTrace();
						}
					if(iMode != -1) break;
					}
				Log.e("MTTutkP2PTunnelService", "Connect: Status=" + String.valueOf(a_iResult[0])
												+ "\nUID.:" + _sUID
												+ "\nUN..:" + _sUsername
												+ "\nPW..:" + "****"
												+ "\nSID.:" + String.valueOf(iSessionID)
												+ "\nMode:" + String.valueOf(iMode) + "\n ");
				// モード未取得またはリレー接続の場合は失敗扱い
				if((iMode == -1) || (iMode == 1))
					{
					// A session that did open is closed, so it is not left open without its ID.
					if(iSessionID >= 0)
						tutkAPI.P2PTunnelAgent_Disconnect(iSessionID);
					iSessionID = -1;
					}
				}
			}
		return iSessionID;
		}
	
	public boolean Init(int _iMaxConnection)
		{
		if(tutkAPI != null)
			{
			iMaxConnection = _iMaxConnection;
			// A positive count initializes the server side for that many connections; otherwise
			// the agent side is initialized, and Connect then uses it.
			bInit = ((iMaxConnection > 0) ? (tutkAPI.P2PTunnelServerInitialize(iMaxConnection)) : (tutkAPI.P2PTunnelAgentInitialize(10))) == 0;
			}
		Log.e("MTTutkP2PTunnelService", "Init: " + String.valueOf(bInit));
		return bInit;
		}
	
	public int MapPort(int _iLocalPort, int _iRemotePort)
		{
		int iPortID = -1;
		
		if((tutkAPI != null) && (iSessionID >= 0))
			{
			// A non-negative value is the mapping ID; only these are recorded for later unmapping.
			iPortID = tutkAPI.P2PTunnelAgent_PortMapping(iSessionID, _iLocalPort, _iRemotePort);
			if(iPortID >= 0)
				{
				try
					{
					aMapPortID.add(iPortID);
					}
				catch (UnsupportedOperationException _e)
					{
					_e.printStackTrace();
					}		
				}
			}
		Log.e("MTTutkP2PTunnelService", "MapPort: [" + String.valueOf(iPortID) + "] LocalPort=" + String.valueOf(_iLocalPort) + ", RemotePort=" + String.valueOf(_iRemotePort));
		return iPortID;
		}
	
	public boolean UnmapPort(int _iMapPortID)
		{
		boolean bResult = false;
		
		if((tutkAPI != null) && (iSessionID >= 0))
			for(int i = 0 ; i < aMapPortID.size() ; i++)
				{
				Integer iPortID = aMapPortID.get(i);
				// The Integer is unboxed, so this compares values, not references.
				if(iPortID == _iMapPortID)
					{
					tutkAPI.P2PTunnelAgent_StopPortMapping(_iMapPortID);
					// Removes by index i, not by value, which is why the loop keeps the index.
					aMapPortID.remove(i);
					bResult = true;
					break;
					}
				}
		Log.e("MTTutkP2PTunnelService", "UnmapPort: [" + String.valueOf(_iMapPortID) + "] " + String.valueOf(bResult));
		return bResult;
		}
	
	public void Disconnect()
		{
		if(tutkAPI != null)
			{
			// Server mode stops and deinitializes whether or not a session exists; agent mode acts
			// only when a session is open.
			if(iMaxConnection > 0)
				{
				tutkAPI.P2PTunnelServer_Stop();
				tutkAPI.P2PTunnelServerDeInitialize();
				bInit = false;
				}
			else if(iSessionID >= 0)
				{
				// ポートマップ停止
				for(Integer iPortID : aMapPortID)
					{
					tutkAPI.P2PTunnelAgent_StopPortMapping(iPortID);
					Log.e("MTTutkP2PTunnelService", "Disconnect: StopPortMapping(" + String.valueOf(iPortID) + ")");
					}
				try
					{
					aMapPortID.clear();
					}
				catch (UnsupportedOperationException _e)
					{
					_e.printStackTrace();
					}
				// 切断
				tutkAPI.P2PTunnelAgent_Disconnect(iSessionID);
				iSessionID = -1;
				tutkAPI.P2PTunnelAgentDeInitialize();
				// Clearing bInit makes the next Connect or onDestroy initialize or deinitialize
				// again as needed.
				bInit = false;
				}
			}
		Log.e("MTTutkP2PTunnelService", "Disconnect");
		}
	}
