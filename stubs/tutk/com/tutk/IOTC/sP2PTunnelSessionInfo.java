// Stand-in for the TUTK P2P SDK, which cannot be had here: only what MTTutkP2PTunnelService calls.
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo
{
	private int iSID;
	private int iMode;

	sP2PTunnelSessionInfo(int _iSID, int _iMode)
	{
		iSID = _iSID;
		iMode = _iMode;
	}

	// 0 is a direct (LAN) session, 1 a relayed one.
	public int getMode()
	{
		return iMode;
	}

	public int getNatType()
	{
		return 0;
	}

	public String getRemoteIP()
	{
		return "127.0.0.1";
	}

	public int getRemotePort()
	{
		return 0;
	}

	public int getSID()
	{
		return iSID;
	}

	public int getVersion()
	{
		return 0;
	}
}
