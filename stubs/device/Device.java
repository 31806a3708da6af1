/*
 * Device.java: a plain stand-in for the Wi-Fi storage box, written from what the client code asks
 * and parses. It is not the box's firmware. Run with `java stubs/device/Device.java [networks.txt]`
 * (stubs/device/start does that and also starts the WebDAV shares with rclone).
 *
 * Persona CodeTek (firmware 0.21.x): HTTP on 127.0.0.1:80 and 127.0.0.1:10080 (where a P2P tunnel to
 *   a box with a UID would end), both on the same state: /fwver.htm, /cgi-bin/getbattery.htm and the
 *   JSON API /cgiv2/{System,Wifi}?method=..., which asks for HTTP Basic auth admin:<admin password>.
 *   UDP discovery on 127.0.0.1:14675, answering probes whose first byte is 1.
 * Persona IdealBT (firmware 0.25.x): HTTP on 127.0.0.2:80 without auth: /fwver.htm, / (status page),
 *   /security.asp, /bridge_mode_enabled.asp, /check_net.asp, /check_apclienable.asp,
 *   /cgi-bin/getbattery.htm and the /goform/... posts. UDP discovery on 127.0.0.2:1640, answering
 *   probes whose first byte is 27.
 * A discovery reply goes from the listening socket to the sender: 80 bytes in the layout
 * MTHost(byte[]) reads (version 1, own IPv4 at 4, device name at 8, firmware at 40, vendor at 56,
 * MAC at 66, HTTP port 80 at 72 and WebDAV port at 74, little-endian).
 * Each persona keeps its settings in memory; a factory reset puts the defaults back, and reboot or
 * shutdown are only logged. The networks a scan finds are read from the file named by the first
 * argument (default stubs/device/networks.txt) on every scan.
 *
 * Request log: $DEVICE_DATA/requests.log (DEVICE_DATA defaults to /tmp/zdriveair-device), one line
 * per request, fields separated by tabs: persona:port, method, path with query, raw body; for UDP:
 * persona:port, UDP, sender address:port, "probe=<first byte in hex> len=<bytes> replied|ignored".
 * Backslash, tab, CR and LF in a body are written as \\, \t, \r and \n.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Device
{
	static final String CODETEK_FIRMWARE = "0.21.7";
	static final String IDEALBT_FIRMWARE = "0.25.3";
	static final String CODETEK_MAC = "02:00:00:00:21:01";
	static final String IDEALBT_MAC = "02:00:00:00:25:01";

	static State stCodeTek = new State("StandIn-CodeTek");
	static State stIdealBT = new State("StandIn-IdealBT");
	static String sNetworksFile = "stubs/device/networks.txt";
	static FileOutputStream fosLog;

	/** What one box remembers. Reset() puts back the factory values. */
	static class State
	{
		String sDefaultName;
		String sDeviceName;
		String sAdminPassword;
		int iPowerSaving;		// seconds
		boolean bWiFiSecurity;
		String sWiFiPassword;
		boolean bApClient;
		String sApSSID;
		int iApChannel;
		String sApSecurity;
		String sApPassword;
		String sTime;
		String sTimeZone;

		State(String _sDefaultName)
		{
			sDefaultName = _sDefaultName;
			Reset();
		}

		synchronized void Reset()
		{
			sDeviceName = sDefaultName;
			sAdminPassword = "admin";
			iPowerSaving = 300;
			bWiFiSecurity = false;
			sWiFiPassword = "";
			bApClient = false;
			sApSSID = "";
			iApChannel = 0;
			sApSecurity = "";
			sApPassword = "";
			sTime = "";
			sTimeZone = "";
		}
	}

	record Reply(int iStatus, String sType, String sBody) {}

	public static void main(String[] _args) throws Exception
	{
		if (_args.length > 0)
			sNetworksFile = _args[0];
		String sData = System.getenv("DEVICE_DATA");
		File fileData = new File((sData == null || sData.isEmpty()) ? "/tmp/zdriveair-device" : sData);
		fileData.mkdirs();
		fosLog = new FileOutputStream(new File(fileData, "requests.log"), true);

		// UDP first, so that the box is discoverable once its HTTP ports answer
		Discovery("CodeTek", "127.0.0.1", 14675, 1, stCodeTek, CODETEK_FIRMWARE, CODETEK_MAC, 8081);
		Discovery("IdealBT", "127.0.0.2", 1640, 27, stIdealBT, IDEALBT_FIRMWARE, IDEALBT_MAC, 8080);

		Http("127.0.0.1", 80, true);
		Http("127.0.0.1", 10080, true);
		Http("127.0.0.2", 80, false);
		System.out.println("Device stand-in ready");
	}

	static synchronized void Log(String _sLine)
	{
		try
		{
			fosLog.write((_sLine + "\n").getBytes(StandardCharsets.UTF_8));
			fosLog.flush();
		}
		catch (IOException _e)
		{
			_e.printStackTrace();
		}
	}

	static String Escape(String _s)
	{
		return _s.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n");
	}

	// UDP discovery ==================================================

	static void Discovery(String _sPersona, String _sIP, int _iPort, int _iProbe, State _st, String _sFirmware, String _sMac, int _iWebDavPort) throws IOException
	{
		InetAddress addr = InetAddress.getByName(_sIP);
		DatagramSocket ds = new DatagramSocket(new InetSocketAddress(addr, _iPort));
		Thread thrd = new Thread(() -> {
			byte[] byaIn = new byte[512];
			while (true)
			{
				try
				{
					DatagramPacket dp = new DatagramPacket(byaIn, byaIn.length);
					ds.receive(dp);
					int iFirst = (dp.getLength() > 0) ? (byaIn[0] & 0xFF) : -1;
					boolean bReply = (iFirst == _iProbe);
					if (bReply)
					{
						byte[] byaOut = Packet(addr, _st, _sPersona, _sFirmware, _sMac, _iWebDavPort);
						ds.send(new DatagramPacket(byaOut, byaOut.length, dp.getSocketAddress()));
					}
					Log(_sPersona + ":" + _iPort + "\tUDP\t" + dp.getAddress().getHostAddress() + ":" + dp.getPort() + "\tprobe=" + String.format("%02x", Math.max(iFirst, 0)) + " len=" + dp.getLength() + (bReply ? " replied" : " ignored"));
				}
				catch (IOException _e)
				{
					_e.printStackTrace();
				}
			}
		});
		thrd.start();
	}

	/** The 80-byte answer in the layout MTHost(byte[]) reads: 16-bit values little-endian. */
	static byte[] Packet(InetAddress _addr, State _st, String _sVendor, String _sFirmware, String _sMac, int _iWebDavPort)
	{
		byte[] bya = new byte[80];
		bya[0] = 1;				// version 1 (0x001B would make the client ignore the packet)
		bya[2] = 1;				// type
		System.arraycopy(_addr.getAddress(), 0, bya, 4, 4);
		String sName;
		synchronized (_st)
		{
			sName = _st.sDeviceName;
		}
		PutText(bya, 8, 16, sName);
		PutText(bya, 40, 16, _sFirmware);
		PutText(bya, 56, 10, _sVendor);
		String[] aMac = _sMac.split(":");
		for (int i = 0; i < 6; i++)
			bya[66 + i] = (byte) Integer.parseInt(aMac[i], 16);
		bya[72] = 80;
		bya[73] = 0;
		bya[74] = (byte) (_iWebDavPort & 0xFF);
		bya[75] = (byte) (_iWebDavPort >> 8);
		return bya;
	}

	static void PutText(byte[] _bya, int _iStart, int _iLen, String _s)
	{
		byte[] byaText = _s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(byaText, 0, _bya, _iStart, Math.min(byaText.length, _iLen));
	}

	// HTTP ===========================================================

	static void Http(String _sIP, int _iPort, boolean _bCodeTek) throws IOException
	{
		HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName(_sIP), _iPort), 16);
		String sTag = (_bCodeTek ? "CodeTek:" : "IdealBT:") + _iPort;
		srv.createContext("/", _ex -> Serve(_ex, sTag, _bCodeTek));
		srv.setExecutor(Executors.newCachedThreadPool());
		srv.start();
	}

	static void Serve(HttpExchange _ex, String _sTag, boolean _bCodeTek)
	{
		try
		{
			String sBody = new String(_ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Log(_sTag + "\t" + _ex.getRequestMethod() + "\t" + _ex.getRequestURI().toString() + "\t" + Escape(sBody));
			Reply rply = _bCodeTek ? CodeTek(_ex, sBody) : IdealBT(_ex, sBody);
			byte[] byaBody = rply.sBody().getBytes(StandardCharsets.UTF_8);
			_ex.getResponseHeaders().set("Content-Type", rply.sType() + "; charset=utf-8");
			_ex.sendResponseHeaders(rply.iStatus(), byaBody.length);
			_ex.getResponseBody().write(byaBody);
		}
		catch (Exception _e)
		{
			_e.printStackTrace();
		}
		finally
		{
			_ex.close();
		}
	}

	static Reply Html(String _sBody)
	{
		return new Reply(200, "text/html", "<html><body>" + _sBody + "</body></html>");
	}

	static Reply NotFound()
	{
		return new Reply(404, "text/html", "<html><body>Not Found</body></html>");
	}

	/** The body as a web server reads a form: k=v&k=v, each value URL-decoded. */
	static Map<String, String> Params(String _sBody)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (String s : _sBody.split("&"))
		{
			int i = s.indexOf('=');
			if (i > 0)
				map.put(s.substring(0, i), Decode(s.substring(i + 1)));
		}
		return map;
	}

	static String Param(Map<String, String> _map, String _sKey)
	{
		String s = _map.get(_sKey);
		if (s == null)
			throw new IllegalArgumentException("Missing parameter " + _sKey);
		return s;
	}

	static String Decode(String _s)
	{
		try
		{
			return URLDecoder.decode(_s, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException _e)
		{
			return _s;
		}
	}

	/** networks.txt: "ssid, channel, security, signal"; the SSID is all before the last three fields. */
	static List<String[]> Networks()
	{
		List<String[]> aList = new ArrayList<String[]>();
		try
		{
			for (String sLine : Files.readAllLines(Paths.get(sNetworksFile), StandardCharsets.UTF_8))
			{
				if (sLine.trim().isEmpty() || sLine.trim().startsWith("#"))
					continue;
				int i3 = sLine.lastIndexOf(',');
				int i2 = sLine.lastIndexOf(',', i3 - 1);
				int i1 = sLine.lastIndexOf(',', i2 - 1);
				if (i1 <= 0)
					continue;
				aList.add(new String[] { sLine.substring(0, i1).trim(), sLine.substring(i1 + 1, i2).trim(), sLine.substring(i2 + 1, i3).trim(), sLine.substring(i3 + 1).trim() });
			}
		}
		catch (IOException _e)
		{
			_e.printStackTrace();
		}
		return aList;
	}

	// Persona CodeTek ================================================

	static String Json(String _s)
	{
		StringBuilder sb = new StringBuilder("\"");
		for (char c : _s.toCharArray())
		{
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20 || c > 0x7E)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	static Reply Envelope(int _iErrorCode, String _sMessage, String _sData)
	{
		return new Reply(200, "application/json", "{\"error\":{\"ErrorCode\":" + _iErrorCode + ",\"ErrorMessage\":" + Json(_sMessage) + "},\"data\":" + _sData + "}");
	}

	static boolean Authorized(HttpExchange _ex, State _st)
	{
		String sAuth = _ex.getRequestHeaders().getFirst("Authorization");
		if (sAuth == null || !sAuth.regionMatches(true, 0, "Basic ", 0, 6))
			return false;
		try
		{
			String sPair = new String(Base64.getDecoder().decode(sAuth.substring(6).trim()), StandardCharsets.UTF_8);
			synchronized (_st)
			{
				return sPair.equals("admin:" + _st.sAdminPassword);
			}
		}
		catch (IllegalArgumentException _e)
		{
			return false;
		}
	}

	static Reply CodeTek(HttpExchange _ex, String _sBody)
	{
		String sPath = _ex.getRequestURI().getPath();
		if (sPath.equals("/fwver.htm"))
			return Html(CODETEK_FIRMWARE);
		if (sPath.equals("/cgi-bin/getbattery.htm"))
			return Html("0");
		if (!sPath.startsWith("/cgiv2/"))
			return NotFound();
		if (!Authorized(_ex, stCodeTek))
		{
			_ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"CodeTek\"");
			return new Reply(401, "text/html", "<html><body>401 Unauthorized</body></html>");
		}

		String sMethod = "";
		String sQuery = _ex.getRequestURI().getRawQuery();
		if (sQuery != null && sQuery.startsWith("method="))
			sMethod = sQuery.substring(7);
		String sCall = sPath.substring(7) + "/" + sMethod;
		Map<String, String> mapParam = Params(_sBody);
		State st = stCodeTek;
		String sData = "{}";
		try
		{
			synchronized (st)
			{
				switch (sCall)
				{
				case "System/getDeviceInfo":
					sData = "{\"deviceName\":" + Json(st.sDeviceName) + ",\"powerSaving\":" + st.iPowerSaving + ",\"powerLevel\":80,\"fwVersion\":" + Json(CODETEK_FIRMWARE) +
							",\"macAddr\":" + Json(CODETEK_MAC) + ",\"webLang\":\"en\"}";
					break;
				case "Wifi/getApClientInfo":
					sData = "{\"ssid\":" + Json(st.bApClient ? st.sApSSID : "") + ",\"channel\":" + (st.bApClient ? st.iApChannel : 0) + ",\"apcliEnable\":" + (st.bApClient ? 1 : 0) + "}";
					break;
				case "Wifi/getApList":
					StringBuilder sb = new StringBuilder();
					for (String[] aNet : Networks())
					{
						sb.append(sb.length() == 0 ? "" : ",");
						sb.append("{\"ssid\":" + Json(aNet[0]) + ",\"channel\":" + Integer.parseInt(aNet[1]) + ",\"security\":" + Json(aNet[2]) +
								",\"saved\":" + (st.bApClient && aNet[0].equals(st.sApSSID)) + ",\"signal\":" + Integer.parseInt(aNet[3]) + ",\"wifiMode\":\"11bgn\",\"extCh\":\"NONE\"}");
					}
					sData = "{\"apList\":[" + sb + "]}";
					break;
				case "Wifi/getWifiInfo":
					sData = "{\"authType\":" + Json(st.bWiFiSecurity ? "WPA2PSK" : "NONE") + ",\"pwd\":" + Json(st.sWiFiPassword) + "}";
					break;
				case "Wifi/startApScan":
				case "Wifi/stopApScan":
				case "System/reboot":
					break;
				case "System/setAdminPwd":
					st.sAdminPassword = Param(mapParam, "pwd");
					break;
				case "Wifi/setApClient":
					boolean bOn = Param(mapParam, "apcliEnable").equals("1");
					st.iApChannel = bOn ? Integer.parseInt(Param(mapParam, "channel")) : 0;
					st.sApSSID = bOn ? Param(mapParam, "ssid") : "";
					st.sApSecurity = bOn ? Param(mapParam, "security") : "";
					st.sApPassword = bOn ? Param(mapParam, "pwd") : "";
					st.bApClient = bOn;
					sData = "{\"needReboot\":false}";
					break;
				case "System/setDeviceName":
					st.sDeviceName = Param(mapParam, "deviceName");
					break;
				case "System/setPowerSave":
					st.iPowerSaving = Integer.parseInt(Param(mapParam, "powerSaving"));
					sData = "{\"needReboot\":false}";
					break;
				case "Wifi/setWifiSecurity":
					st.bWiFiSecurity = !Param(mapParam, "authType").equals("NONE");
					st.sWiFiPassword = st.bWiFiSecurity ? Param(mapParam, "pwd") : "";
					break;
				case "System/resetToDefault":
					st.Reset();
					break;
				case "System/shutdown":
					sData = "{\"needReboot\":false}";
					break;
				default:
					return Envelope(1, "Unknown method " + sCall, "{}");
				}
			}
		}
		catch (IllegalArgumentException _e)	// also NumberFormatException
		{
			return Envelope(2, _e.getMessage(), "{}");
		}
		return Envelope(0, "", sData);
	}

	// Persona IdealBT ================================================

	/**
	 * An SSID as the IdealBT pages carry it: letters, digits, space, '-', '_' and '.' as they are,
	 * every other UTF-8 byte as &#NN; (the client turns &#NN; into %XX and URL-decodes).
	 */
	static String IbtEncode(String _s)
	{
		StringBuilder sb = new StringBuilder();
		for (byte by : _s.getBytes(StandardCharsets.UTF_8))
		{
			int c = by & 0xFF;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '-' || c == '_' || c == '.')
				sb.append((char) c);
			else
				sb.append("&#").append(c).append(';');
		}
		return sb.toString();
	}

	static Reply IdealBT(HttpExchange _ex, String _sBody)
	{
		String sPath = _ex.getRequestURI().getPath();
		Map<String, String> mapParam = Params(_sBody);
		State st = stIdealBT;
		try
		{
			synchronized (st)
			{
				switch (sPath)
				{
				case "/fwver.htm":
					return Html(IDEALBT_FIRMWARE);
				case "/cgi-bin/getbattery.htm":
					return Html("0");
				case "/check_net.asp":
				case "/check_apclienable.asp":
					return Html(st.bApClient ? "1" : "0");
				case "/":
					return new Reply(200, "text/html", "<html><head><title>Status</title></head><body>\n" +
							"<div id=\"device_name\"><span class=\"long-button-left\">Device name</span><span class=\"long-button-right\">" + st.sDeviceName + "</span></div>\n" +
							"<div><span class=\"long-button-left\">Internet access</span><span class=\"long-button-right\" id=\"bridge_mode_value\"></span></div>\n" +
							"<script>\n" +
							"var power_saving_time = \"" + (st.iPowerSaving / 60) + "\";\n" +
							"var device_time = \"" + st.sTime + "\";\n" +
							"var time_zone = \"" + st.sTimeZone + "\";\n" +
							"var e = document.getElementById(\"bridge_mode_value\");\n" +
							(st.bApClient ? "e.innerHTML = \"[" + IbtEncode(st.sApSSID) + "]\";\n" : "e.innerHTML = _(\"disabled\");\n") +
							"</script>\n</body></html>\n");
				case "/security.asp":
					return new Reply(200, "text/html", "<html><body>\n<script>\nfunction get_auth_mode()\n{\n\tvar mode = \"" + (st.bWiFiSecurity ? "WPA2PSK" : "Disable") + "\";\n}\n</script>\n</body></html>\n");
				case "/bridge_mode_enabled.asp":
					StringBuilder sb = new StringBuilder("<html><body>\n<span id=\"ap_list\"><table class=\"table1\">\n");
					for (String[] aNet : Networks())
						sb.append("<tr><td><script>code_for_radio(\"" + IbtEncode(aNet[0]) + "\", \"" + aNet[1] + "\", \"" + aNet[2] + "\", \"" + aNet[3] + "\");</script></td></tr>\n");
					return new Reply(200, "text/html", sb + "</table></span>\n</body></html>\n");
				case "/goform/Reboot":
				case "/goform/Shutdown":
					break;
				case "/goform/LoadFactoryDefault":
					st.Reset();
					break;
				case "/goform/setAdmPasswd":
					st.sAdminPassword = Param(mapParam, "admin_password");
					break;
				case "/goform/ConnectToAP":
					st.sApSSID = Param(mapParam, "ap_ssid");
					st.iApChannel = Integer.parseInt(Param(mapParam, "ap_channel"));
					st.sApSecurity = Param(mapParam, "ap_security");
					st.sApPassword = Param(mapParam, "ap_password");
					st.bApClient = true;
					break;
				case "/goform/DisableBridgeMode":
					st.bApClient = false;
					st.sApSSID = "";
					st.iApChannel = 0;
					break;
				case "/goform/setDeviceName":
					st.sDeviceName = Param(mapParam, "device_name");
					break;
				case "/goform/PowerSaving":
					st.iPowerSaving = Integer.parseInt(Param(mapParam, "power_saving")) * 60;
					break;
				case "/goform/SetTime":
					st.sTime = Param(mapParam, "date_y") + "-" + Param(mapParam, "date_m") + "-" + Param(mapParam, "date_d") + " " +
							Param(mapParam, "time_h") + ":" + Param(mapParam, "time_m") + ":" + Param(mapParam, "time_s");
					st.sTimeZone = Param(mapParam, "time_zone");
					break;
				case "/goform/WiFiSecurity":
					st.bWiFiSecurity = !Param(mapParam, "security").equals("Disable");
					st.sWiFiPassword = st.bWiFiSecurity ? Param(mapParam, "password") : "";
					break;
				default:
					return NotFound();
				}
			}
		}
		catch (IllegalArgumentException _e)	// also NumberFormatException
		{
			return new Reply(400, "text/html", "<html><body>" + _e.getMessage() + "</body></html>");
		}
		return Html("OK");
	}
}
