/*
 * Drives the settings list screen through Robolectric as a user would. Each test opens a fresh
 * MoreActivity, taps list rows to expand their panels or start actions, and checks stored
 * preferences, view backgrounds, dialogs, notifications and started intents. The helpers share the
 * activity field, which open() replaces. Every helper that clicks then runs the main looper, so
 * work the screen posted is finished before the next assertion. Tests that reach the network start
 * a local update server, point the app at it through a system property, and clear that property
 * when done.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obmenix.browser.R;
import com.obmenix.browser.api.AppDataStore;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.updateserver.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The tall screen qualifier lets the list lay out rows up to index 7 at once. tap() reaches rows
 * through getChildAt, which only returns rows that have views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MoreActivityTest {

	static {
		// spinners report a selection after layout, with the chosen view, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	/**
	 * Holds the screen from the latest open(). Helpers read views from it, so tests look rows up
	 * again after reopening.
	 */
	private MoreActivity activity;

	/**
	 * Creates, starts and resumes a new MoreActivity and runs its posted work. Returns the
	 * "browser_setting" preferences, which are the same store across reopens within the
	 * application.
	 */
	private SharedPreferences open() {
		activity = Robolectric.buildActivity(MoreActivity.class).setup().get();
		idle();
		return activity.getSharedPreferences("browser_setting", 0);
	}

	/**
	 * Runs every message already due on the main looper, so work the screen posted is done before
	 * the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of the list and returns it. */
	private ViewGroup tap(int position) {
		ListView list = (ListView) activity.findViewById(R.id.more_list);
		// The row's position doubles as its item id.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
		// The row is fetched after idling. Its child 1, when present, is its expanded panel, and a
		// closed row has only one child.
		return (ViewGroup) list.getChildAt(position);
	}

	private static int background(View view) {
		// Toggle state is read from the drawable resource the background was built from, either
		// toggle_on or toggle_off.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static AlertDialog dialog() {
		// Returns the most recently shown alert dialog, whatever opened it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void ok() {
		// Confirms that dialog and then runs what the confirmation posted.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void panelsOpenOneAtATimeAndTheLabelClosesThem() {
		open();
		// Opening the privacy row shows its panel as child 1. Opening the browse row next removes
		// that panel, so only one panel exists at a time.
		ViewGroup privacy = tap(0);
		assertNotNull(privacy.getChildAt(1).findViewById(R.id.toggle_save_password));
		ViewGroup browse = tap(1);
		assertNull(privacy.getChildAt(1));
		assertNotNull(browse.getChildAt(1).findViewById(R.id.spinner_browser_mode));

		browse.findViewById(R.id.item_label).performClick();
		assertNotNull(browse.getChildAt(1));
		// the collapse animation plays; its end removes the panel
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Once 500 ms of looper time have run, only the label remains.
		assertEquals(1, browse.getChildCount());
	}

	@Test
	public void eachToggleAndSpinnerIsStoredAndShownOnReopen() {
		// ids and keys are parallel tables: row r's i-th view is stored under keys[r][i]. For
		// example, spinner_orientation in the browse row pairs with "rotate_screen".
		int[][] ids = { { R.id.toggle_save_password, R.id.toggle_save_formdata, R.id.toggle_enable_cookies },
				{ R.id.spinner_browser_mode, R.id.spinner_orientation },
				{ R.id.toggle_load_image, R.id.toggle_enable_javascript, R.id.toggle_enable_plugin,
						R.id.toggle_reject_popup, R.id.spinner_font_size } };
		String[][] keys = { { "rem_pass", "save_formdata", "enable_cookie" }, { "browser_mode", "rotate_screen" },
				{ "load_image", "js_enable", "enable_plugin", "reject_popup", "font_size" } };
		// pass 0 changes each one from its default, pass 1 reopens the screen
		for (int pass = 0; pass < 2; pass++) {
			SharedPreferences prefs = open();
			for (int row = 0; row < 3; row++) {
				ViewGroup panel = tap(row);
				for (int i = 0; i < ids[row].length; i++) {
					View view = panel.findViewById(ids[row][i]);
					String key = keys[row][i];
					// Spinners store their selected position as an int. Selecting 1 must write 1
					// under the key, and on pass 1 the reopened spinner must show 1 again.
					if (view instanceof Spinner) {
						if (pass == 0) {
							((Spinner) view).setSelection(1);
							// The selection is reported after layout, through the looper, so the
							// write is only visible after idling.
							idle();
						}
						assertEquals(key, 1, prefs.getInt(key, -1));
						assertEquals(key, 1, ((Spinner) view).getSelectedItemPosition());
					} else {
						if (pass == 0) {
							view.performClick();
						}
						// One click turns each toggle off. Reading with default true means a
						// missing key would fail, so false proves a stored write, and the off
						// drawable proves the view shows it.
						assertFalse(key, prefs.getBoolean(key, true));
						assertEquals(key, R.drawable.toggle_off, background(view));
					}
				}
			}
		}
	}

	@Test
	public void homeUrlDialogStoresTheUrlAndEmptyHidesIt() {
		SharedPreferences prefs = open();
		// The home URL text stays hidden while no URL is set.
		View url = tap(1).findViewById(R.id.text_home_url);
		assertEquals(View.GONE, url.getVisibility());
		for (String typed : new String[] { "http://example.com/", "" }) {
			// The label is searched from the window's root view. Its click opens the input dialog
			// that dialog() returns.
			url.getRootView().findViewById(R.id.text_label).performClick();
			((EditText) dialog().findViewById(R.id.edit_input)).setText(typed);
			ok();
			assertEquals(typed, prefs.getString("home_url", null));
			assertEquals(typed.isEmpty() ? View.GONE : View.VISIBLE, url.getVisibility());
		}
	}

	/**
	 * Opens the clear-data dialog from the privacy panel, checks the list items at the given
	 * indexes and confirms. It then taps the privacy row again.
	 */
	private void clearData(int... checked) {
		tap(0).findViewById(R.id.toggle_clear_browse_data).performClick();
		for (int i : checked) {
			shadowOf(dialog()).clickOnItem(i);
		}
		ok();
		tap(0);
	}

	@Test
	public void clearDataClearsOnlyTheCheckedKinds() {
		open();
		BrowseHistoryStore store = BrowseHistoryStore.getInstance();
		CookieManager cookies = CookieManager.getInstance();
		store.recordVisit("a", "http://a.example/");
		cookies.setCookie("http://a.example/", "k=v");
		// Item 3 clears cookies only: the recorded visit, listed by getItems(1), survives while
		// the cookie is gone.
		clearData(3);
		assertEquals(1, store.getItems(1).size());
		assertNull(cookies.getCookie("http://a.example/"));

		// each dialog starts with nothing chosen
		cookies.setCookie("http://a.example/", "k=v");
		// Item 0 clears history and leaves both the cookie and the form data untouched.
		clearData(0);
		assertTrue(store.getItems(1).isEmpty());
		assertNotNull(cookies.getCookie("http://a.example/"));
		assertFalse(shadowOf(WebViewDatabase.getInstance(activity)).wasClearFormDataCalled());

		// the browser's stored form data is cleared
		clearData(2);
		assertTrue(shadowOf(WebViewDatabase.getInstance(activity)).wasClearFormDataCalled());
	}

	@Test
	public void resetRestoresDefaultsAndTheTitleBarColour() {
		// skinType is static config read when the screen opens. The value 2 gives the forest title
		// bar colour, as the next assertion checks.
		AppConfig.skinType = 2;
		SharedPreferences prefs = open();
		ColorDrawable titleBar = (ColorDrawable) activity.findViewById(R.id.more_titlebar).getBackground();
		assertEquals(activity.getResources().getColor(R.color.titlebar_forest), titleBar.getColor());
		ViewGroup privacy = tap(0);
		// A changed setting plus a stored skin give the reset something to remove from both
		// preference files.
		privacy.findViewById(R.id.toggle_save_password).performClick();
		activity.getSharedPreferences("apcPre", 0).edit().putInt("skin_type", 2).commit();

		// Row 4 is reset. Its confirmation empties "browser_setting", drops skin_type from
		// "apcPre", repaints the title bar in the default colour and closes the open panel.
		tap(4);
		ok();
		assertTrue(prefs.getAll().isEmpty());
		assertFalse(activity.getSharedPreferences("apcPre", 0).contains("skin_type"));
		titleBar = (ColorDrawable) activity.findViewById(R.id.more_titlebar).getBackground();
		assertEquals(activity.getResources().getColor(R.color.titlebar_default), titleBar.getColor());
		assertNull(privacy.getChildAt(1));
		// The reopened privacy panel shows save-password back on.
		assertEquals(R.drawable.toggle_on, background(tap(0).findViewById(R.id.toggle_save_password)));
	}

	@Test
	public void defaultBrowserToggleFollowsTheSystem() {
		// currentUrl is static state shared across tests; it is set to null before the screen
		// opens.
		MainActivity.currentUrl = null;
		SharedPreferences prefs = open();
		PackageManager pm = activity.getPackageManager();
		View toggle = tap(1).findViewById(R.id.toggle_default_browser);
		// With no preferred browser, the toggle starts off.
		assertEquals(R.drawable.toggle_off, background(toggle));
		toggle.performClick();
		assertTrue(prefs.getBoolean("default_browser", false));
		assertEquals("http://", shadowOf(activity).getNextStartedActivity().getDataString());

		// another browser is the system's: FakeBrowser is offered, then disabled again
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("http");
		pm.addPreferredActivity(filter, 0, null, new ComponentName("other.browser", "other.Browser"));
		// The intents started by these two clicks come out in order: first an ACTION_VIEW, then
		// this screen itself. FakeBrowser ends at its default enabled state.
		toggle.performClick();
		toggle.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(MoreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
				pm.getComponentEnabledSetting(new ComponentName(activity, FakeBrowser.class)));

		// this browser is the system's: shown on; turning it off clears the choice
		pm.clearPackagePreferredActivities("other.browser");
		pm.addPreferredActivity(filter, 0, null, new ComponentName(activity, MainActivity.class));
		// Reopening rebuilds the panel, so the toggle is looked up anew. It now reflects that the
		// system prefers MainActivity.
		open();
		toggle = tap(1).findViewById(R.id.toggle_default_browser);
		assertEquals(R.drawable.toggle_on, background(toggle));
		toggle.performClick();
		// Turning the toggle off stores false, and a further reopen shows it off.
		assertFalse(prefs.getBoolean("default_browser", true));
		open();
		assertEquals(R.drawable.toggle_off, background(tap(1).findViewById(R.id.toggle_default_browser)));
	}

	@Test
	public void checkUpdateRowAsksTheUpdateServer() throws Exception {
		File data = File.createTempFile("update", ".json");
		// Port 0 lets the server take any free port. The property then points the app's update
		// requests at it.
		HttpServer server = UpdateServer.start(0, data);
		System.setProperty(AppDataStore.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/update");
		ShadowNotificationManager notices = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));
		try {
			open();
			Files.write(data.toPath(), "{\"versionCode\":99,\"updateInfo\":\"v99\",\"appUrl\":\"http://example.com/b.apk\"}".getBytes("UTF-8"));
			// Row 3 checks for updates. Version 99 is newer, so a notice with the update icon is
			// posted, and tapping it views the apk URL.
			tap(3);
			waitFor(() -> notices.size() == 1);
			Notification notice = notices.getAllNotifications().get(0);
			assertEquals(R.drawable.ic_push_update, notice.icon);
			Intent view = shadowOf(notice.contentIntent).getSavedIntent();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://example.com/b.apk", view.getDataString());

			// Version 1 is not newer: the test waits for the toast and checks that no second
			// notice appeared.
			Files.write(data.toPath(), "{\"versionCode\":1,\"appUrl\":\"http://example.com/a.apk\"}".getBytes("UTF-8"));
			tap(3);
			waitFor(() -> "未检测到新版本更新".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(1, notices.size());
		} finally {
			// Runs even when an assertion fails, so the server address does not reach later tests.
			System.clearProperty(AppDataStore.SERVER_PROPERTY);
			server.stop(0);
			data.delete();
		}
	}

	/** Runs the main thread's messages until the condition holds, for at most 10 s. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms of real time and runs the looper each round, because the reply is
		// produced off the main thread. The final assertion fails the test if 10000 ms pass
		// without the condition holding.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void otherRowsOpenScreensAndBackFinishes() {
		open();
		// Rows 5, 6 and 7 open these screens, in this order.
		Class<?>[] screens = { DownloadListActivity.class, FirstGuideActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			tap(5 + i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		// Back on the settings screen finishes it.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
