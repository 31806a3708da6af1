/*
 * Checks the app's start, its main menu tabs and its page navigation under Robolectric, with
 * AppHost launching the app in each test and closing it afterwards. Tests tap views by their
 * visible text, then read the showing page, its intent, its dialogs and the host manager's
 * connection state. PushDetail reaches the host detail page through the host list's title bar, and
 * two tests use it to check how the detail page is popped.
 */
package com.fennovio.ZDriveAir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The start, the main menu and the page framework under it, with the box stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	@After
	public void TearDown()
	{
		AppHost.Close();
	}

	/**
	 * Texts of the showing page's window, in view order.
	 */
	private static List<String> MenuTexts()
	{
		return AppHost.Texts(AppHost.Page().getWindow().getDecorView());
	}

	@Test
	public void StartShowsMenuAndConnects()
	{
		AppHost.Launch();

		List<String> aTexts = MenuTexts();
		assertTrue(aTexts.toString(), aTexts.containsAll(Arrays.asList("Wi-Fi Storage", "My Device", "All Files", "Music", "Photos", "Videos", "Documents", "Uploaded Files", "Settings")));
		// The connection status is the last text on the menu.
		assertEquals("Connected", aTexts.get(aTexts.size() - 1));
		assertTrue(main.APP.mtHostManager.IsConnected());
	}

	@Test
	public void TabsRelabelLastRowAndPickRemoteOrLocal()
	{
		AppHost.Launch();

		AppHost.Tap("My Device");
		// The My Device tab relabels the last row.
		assertTrue(MenuTexts().contains("Downloaded Files"));
		assertFalse(MenuTexts().contains("Uploaded Files"));
		AppHost.Tap("Photos");
		AppHost.Until(() -> AppHost.Page() instanceof FileList, 10000);
		Intent intn = AppHost.Page().getIntent();
		// From the device tab, Photos opens a file list with Local true and TypeFilter 2.
		assertTrue(intn.getBooleanExtra("Local", false));
		assertEquals(2, intn.getIntExtra("TypeFilter", -1));

		// Returns to the main menu directly, without Back.
		main.APP.SelectPage(-1, false);
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		AppHost.Tap("My Device");
		AppHost.Tap("Wi-Fi Storage");
		assertTrue(MenuTexts().contains("Uploaded Files"));
		AppHost.Tap("Uploaded Files");
		AppHost.Until(() -> AppHost.Page() instanceof FileList, 10000);
		intn = AppHost.Page().getIntent();
		// From the Wi-Fi Storage tab, Uploaded Files opens a non-local list with TypeFilter 6.
		assertFalse(intn.getBooleanExtra("Local", true));
		assertEquals(6, intn.getIntExtra("TypeFilter", -1));
	}

	@Test
	public void PagesOpenAndReturnHome()
	{
		AppHost.Launch();

		AppHost.Tap("All Files");
		AppHost.Until(() -> AppHost.Page() instanceof FileList, 10000);
		// The home icon is the first view of FileList's title bar.
		View viewPage = AppHost.Page().getWindow().getDecorView();
		AppHost.Tap(AppHost.FirstClickable(viewPage));
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);

		AppHost.Tap("Settings");
		AppHost.Until(() -> AppHost.Page() instanceof Settings, 10000);

		HostListDetail pageDetail = PushDetail();
		assertNotNull(pageDetail);
		assertTrue(pageDetail.findViewById(R.id.txtvHostListDetailSave).isShown());

		// The detail page's home icon pops it.
		AppHost.Tap(AppHost.FirstClickable(pageDetail.findViewById(R.id.flayHostListDetailTitlaBar)));
		assertTrue(pageDetail.isDestroyed());
	}

	@Test
	public void BackPopsPageThenAsksToExit()
	{
		main acty = AppHost.Launch();

		HostListDetail pageDetail = PushDetail();

		// The first Back pops only the detail page, leaving the host list showing.
		AppHost.Back();
		assertTrue(pageDetail.isDestroyed());
		assertTrue(AppHost.Page() instanceof HostList);

		AppHost.Back();
		AppHost.Until(() -> AppHost.Page() instanceof MainMenu, 10000);
		AppHost.Back();
		// On the main menu, Back asks before leaving.
		assertEquals("Exit the app?", AppHost.AlertTitle());
		AppHost.Answer(DialogInterface.BUTTON_NEGATIVE);
		// Declining keeps the activity running.
		assertFalse(acty.isFinishing());
		AppHost.Back();
		AppHost.Answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(acty.isFinishing());
	}

	@Test
	public void NetworkMonitorReachesShowingPage()
	{
		AppHost.Launch();

		// The broadcast carries IsConnected false under the monitor's action; the idle time lets
		// the receiver run.
		main.APP.sendBroadcast(new Intent(main.APP.sNetworkMonitorID).putExtra("IsConnected", false));
		AppHost.Idle(300);
		assertTrue(MenuTexts().contains("Connection failed"));
		assertFalse(main.APP.mtHostManager.IsConnected());

		main.APP.sendBroadcast(new Intent(main.APP.sNetworkMonitorID).putExtra("IsConnected", true));
		AppHost.Idle(300);
		assertTrue(MenuTexts().contains("Connected"));

		AppHost.Tap("Settings");
		AppHost.Until(() -> AppHost.Page() instanceof Settings, 10000);
		AppHost.Idle(1000);
		main.APP.sendBroadcast(new Intent(main.APP.sNetworkMonitorID).putExtra("IsConnected", false));
		AppHost.Idle(500);
		// On Settings the same broadcast shows as an alert message instead of menu text.
		assertEquals("Connection failed", AppHost.AlertMessage());
	}

	/**
	 * Opens the host list and taps its + icon, which pushes the detail page.
	 */
	private static HostListDetail PushDetail()
	{
		// Opens the host list directly through SelectPage.
		main.APP.SelectPage(main.PAGE_HOST_LIST, false);
		AppHost.Until(() -> AppHost.Page() instanceof HostList, 10000);
		HostList pageHosts = (HostList) AppHost.Page();
		// The title bar holds home, the title image and the + icon.
		AppHost.Tap(((android.view.ViewGroup) AppHost.FirstClickable(pageHosts.getWindow().getDecorView()).getParent()).getChildAt(2));
		// The detail page is the current activity of the host list's LocalActivityManager.
		return (HostListDetail) pageHosts.getLocalActivityManager().getCurrentActivity();
	}
}
