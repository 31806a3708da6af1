// Stand-in for the TUTK P2P SDK, which cannot be had here: only what MTTutkP2PTunnelService calls.
package com.tutk.IOTC;

public interface ITunnelStatus
{
	void onTunnelStatus(int nErrCode, int nSID);

	void onTunnelSessionInfo(sP2PTunnelSessionInfo sSessionInfo);
}
