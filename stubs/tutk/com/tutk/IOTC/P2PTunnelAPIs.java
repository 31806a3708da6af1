// Stand-in for the TUTK P2P SDK, which cannot be had here: only what MTTutkP2PTunnelService calls.
// An agent connect always opens a direct session to a box on this machine and reports it through
// onTunnelSessionInfo; port mappings only hand out ids, the box already answers on the local ports.
package com.tutk.IOTC;

public class P2PTunnelAPIs
{
	private ITunnelStatus tnls_Listener;
	private int iNextSID;
	private int iNextPortID;

	public P2PTunnelAPIs(ITunnelStatus _listener)
	{
		tnls_Listener = _listener;
	}

	public int P2PTunnelServerInitialize(int _iMaxConnection)
	{
		return 0;
	}

	public void P2PTunnelServerDeInitialize()
	{
	}

	public void P2PTunnelServer_Stop()
	{
	}

	public int P2PTunnelAgentInitialize(int _iMaxConnection)
	{
		return 0;
	}

	public void P2PTunnelAgentDeInitialize()
	{
	}

	public int P2PTunnelAgent_Connect(String _sUID, byte[] _bsGrantInfo, int _iLength, int[] _aResult)
	{
		int iSID = iNextSID++;
		_aResult[0] = 0;
		tnls_Listener.onTunnelSessionInfo(new sP2PTunnelSessionInfo(iSID, 0));
		return iSID;
	}

	public void P2PTunnelAgent_Disconnect(int _iSID)
	{
	}

	public int P2PTunnelAgent_PortMapping(int _iSID, int _iLocalPort, int _iRemotePort)
	{
		return iNextPortID++;
	}

	public void P2PTunnelAgent_StopPortMapping(int _iPortID)
	{
	}
}
