/*
 * Drives the device's web admin interface over plain HTTP. Each read fetches an admin page and
 * pulls values out of the HTML or inline script by searching for fixed text markers, and each
 * write posts form fields to a /goform endpoint. Parsed values land in mt_Host fields (device
 * name, bridge client state, access-point SSID, power saving, Wi-Fi security), while the
 * access-point scan fills aApList and records iApIndex. SetApClient depends on that scan, since it
 * sends the entry at iApIndex. When parsing fails, the error is printed and values parsed before
 * it stay set.
 */
package com.pelralia.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MTHostSettingsIBT extends MTHostSettingsAPI {
	public MTHostSettingsIBT(Context _cntx, MTHost _mtHost) { super(_cntx, _mtHost); }

	/**
	 * Succeeds only if the admin root page can be fetched and holds a non-blank device name
	 * between the device_name marker and the next closing span, the same marker GetDeviceInfo
	 * reads. The supplied ID and password sit in editAdminID and editAdminPW, and iLoginRetry is
	 * 50, only while the request runs; all three are reset afterwards whatever the outcome.
	 */
	@Override public boolean CheckAuthentication(String _sID, String _sPW) {
		boolean bResult = false;
		LogBegin("CheckAuthentication", "");
		iLoginRetry = 50;
		editAdminID.setText(_sID);
		editAdminPW.setText(_sPW);
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl, null, 5000, false);
		if (sResponse.length() > 0) {
			try {
				String sSearch = "id=\"device_name\"";
				int iPos = sResponse.indexOf(sSearch);
				// indexOf results are tested with > 0, so a marker at the very start of the
				// response counts as absent; the same convention runs through every parser in this
				// class.
				if (iPos > 0) {
					String sSpan = "<span class=\"long-button-right\">";
					iPos = sResponse.indexOf(sSpan, iPos + sSearch.length());
					if (iPos > 0) {
						iPos += sSpan.length();
						int iEndPos = sResponse.indexOf("</span>", iPos);
						if (iEndPos > 0) {
							sSearch = sResponse.substring(iPos, iEndPos);
							bResult = (sSearch != null && sSearch.trim().length() > 0);
						}
					}
				}
			} catch (IndexOutOfBoundsException _e) {
              _e.printStackTrace();
			} catch (NullPointerException _e) {
              _e.printStackTrace();
			}
		}
		iLoginRetry = 0;
		editAdminID.setText("");
		editAdminPW.setText("");
		LogEnd("CheckAuthentication", "Result: " + String.valueOf(bResult));
		return bResult;
	}

	@Override public void ApScanStart() { ClearApList(false); }
	@Override public void ApScanStop() { bApScanning = false; }
	@Override public void GetApClientInfo() { LogBegin("GetApClientInfo", ""); LogEnd("GetApClientInfo", ""); }

	/**
	 * Each access point appears in the page as a call code_for_radio("ssid", "channel",
	 * "security", "signal"...), and the loop turns every such call, from the ap_list table to the
	 * end of the response, into a JSON object. Work happens only while bApScanning is set, and
	 * ApScanStop at the end clears it, so each scan pass fetches the page once.
	 */
	@Override public void GetApList() {
		if (bApScanning) {
			String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/bridge_mode_enabled.asp", null, iTimeout * 1000, false);
			Log.e("MTHostSettingsIBT", "GetApList:\n" + sResponse);

			String sSearch = "<span id=\"ap_list\"><table class=\"table1\">";
			int iPos = sResponse.indexOf(sSearch);
			if (iPos > 0) {
				int iLength = sSearch.length();
				iPos += iLength;

				while (iPos > 0) {
					sSearch = "code_for_radio(\"";
					iPos = sResponse.indexOf(sSearch, iPos);
					if (iPos < 0) break;

					iPos += sSearch.length();
					iLength = sResponse.indexOf("\"", iPos);
					if (iLength > 0) {
						String sResult = sResponse.substring(iPos, iLength);
						if (sResult != null) {
							sResult = sResult.trim();
							if (sResult.length() > 0) {
								JSONObject joResult = new JSONObject();
								if (joResult != null) try {
									// The SSID is URL-decoded as UTF-8 after
									// MTUtil.ReplaceAmpersandWithPercent, turning the page's
									// escaped form into the stored name.
									String sSSID = URLDecoder.decode(MTUtil.ReplaceAmpersandWithPercent(sResult), "UTF-8");
									joResult.put("ssid", sSSID);

									// Each following field is the next quoted value after a
									// comma-space-quote sequence. For code_for_radio("Home", "6",
									// "WPA2PSK", "80") this gives channel 6 and signal 80 as ints
									// and security "WPA2PSK" as text, index 1 being the only field
									// kept as a string. A non-numeric channel or signal is
									// skipped, and iPos ends after the last field so the outer
									// search resumes there.
									String[] aKeys = { "channel", "security", "signal" };
									for (int i = 0; i < aKeys.length; i++) {
										iPos = iLength + 1;
										iLength = sResponse.indexOf(", \"", iPos);
										if (iLength > 0) {
											iPos        = iLength + 3;
											iLength     = sResponse.indexOf("\"", iPos);
											if (iLength > 0) {
												sResult = sResponse.substring(iPos, iLength);
												if (sResult != null) {
													sResult = sResult.trim();
													if (i == 1) joResult.put(aKeys[i], sResult);
													else { try { joResult.put(aKeys[i], Integer.valueOf(sResult).intValue()); } catch (NumberFormatException _e) { _e.printStackTrace(); } }
												}
											}
										}
									}

									// Marks the currently joined network for SetApClient; the
									// index is read before add, so it equals the new entry's
									// position.
									if (sSSID.compareTo(mt_Host.sApSSID) == 0) iApIndex = aApList.size();
									aApList.add(joResult);

									// The entry is already in aApList here; if channel or signal
									// is missing, getInt throws JSONException, which only skips
									// this log.
									LogMessage("System::getApList\n" +
												"-----------------------------------\n" +
												"SSID.......: " + joResult.getString("ssid") + "\n" +
												"Channel....: " + String.valueOf(joResult.getInt("channel")) + "\n" +
												"Security...: " + joResult.getString("security") + "\n" +
										  		"Signal.....: " + String.valueOf(joResult.getInt("signal"))
									);
								} catch (IllegalArgumentException _e) { _e.printStackTrace(); }
								catch (JSONException _e) { _e.printStackTrace(); }
								catch (UnsupportedEncodingException _e) { _e.printStackTrace(); }
								catch (UnsupportedOperationException _e) { _e.printStackTrace(); }
							}
						}
					}
				}
			}
		}
		ApScanStop();
	}

	/**
	 * Reads the device name, the bridge-mode state and the power-saving time from the admin root
	 * page, in that order. All three share one try, so an exception in an earlier section skips
	 * the later ones, and Redraw(true) runs either way.
	 */
	@Override
  	public void GetDeviceInfo() {
	    LogBegin("GetDeviceInfo", "");
	    String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl, null, iTimeout * 1000, false);
	    Log.e("MTHostSettingsIBT", "GetDeviceInfo:\n" + sResponse);
		try {
	      String sSearch = "id=\"device_name\"";
	      int iPos = sResponse.indexOf(sSearch);
	      if (iPos > 0) {
	        String sSpan = "<span class=\"long-button-right\">";
	        iPos = sResponse.indexOf(sSpan, iPos + sSearch.length());
	        if (iPos > 0) {
	          iPos += sSpan.length();
	          int iEndPos = sResponse.indexOf("</span>", iPos);
	          if (iEndPos > 0) {
	            sSearch = sResponse.substring(iPos, iEndPos);
	            mt_Host.sDeviceName = sSearch == null ? "" : sSearch.trim();
	          }
	        }
	      }

	      sSearch = "document.getElementById(\"bridge_mode_value\")";
	      iPos = sResponse.indexOf(sSearch);
	      if (iPos > 0) {
	    	// The bridge_mode_value script sets its text in one of two forms: a bracketed SSID,
	    	// e.innerHTML = "[Name]";, meaning the device is a client of Name, or a status wrapped
	    	// in _("...");, where "disabled" turns client mode off and clears sApSSID. Any other
	    	// status sets bApClient and leaves sApSSID as it was.
	    	String sFieldSearch = "e.innerHTML = \"[";
	        iPos += sSearch.length();
	        int iEndPos = sResponse.indexOf(sFieldSearch, iPos);
	        if (iEndPos < 0) {
	        	sFieldSearch = "e.innerHTML = _(\"";
		        iPos = sResponse.indexOf(sFieldSearch, iPos);
		        if (iPos > 0) {
		        	iPos += sFieldSearch.length();
		        	iEndPos = sResponse.indexOf("\");", iPos);
		        	if (iEndPos > 0) {
				        sSearch = sResponse.substring(iPos, iEndPos);
				        mt_Host.bApClient = !(sSearch == null || sSearch.trim().compareTo("disabled") == 0);
				        if (!mt_Host.bApClient) mt_Host.sApSSID = "";
		        	}
		        }
	        } else {
	        	iPos       = iEndPos + sFieldSearch.length();
	        	iEndPos    = sResponse.indexOf("]\";", iPos);
	        	if (iEndPos > 0) {
		        	sSearch = sResponse.substring(iPos, iEndPos);
			        mt_Host.sApSSID = URLDecoder.decode(MTUtil.ReplaceAmpersandWithPercent((sSearch == null ? "" : sSearch.trim())), "UTF-8");
			        mt_Host.bApClient = true;
	        	}
	        }
	      }

	      sSearch = "var power_saving_time = \"";
	      iPos = sResponse.indexOf(sSearch);
	      if (iPos > 0) {
	        iPos += sSearch.length();
	        int iEndPos = sResponse.indexOf("\";", iPos);
	        if (iEndPos > 0) {
	          sSearch = sResponse.substring(iPos, iEndPos);
	          // The page stores minutes and mt_Host keeps seconds: "15" becomes 900.
	          // SetPowerSaving divides back by 60.
	          mt_Host.iPowerSaving = (Integer.valueOf(sSearch.trim()) * 60);
	        }
	      }
	    } catch (IndexOutOfBoundsException _e) {
	      _e.printStackTrace();
		} catch (NullPointerException _e) {
	      _e.printStackTrace();
		} catch (NumberFormatException _e) {
		  _e.printStackTrace();
		} catch (UnsupportedEncodingException _e) {
		  _e.printStackTrace();}
		Redraw(true);
	    LogEnd("GetDeviceInfo", "");
	}

	/**
	 * The mode variable in security.asp decides bWiFiSecurity: exactly "Disable" after trimming
	 * means off, anything else means on. The password is not read from the page; sWiFiPassword is
	 * reset to empty.
	 */
	@Override public void GetWiFiInfo() {
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/security.asp", null, iTimeout * 1000, false);
		Log.e("MTHostSettingsIBT", "GetWiFiInfo:\n" + sResponse);
		String sSearch = "get_auth_mode()";
		int iPos = sResponse.indexOf(sSearch);
		if (iPos > 0) {
			String sMode = "var mode = \"";
			iPos = sResponse.indexOf(sMode, iPos + sSearch.length());
			if (iPos > 0) {
				iPos += sMode.length();
				int iEndPos = sResponse.indexOf("\";", iPos);
				if (iEndPos > 0) {
					sSearch = sResponse.substring(iPos, iEndPos);
					mt_Host.bWiFiSecurity = !(sSearch == null || sSearch.trim().compareTo("Disable") == 0);
					sWiFiPassword = "";
				}
			}
		}
	}

	/**
	 * True only when the text between <body> and </body> is "1", ignoring case; the +6 skips the
	 * <body> tag itself, and surrounding whitespace makes the result false. The request uses a
	 * 1-second timeout.
	 */
	@Override public boolean HasInternetConnection() {
		boolean bResult = false;
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/check_net.asp", null, 1000, false);
		if (sResponse != null) {
			int iStartPos = sResponse.indexOf("<body>");
			int iEndPos = sResponse.indexOf("</body>");
			if (iStartPos >= 0 && iEndPos > iStartPos) bResult = sResponse.substring(iStartPos + 6, iEndPos).equalsIgnoreCase("1");
		}
		return bResult;
	}

	/**
	 * Same body check as HasInternetConnection, against check_apclienable.asp.
	 */
	@Override public boolean IsApClientEnable() {
		boolean bResult = false;
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/check_apclienable.asp", null, 1000, false);
		if (sResponse != null) {
			int iStartPos = sResponse.indexOf("<body>");
			int iEndPos = sResponse.indexOf("</body>");
			if (iStartPos >= 0 && iEndPos > iStartPos) bResult = sResponse.substring(iStartPos + 6, iEndPos).equalsIgnoreCase("1");
		}
		return bResult;
	}

	/**
	 * Requests with no body pass false as the last HttpRequest argument and those with form data
	 * pass true, a pattern every write here follows.
	 */
	@Override public void Reboot() { String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/Reboot", null, iTimeout * 1000, false); Log.e("MTHostSettingsIBT", "Reboot:\n" + sResponse); }
	@Override public void ResetToDefault() { String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/LoadFactoryDefault", "dummy=1", iTimeout * 1000, true); Log.e("MTHostSettingsIBT", "ResetToDefault:\n" + sResponse); }
	@Override public void SetAdminPassword(String _sAdminPassword) { String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/setAdmPasswd", "admin_password=" + EncodeFormValue(_sAdminPassword), iTimeout * 1000, true); Log.e("MTHostSettingsIBT", "SetAdminPassword:\n" + sResponse); }

	/**
	 * Enabling joins the scanned access point at iApIndex, so GetApList must have filled aApList
	 * first; an out-of-range index is caught, nothing is sent and the final log shows a null
	 * response. Disabling needs no scan and calls DisableBridgeMode. A restarting notice is shown
	 * first when view_Parent is attached.
	 */
	@Override public void SetApClient(String _sApPassword, boolean _bEnable) {
		if (view_Parent != null) ((MT_iPageController)view_Parent.getContext()).SetLoadingParamsOnUiThread(MTUtil.GetString(cntx_Parent, "_RestartingDevice"), -1, true);
		
		String sResponse = null;
		if (_bEnable) {
			try {
				JSONObject joAp = (JSONObject) aApList.get(iApIndex);
				if (joAp != null) {
		      // Request URL for the log, with the password masked
		      String sLogUrl = mt_Host.sAdminUrl + "/goform/ConnectToAP?" +
	            "ap_ssid="   + URLEncoder.encode(joAp.getString("ssid"), "UTF-8")             + "&" +
	            "ap_channel=" + String.valueOf(joAp.getInt("channel"))                        + "&" +
	            "ap_security=" + URLEncoder.encode(joAp.getString("security"), "UTF-8")       + "&" +
	            "ap_password=" + (_sApPassword == null ? "" : "****");
		      Log.e("MTHostSettingsIBT", "SetApClient: " + sLogUrl);
				  // The body repeats the logged fields but carries the trimmed, form-encoded
				  // password; a null password sends an empty ap_password.
				  sResponse = MTLoader.HttpRequest(
		          mt_Host.sAdminUrl + "/goform/ConnectToAP",
	            "ap_ssid="   + URLEncoder.encode(joAp.getString("ssid"), "UTF-8")             + "&" +
              "ap_channel=" + String.valueOf(joAp.getInt("channel"))                        + "&" +
              "ap_security=" + URLEncoder.encode(joAp.getString("security"), "UTF-8")       + "&" +
	            "ap_password=" + (_sApPassword == null ? "" : EncodeFormValue(_sApPassword.trim())),
              iTimeout * 1000,
              true);
			  }
			} catch (IndexOutOfBoundsException _e) { _e.printStackTrace(); }
		 		catch (JSONException _e) { _e.printStackTrace(); }
				catch (UnsupportedEncodingException _e) { _e.printStackTrace(); }
		} else sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/DisableBridgeMode", null, iTimeout * 1000, false);
		Log.e("MTHostSettingsIBT", "SetApClient:\n" + sResponse);
	}

	@Override public void SetDeviceName(String _sDeviceName) { String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/setDeviceName", "device_name=" + EncodeFormValue(_sDeviceName), iTimeout * 1000, true); Log.e("MTHostSettingsIBT", "SetDeviceName:\n" + sResponse); }

    @Override public void SetPowerSaving(int _iPowerSaving) {
		LogBegin("SetPowerSaving", "PowerSaving: " + String.valueOf(_iPowerSaving));
		// Seconds to minutes by integer division: 900 posts 15, 90 posts 1.
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/PowerSaving", "power_saving=" + String.valueOf(_iPowerSaving / 60), iTimeout * 1000, true);
		Log.e("MTHostSettingsIBT", "SetPowerSaving:\n" + sResponse);
        LogEnd("SetPowerSaving", "");
	}

	/**
	 * _sDateTime holds yyyyMMddHHmmss in its first 14 characters, then a time zone that starts
	 * with a sign and ends in four hhmm digits. The zone is rewritten with a percent-encoded sign,
	 * no leading zero on the hour, and minutes only when non-zero: +0530 gives %2b5:30, -0800
	 * gives %2d8, +1000 gives %2b10. A zone without a leading sign gets no sign prefix.
	 */
	@Override public void SetTime(String _sDateTime) {
		String sTimeZone = _sDateTime.substring(14);
		int iLength      = sTimeZone.length();
		String sResult   = "";
		if      (sTimeZone.charAt(0) == '-') sResult = "%2d";
		else if (sTimeZone.charAt(0) == '+') sResult = "%2b";
		String sBuffer   = sTimeZone.substring(iLength - 4, iLength - 2);
		if      (sBuffer.charAt(0) == '0')   sResult += sBuffer.substring(1);
		else    sResult                      += sBuffer;
		sBuffer          = sTimeZone.substring(iLength - 2);
		if      (!sBuffer.equalsIgnoreCase("00")) sResult += ":" + sBuffer;

		// Date and time fields are sliced from fixed positions of _sDateTime, and the request uses
		// a 1-second timeout.
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/SetTime", "time_zone=" + sResult + "&" +
			"date_y="    + _sDateTime.substring(0, 4)  + "&" +
			"date_m="    + _sDateTime.substring(4, 6)  + "&" +
			"date_d="    + _sDateTime.substring(6, 8)  + "&" +
			"time_h="    + _sDateTime.substring(8, 10) + "&" +
			"time_m="    + _sDateTime.substring(10, 12)+ "&" +
			"time_s="    + _sDateTime.substring(12, 14), 1000, true);
	}

	@Override public void SetWiFiSecurity(String _sWiFiPassword, boolean _bEnable) {
		int iPWLength = _sWiFiPassword.length();
		// Only lengths 8 to 64 count as valid; outside that range security is posted as Disable
		// even when _bEnable is true, and both password fields are left out. A valid password is
		// sent twice, as password_text and password.
		boolean bValidLength = (iPWLength > 7 && iPWLength < 65);
		String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/WiFiSecurity",
			"channel=0&security=" + (_bEnable && bValidLength ? "WPA2PSK" : "Disable") + "&password_text=" + (bValidLength ? (EncodeFormValue(_sWiFiPassword) + "&password=" + EncodeFormValue(_sWiFiPassword)) : ""), iTimeout * 1000, true);
		Log.e("MTHostSettingsIBT", "SetWiFiSecurity:\n" + sResponse);
	}

	@Override public void Shutdown() { String sResponse = MTLoader.HttpRequest(mt_Host.sAdminUrl + "/goform/Shutdown", null, iTimeout * 1000, false); Log.e("MTHostSettingsIBT", "Shutdown:\n" + sResponse); }
}
