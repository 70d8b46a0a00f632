/*
 * Drives the home screen under Robolectric with shadowed location and connectivity services. Each
 * test sets a last known fix, or none, starts the screen, waits out its progress dialog and then
 * reads the station list through the adapter's row maps. The tests cover sorting by distance, the
 * order kept without a position, rebuilding on refresh, on new fixes and on disabled providers,
 * the extras handed to the map and report screens, the network checks and the exit paths.
 * waitForBackgroundThread and click are public static so that the update and start-up tests can
 * reuse them.
 */
package com.belveren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belveren.update.UpdateActivity;
import com.google.ads.AdView;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * This is the shadow of the application's LocationManager; last known fixes and listener
	 * registrations are set and read through it.
	 */
	private final ShadowLocationManager locations = shadowOf(
			(LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	private ActivityController<HomeActivity> controller;

	/** Runs the main looper until the latest progress dialog, shown while a thread works, is gone. */
	public static void waitForBackgroundThread() throws InterruptedException {
		// Keeps the last ProgressDialog in show order, so after a download starts it waits on the
		// download's dialog and not on the check's dismissed one. At least one progress dialog
		// must have been shown.
		ProgressDialog progress = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				progress = (ProgressDialog) dialog;
			}
		}
		// Polls every 10 ms and idles the main looper so the handler message that dismisses the
		// dialog can run; after 1000 rounds, about 10 seconds, it returns even if the dialog still
		// shows.
		for (int i = 0; progress.isShowing() && i < 1000; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static Location fix(String provider, double lat, double lng) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		return fix;
	}

	/** Starts the home screen with the given last known GPS position, or none. */
	private HomeActivity start(Location gps) throws InterruptedException {
		// The fix is set before the activity is built, so the first list already uses it; null
		// leaves GPS with no fix.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		waitForBackgroundThread();
		return home;
	}

	/** One column of the station list, row by row. */
	private static List<String> column(HomeActivity home, String key) {
		// Each adapter item is a map from a column key, such as ItemTitle or ItemDist, to that
		// row's text.
		ListAdapter adapter = ((ListView) home.findViewById(R.id.ListView01)).getAdapter();
		List<String> column = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			column.add((String) ((Map<?, ?>) adapter.getItem(i)).get(key));
		}
		return column;
	}

	public static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling afterwards runs whatever the click posted to the main thread before the test
		// looks at the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs action and tells whether it called System.exit, which is stopped here. */
	private static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything so the test keeps running; only checkExit throws,
		// which turns System.exit into a SecurityException that is caught below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The earlier manager is put back whatever happened, so later code runs under it
			// again.
			System.setSecurityManager(before);
		}
	}

	@Test
	public void startListsTheTenNearestStationsNearestFirst() throws Exception {
		// At 30.25, 120.16 the list must hold ten rows, with the nearest about 279 m away (within
		// 1 m), distances never falling from row to row, and a far station left out.
		HomeActivity home = start(fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));

		assertEquals(10, column(home, "ItemTitle").size());
		assertEquals("南山路", column(home, "ItemTitle").get(0));
		assertFalse(column(home, "ItemTitle").contains("西溪湿地"));
		double previous = 0;
		for (String dist : column(home, "ItemDist")) {
			assertTrue(Double.parseDouble(dist) >= previous);
			previous = Double.parseDouble(dist);
		}
		assertEquals(279, Double.parseDouble(column(home, "ItemDist").get(0)), 1);
		// Exactly one GPS update listener must be registered while the screen lives, and destroy
		// must remove it.
		assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertTrue(((LinearLayout) home.findViewById(R.id.mainLayout)).getChildAt(1) instanceof AdView);

		controller.destroy();
		assertEquals(0, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void withoutPositionTheFileOrderIsKeptAndDistancesAreUnknown() throws Exception {
		// Without any fix the rows are expected in the station file's order, and every distance
		// cell holds one fixed text instead of a number.
		HomeActivity home = start(null);

		assertEquals("武林广场", column(home, "ItemTitle").get(0));
		assertEquals("凤起路", column(home, "ItemTitle").get(9));
		for (String dist : column(home, "ItemDist")) {
			assertEquals("未知", dist);
		}
	}

	@Test
	public void withoutNetworkOffersTheWirelessSettings() throws Exception {
		// With no active network, start ends in a dialog whose positive button starts the system's
		// wireless settings screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		HomeActivity home = start(null);

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("没有可用的网络", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.android.settings.WirelessSettings",
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneButtonDialsTheServiceNumber() throws Exception {
		HomeActivity home = start(null);

		home.findViewById(R.id.btnTel).performClick();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + app.getString(R.string.tel), dial.getDataString());
	}

	@Test
	public void refreshButtonAndMenuItemReadThePositionAgain() throws Exception {
		HomeActivity home = start(null);

		// The fix changes after start, so only a reread on refresh can move the nearest station to
		// the top. The menu's refresh item is then checked the same way with a second fix.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));
		home.findViewById(R.id.btnRefresh).performClick();
		assertEquals(app.getString(R.string.refreshing), ShadowToast.getTextOfLatestToast());
		assertEquals("南山路", column(home, "ItemTitle").get(0));

		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(LocationManager.GPS_PROVIDER, 30.273, 120.083));
		shadowOf(home).clickMenuItem(R.id.menu_refresh);
		assertEquals("西溪湿地", column(home, "ItemTitle").get(0));
	}

	@Test
	public void newPositionsAndDisabledProvidersRebuildTheList() throws Exception {
		HomeActivity home = start(fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));

		// simulateLocation delivers the fix to the registered listener, and idling the looper lets
		// the rebuilt list appear.
		locations.simulateLocation(fix(LocationManager.GPS_PROVIDER, 30.273, 120.083));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("西溪湿地", column(home, "ItemTitle").get(0));

		// A disabled provider has no last fix left; the network's is.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
				fix(LocationManager.NETWORK_PROVIDER, 30.2745, 120.1651));
		// Disabling GPS is what triggers the rebuild; the idle lets its callback run.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("武林广场", column(home, "ItemTitle").get(0));
	}

	@Test
	public void tappingAStationOpensItsMapWithThePosition() throws Exception {
		HomeActivity home = start(fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));

		// Row 1 is the second nearest station. The map intent must carry its name, address and
		// coordinates, the distance shown in that row as Dist, and the fix as CLng and CLat.
		shadowOf((ListView) home.findViewById(R.id.ListView01)).performItemClick(1);
		assertEquals("您选择的站点是：吴山广场", ShadowToast.getTextOfLatestToast());
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals(BMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("吴山广场", map.getStringExtra("Name"));
		assertEquals("河坊街吴山广场东侧", map.getStringExtra("Address"));
		assertEquals(120.1667, map.getDoubleExtra("Lng", 0), 0);
		assertEquals(30.2449, map.getDoubleExtra("Lat", 0), 0);
		assertEquals(Double.parseDouble(column(home, "ItemDist").get(1)), map.getDoubleExtra("Dist", 0), 0);
		assertEquals(120.16, map.getDoubleExtra("CLng", 0), 0);
		assertEquals(30.25, map.getDoubleExtra("CLat", 0), 0);
	}

	@Test
	public void tappingAStationWithoutPositionLeavesThePositionOut() throws Exception {
		HomeActivity home = start(null);

		shadowOf((ListView) home.findViewById(R.id.ListView01)).performItemClick(0);
		Intent map = shadowOf(home).getNextStartedActivity();
		assertEquals("武林广场", map.getStringExtra("Name"));
		// With no fix neither position extra is present, which makes the map screen choose its
		// marker page.
		assertFalse(map.hasExtra("CLng") || map.hasExtra("CLat"));
	}

	@Test
	public void menuOpensTheOtherScreens() throws Exception {
		HomeActivity home = start(fix(LocationManager.GPS_PROVIDER, 30.25, 120.16));
		Menu menu = new RoboMenu(home);
		// onCreateOptionsMenu fills a RoboMenu, which must end up with six items.
		home.onCreateOptionsMenu(menu);
		assertEquals(6, menu.size());
		assertEquals(app.getString(R.string.menu_mark), menu.findItem(R.id.menu_mark).getTitle());

		// items and screens are parallel arrays: each click must start the screen at the same
		// index, and the report screen must also get the fix as Lng and Lat.
		int[] items = { R.id.menu_browse, R.id.menu_mark, R.id.menu_update, R.id.menu_about };
		Class<?>[] screens = { BrowserActivity.class, MarkActivity.class, UpdateActivity.class,
				AboutActivity.class };
		for (int i = 0; i < items.length; i++) {
			shadowOf(home).clickMenuItem(items[i]);
			Intent screen = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), screen.getComponent().getClassName());
			if (items[i] == R.id.menu_mark) {
				assertEquals(120.16, screen.getDoubleExtra("Lng", 0), 0);
				assertEquals(30.25, screen.getDoubleExtra("Lat", 0), 0);
			}
		}
	}

	@Test
	public void networkScreensNeedTheNetworkAndTheReportPageAPosition() throws Exception {
		HomeActivity home = start(null);

		// Without a fix the report screen is refused; the final assertNull shows that it started
		// nothing either.
		shadowOf(home).clickMenuItem(R.id.menu_mark);
		assertEquals(app.getString(R.string.error_string), ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The refresh click comes after the network is removed; from then on each network screen
		// must show the no_net toast.
		home.findViewById(R.id.btnRefresh).performClick();
		for (int item : new int[] { R.id.menu_browse, R.id.menu_mark, R.id.menu_update }) {
			// Clearing the toasts first keeps an earlier toast from passing the check for this
			// item.
			ShadowToast.reset();
			shadowOf(home).clickMenuItem(item);
			assertEquals(app.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void exitQuitsAndBackAsksFirst() throws Exception {
		HomeActivity home = start(null);
		// The exit item must reach System.exit, which exits turns into a caught SecurityException.
		assertTrue(exits(() -> shadowOf(home).clickMenuItem(R.id.menu_exit)));

		// Back is consumed and only asks. The neutral answer closes the dialog without exiting or
		// finishing, and after the dialog is shown again the positive answer exits.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否退出公共自行车", shadowOf(dialog).getMessage());
		assertFalse(exits(() -> click(dialog, DialogInterface.BUTTON_NEUTRAL)));
		assertFalse(dialog.isShowing() || home.isFinishing());
		dialog.show();
		assertTrue(exits(() -> click(dialog, DialogInterface.BUTTON_POSITIVE)));
	}
}
