package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelralia.lib.MTUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host list, the host details page and QR connect, with the box stand-in running. The default
 * host is the CodeTek persona at 127.0.0.1; the hosts added here are the IdealBT persona at
 * 127.0.0.2 and boxes with a UID, reached on 127.0.0.1:10080.
 */
@RunWith(RobolectricTestRunner.class)
public class HostListTest
{
	private static final String IBT = "HostListTest IBT";
	private static final String QR = "qr Connect with QR Code";

	@After
	public void TearDown()
	{
		AppHost.Close();
	}

	@Test
	public void ListShowsQrRowAndHostsWithStatus()
	{
		AppHost.Launch();

		OpenList();
		AssertRows(QR, "green 127.0.0.1");

		AppHost.Back();
		main.APP.sendBroadcast(new Intent(main.APP.sNetworkMonitorID).putExtra("IsConnected", false));
		AppHost.Idle(300);
		OpenList();
		AssertRows(QR, "silver 127.0.0.1");
	}

	@Test
	public void AddHost()
	{
		AppHost.Launch();
		OpenList();

		AppHost.Tap(Clickables(AppHost.Page()).get(1));
		Type(R.id.editHostListDetailHostName, IBT);
		Type(R.id.editHostListDetailAdminIP, "127.0.0.2");
		assertFalse(Save().isEnabled());
		Type(R.id.editHostListDetailAdminPW, "secret");
		assertTrue(Save().isEnabled());
		AppHost.Tap(Save());

		AssertRows(QR, "green 127.0.0.1", "clear " + IBT + " 127.0.0.2");
	}

	@Test
	public void EditAndDeleteHost()
	{
		AppHost.Launch();
		OpenList();
		Add(IBT, "", "127.0.0.2", "secret");

		AppHost.Tap(Disclosure(IBT));
		assertEquals(Arrays.asList(IBT, "", "127.0.0.2", "secret"), Fields());
		assertFalse(Save().isEnabled());
		Type(R.id.editHostListDetailHostName, IBT + " 2");
		assertTrue(Save().isEnabled());
		AppHost.Tap(Save());
		AssertRows(QR, "green 127.0.0.1", "clear " + IBT + " 2 127.0.0.2");

		AppHost.Tap(Disclosure(IBT + " 2"));
		AppHost.Tap(Clickables(Detail()).get(1));
		assertEquals("Are you sure you want to delete?", AppHost.AlertTitle());
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		AssertRows(QR, "green 127.0.0.1");
		assertEquals(Arrays.asList("|http://127.0.0.1:80"), DbHosts("HostName, AdminUrl"));
	}

	@Test
	public void TapHostConnectsIt()
	{
		AppHost.Launch();
		OpenList();
		Add(IBT, "", "127.0.0.2", "secret");
		long lMark = AppHost.RequestMark();

		AppHost.Tap(Row(IBT));
		UntilMenuConnected();
		assertTrue(AppHost.RequestsSince(lMark).contains("IdealBT:80\tGET\t/fwver.htm\t"));
		OpenList();
		AssertRows(QR, "clear 127.0.0.1", "green " + IBT + " 127.0.0.2");
	}

	/**
	 * On the box's Wi-Fi, a host without a MAC (the default one, one added by +) is the one that
	 * connects, and it takes the network's BSSID as its MAC instead of being stored again.
	 */
	@Test
	public void HostWithoutMacTakesWiFiBssid()
	{
		NetworkInfo ntwi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ntwi);
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("BoxNet");
		shadowOf(wifi).setBSSID("0a:1b:2c:3d:4e:5f");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		AppHost.Launch();
		OpenList();
		Add(IBT, "", "127.0.0.2", "secret");

		AppHost.Tap(Row(IBT));
		UntilMenuConnected();
		OpenList();
		AssertRows(QR, "clear 127.0.0.1", "green " + IBT + " 127.0.0.2");
		assertEquals(Arrays.asList("0a:1b:2c:3d:4e:5f", "0a:1b:2c:3d:4e:5f"), DbHosts("MAC"));

		AppHost.Close();
		AppHost.Launch();
		OpenList();
		AssertRows(QR, "clear 127.0.0.1", "green " + IBT + " 127.0.0.2");
	}

	@Test
	public void QrConnect()
	{
		AppHost.Launch();
		OpenList();
		Add("", "HLT-UID-1", "", "admin");
		long lMark = AppHost.RequestMark();

		// A known UID connects its host.
		Scan("HLT-UID-1");
		UntilMenuConnected();
		assertTrue(AppHost.RequestsSince(lMark).contains("CodeTek:10080\tGET\t/fwver.htm\t"));
		OpenList();
		AssertRows(QR, "clear 127.0.0.1", "green HLT-UID-1");

		// A new UID asks for the password, then is added and connected.
		Scan("HLT-UID-2");
		assertEquals("Please enter the password", AppHost.AlertTitle());
		AppHost.Input("admin");
		UntilMenuConnected();
		OpenList();
		AssertRows(QR, "clear 127.0.0.1", "clear HLT-UID-1", "green HLT-UID-2");
		assertEquals("|http://127.0.0.1:10080", DbHosts("HostName, AdminUrl").get(2));

		// Without a scanner app the row gives an alert.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		AppHost.Tap(Row("Connect with QR Code"));
		assertEquals("Operation failed", AppHost.AlertMessage());
	}

	@Test
	public void HostsSurviveRestart()
	{
		AppHost.Launch();
		OpenList();
		Add(IBT, "", "127.0.0.2", "secret");
		Add("", "HLT-UID-1", "", "admin");

		AppHost.Close();
		AppHost.Launch();
		OpenList();
		AssertRows(QR, "green 127.0.0.1", "clear " + IBT + " 127.0.0.2", "clear HLT-UID-1");
	}

	@Test
	public void UidHostDetailsKeepAddressOffAndSaveUntilChanged()
	{
		AppHost.Launch();
		OpenList();
		Add("", "HLT-UID-1", "", "admin");

		AppHost.Tap(Disclosure("HLT-UID-1"));
		assertEquals(Arrays.asList("", "HLT-UID-1", "", "admin"), Fields());
		assertFalse(Detail().findViewById(R.id.editHostListDetailAdminIP).isEnabled());
		assertFalse(Save().isEnabled());
		Type(R.id.editHostListDetailAdminPW, "admin2");
		assertTrue(Save().isEnabled());
	}

	/**
	 * Opens the host list and waits until it shows its rows.
	 */
	private static void OpenList()
	{
		main.APP.SelectPage(main.PAGE_HOST_LIST, false);
		AppHost.Until(() -> AppHost.Page() instanceof HostList && Rows().size() > 1, 10000);
	}

	/**
	 * Waits until the list shows the rows _asRows.
	 */
	private static void AssertRows(String... _asRows)
	{
		List<String> aRows = Arrays.asList(_asRows);
		try
		{
			AppHost.Until(() -> aRows.equals(Rows()), 10000);
		}
		catch (AssertionError _e)
		{
			assertEquals(aRows, Rows());
		}
	}

	/**
	 * Adds a host through + and the details page, and waits until the list shows it.
	 */
	private static void Add(String _sName, String _sUID, String _sAdminIP, String _sPassword)
	{
		int iCount = Rows().size();
		AppHost.Tap(Clickables(AppHost.Page()).get(1));
		Type(R.id.editHostListDetailHostName, _sName);
		Type(R.id.editHostListDetailUID, _sUID);
		// A UID leaves the address field disabled.
		if (_sUID.length() == 0)
			Type(R.id.editHostListDetailAdminIP, _sAdminIP);
		Type(R.id.editHostListDetailAdminPW, _sPassword);
		assertTrue(Save().isEnabled());
		AppHost.Tap(Save());
		AppHost.Until(() -> Rows().size() == iCount + 1, 10000);
	}

	/**
	 * Delivers a scan result for the scan intent the QR connect row starts, as the scanner app
	 * would.
	 */
	private static void Scan(String _sUID)
	{
		AppHost.Tap(Row("Connect with QR Code"));
		ShadowActivity shdw = shadowOf(AppHost.Page());
		ShadowActivity.IntentForResult intnr = shdw.getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", intnr.intent.getAction());
		assertEquals(20130723, intnr.requestCode);
		shdw.receiveResult(intnr.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", _sUID));
		AppHost.Idle(300);
	}

	/**
	 * The rows of the host list: the ball (qr, green, silver or clear), then the texts shown.
	 */
	private static List<String> Rows()
	{
		List<String> aRows = new ArrayList<String>();
		for (TableLayout tlay : RowViews())
		{
			TableRow trow = (TableRow) tlay.getChildAt(0);
			int idBall = shadowOf(((ImageView) trow.getChildAt(0)).getDrawable()).getCreatedFromResId();
			String sRow = idBall == R.drawable.menu_qrconnect ? "qr" : idBall == R.drawable.mt_016_ball_green ? "green" : idBall == R.drawable.mt_016_ball_silver ? "silver" : idBall == R.drawable.mt_016_ball_clear ? "clear" : "?";
			for (String s : RowTexts(tlay))
				sRow += " " + s;
			aRows.add(sRow);
		}
		return aRows;
	}

	private static List<TableLayout> RowViews()
	{
		List<TableLayout> aRows = new ArrayList<TableLayout>();
		ExpandableListView lstv = AppHost.Views(AppHost.Page().getWindow().getDecorView(), ExpandableListView.class).get(0);
		for (int i = 0; lstv != null && i < lstv.getChildCount(); i++)
		{
			if (lstv.getChildAt(i) instanceof TableLayout)
				aRows.add((TableLayout) lstv.getChildAt(i));
		}
		return aRows;
	}

	/**
	 * The texts a row shows; a line given no height shows nothing.
	 */
	private static List<String> RowTexts(TableLayout _tlay)
	{
		List<String> aTexts = new ArrayList<String>();
		ViewGroup llay = (ViewGroup) ((TableRow) _tlay.getChildAt(0)).getChildAt(1);
		for (int j = 0; j < llay.getChildCount(); j++)
		{
			TextView txtv = (TextView) llay.getChildAt(j);
			if (txtv.getHeight() > 0 && txtv.getText().length() > 0)
				aTexts.add(txtv.getText().toString());
		}
		return aTexts;
	}

	/**
	 * The row showing _sText.
	 */
	private static TableLayout Row(String _sText)
	{
		for (TableLayout tlay : RowViews())
		{
			if (RowTexts(tlay).contains(_sText))
				return tlay;
		}
		throw new AssertionError("no row shows " + _sText + " in " + Rows());
	}

	/**
	 * The disclosure arrow of the host row showing _sText.
	 */
	private static View Disclosure(String _sText)
	{
		return ((TableRow) Row(_sText).getChildAt(0)).getChildAt(2);
	}

	/**
	 * The details page pushed on the host list.
	 */
	private static HostListDetail Detail()
	{
		return (HostListDetail) ((HostList) AppHost.Page()).getLocalActivityManager().getCurrentActivity();
	}

	private static TextView Save()
	{
		return (TextView) Detail().findViewById(R.id.txtvHostListDetailSave);
	}

	private static void Type(int _id, String _sText)
	{
		((EditText) Detail().findViewById(_id)).setText(_sText);
	}

	/**
	 * Name, UID, address and password as the details page shows them.
	 */
	private static List<String> Fields()
	{
		List<String> aFields = new ArrayList<String>();
		for (int id : new int[] { R.id.editHostListDetailHostName, R.id.editHostListDetailUID, R.id.editHostListDetailAdminIP, R.id.editHostListDetailAdminPW })
			aFields.add(((EditText) Detail().findViewById(id)).getText().toString());
		return aFields;
	}

	/**
	 * Waits until the main menu shows and its status line says Connected.
	 */
	private static void UntilMenuConnected()
	{
		AppHost.Until(() ->
		{
			List<String> aTexts = AppHost.Page() instanceof MainMenu ? AppHost.Texts(AppHost.Page().getWindow().getDecorView()) : null;
			return aTexts != null && "Connected".equals(aTexts.get(aTexts.size() - 1));
		}, 20000);
	}

	/**
	 * The columns _sColumns of each host in the database, joined by '|'.
	 */
	private static List<String> DbHosts(String _sColumns)
	{
		List<String> aHosts = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(MTUtil.fileDatabase.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor curs = db.rawQuery("SELECT " + _sColumns + " FROM Host ORDER BY ID", null);
		while (curs.moveToNext())
		{
			String sHost = curs.getString(0);
			for (int i = 1; i < curs.getColumnCount(); i++)
				sHost += "|" + curs.getString(i);
			aHosts.add(sHost);
		}
		curs.close();
		db.close();
		return aHosts;
	}

	/**
	 * The views with a click listener under _acty's window, depth first: the title bar icons first.
	 */
	private static List<View> Clickables(Activity _acty)
	{
		List<View> aViews = new ArrayList<View>();
		CollectClickables(_acty.getWindow().getDecorView(), aViews);
		return aViews;
	}

	private static void CollectClickables(View _view, List<View> _aViews)
	{
		if (_view.hasOnClickListeners())
			_aViews.add(_view);
		if (_view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) _view).getChildCount(); i++)
				CollectClickables(((ViewGroup) _view).getChildAt(i), _aViews);
		}
	}

}
