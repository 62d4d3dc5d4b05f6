/*
 * Runs the browser's main screen under Robolectric and checks it through its views, web view
 * shadows, stored preferences and the intents it starts. It covers address entry and search,
 * page-carrying intents, moving between the home grid, history list and web page, tabs, menu
 * toggles, screenshots, the exit panel and QR scanning. Two shadows replace WebView methods: one
 * counts loadUrl calls and one returns a picture of a chosen height. Tabs and the current URL live
 * in static fields, so each test clears them first, and helpers idle the main looper after clicks.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.service.BackService;
import com.obmenix.browser.tabs.TabItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The host's answer to capturePicture, which Robolectric's WebView leaves null. */
	@Implements(WebView.class)
	public static class PictureWebView extends ShadowWebView {
		/**
		 * Static so a test can set the page height before each capture. The values 0, 3000 and 1
		 * << 28 drive the empty, confirm and too-large paths.
		 */
		static int height = 300;

		@Implementation
		protected Picture capturePicture() {
			Picture picture = new Picture();
			// Records a green picture 100 pixels wide and height rows tall.
			Canvas canvas = picture.beginRecording(100, height);
			canvas.drawColor(0xFF00FF00);
			picture.endRecording();
			return picture;
		}
	}

	/** Counts the pages the web views are asked to load. */
	@Implements(WebView.class)
	public static class CountingWebView extends ShadowWebView {
		static int loads;

		@Implementation
		protected void loadUrl(String url) {
			// Counts before delegating, so the shadow still records the URL.
			loads++;
			super.loadUrl(url);
		}
	}

	@Before
	public void reset() {
		// Static state that would otherwise carry over from earlier tests.
		MainActivity.tabs.clear();
		MainActivity.currentUrl = null;
	}

	private static MainActivity start(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	private static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void menu(MainActivity a, int id) {
		click(a, R.id.toolbar_menu);
		// Opens the toolbar popup first, then looks the item up in that popup's content view.
		a.popupMenu.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String url(MainActivity a) {
		return a.tabPager.getCurrentWebView().getUrl();
	}

	/**
	 * Home grid cells carry an integer tag. The tests use 0 to 4 for fixed cells and 5 for the
	 * first user cell or the add cell.
	 */
	private static View cell(View grid, int tag) {
		return grid.findViewWithTag(tag);
	}

	private static String tabButton(MainActivity a) {
		return ((Button) a.findViewById(R.id.list_share)).getText().toString();
	}

	private static ViewGroup popup() {
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void launcherShowsBarsAndHomeGridInTheSkinAndStartsTheUpdateCheck() {
		// Skin 2 must colour the title bar with theme_2, and launch must also start BackService.
		AppConfig.skinType = 2;
		MainActivity a = start();
		assertTrue(a.findViewById(R.id.title_bar).isShown());
		assertTrue(a.findViewById(R.id.toolbar_back).isShown());
		assertEquals(0, a.tabPager.getCurrentItem());
		assertTrue(a.findViewById(R.id.home_list).isShown());
		assertTrue(cell(a.findViewById(R.id.home_list), 0).isShown());
		assertEquals(a.getResources().getColor(R.color.theme_2),
				((ColorDrawable) a.findViewById(R.id.title_bar).getBackground()).getColor());
		assertEquals(BackService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	@Config(shadows = CountingWebView.class)
	public void typedAddressLoadsTitleFollowsAndVisitIsRecordedUnlessTraceless() {
		MainActivity a = start();
		EditText title = (EditText) a.findViewById(R.id.title_text);
		title.setText("example.com");
		// Reset after setup so only the Enter press counts. Key down plus key up must give exactly
		// one load.
		CountingWebView.loads = 0;
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, CountingWebView.loads);
		WebView w = a.tabPager.getCurrentWebView();
		assertEquals("http://example.com", w.getUrl());
		assertEquals(2, a.tabPager.getCurrentItem());
		assertEquals("http://example.com", MainActivity.currentUrl);

		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "Example");
		assertEquals("Example", title.getText().toString());
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		shadowOf(w).getWebChromeClient().onReceivedIcon(w, icon);
		assertEquals(icon, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.favicon)).getDrawable()).getBitmap());
		// A finished page becomes the newest history item.
		shadowOf(w).getWebViewClient().onPageFinished(w, "http://example.com");
		assertEquals("http://example.com", BrowseHistoryStore.getInstance().getItems(1).get(0).getUrl());

		title.setText("hello world");
		click(a, R.id.title_go);
		// Text containing a space is searched, with the space encoded as + in the word parameter.
		// Blank text leaves the page unchanged.
		assertTrue(url(a), url(a).endsWith("word=hello+world"));
		title.setText("  ");
		click(a, R.id.title_go);
		assertTrue(url(a).endsWith("word=hello+world"));

		// This menu item sets wuhen. After that a finished page adds no history, so the count
		// stays at 1.
		menu(a, R.id.enable_cookies);
		assertTrue(a.getSharedPreferences("browser_setting", 0).getBoolean("wuhen", false));
		shadowOf(w).getWebViewClient().onPageFinished(w, "http://secret.com");
		assertEquals(1, BrowseHistoryStore.getInstance().getItems(1).size());
	}

	@Test
	public void viewIntentUrlExtraAndUpdateNoticeOpenTheirAddress() {
		MainActivity a = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://view.com/")));
		assertEquals("https://view.com/", url(a));

		// The url extra is completed the same way as typed text.
		a.onNewIntent(new Intent().putExtra("url", "extra.com"));
		assertEquals("http://extra.com", url(a));

		// newVer with updateInfo raises a dialog showing that message, and OK loads appUrl.
		a.onNewIntent(new Intent().putExtra("newVer", "new").putExtra("updateInfo", "v2")
				.putExtra("appUrl", "http://app.com/new.apk"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("v2", shadowOf(dialog).getMessage().toString());
		ok(dialog);
		assertEquals("http://app.com/new.apk", url(a));
	}

	@Test
	public void backForwardHomeAndRefresh() {
		MainActivity a = start();
		a.loadUrl("http://a.com", -1);
		WebView w = a.tabPager.getCurrentWebView();
		// Home jumps to pager item 0, and forward then steps 0 to 1 to 2.
		click(a, R.id.toolbar_home);
		assertEquals(0, a.tabPager.getCurrentItem());
		click(a, R.id.toolbar_forward);
		assertEquals(1, a.tabPager.getCurrentItem());
		click(a, R.id.toolbar_forward);
		assertEquals(2, a.tabPager.getCurrentItem());

		// With history, back calls goBack and stays on the page. Without history, the pager steps
		// back to item 1.
		shadowOf(w).setCanGoBack(true);
		click(a, R.id.toolbar_back);
		assertEquals(1, shadowOf(w).getGoBackInvocations());
		assertEquals(2, a.tabPager.getCurrentItem());
		shadowOf(w).setCanGoBack(false);
		click(a, R.id.toolbar_back);
		assertEquals(1, a.tabPager.getCurrentItem());

		menu(a, R.id.menu_refresh);
		assertEquals(1, shadowOf(w).getReloadInvocations());
		// This menu item loads the fixed home address into the current web view.
		menu(a, R.id.set_homeurl);
		assertEquals("http://m.baidu.com", w.getUrl());
	}

	@Test
	public void homeGridFixedCellsUserCellsAndAddCell() {
		MainActivity a = start();
		View grid = a.findViewById(R.id.home_list);
		cell(grid, 0).performClick();
		assertEquals(TranslateActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.loadUrl("http://a.com", -1);
		WebView w = a.tabPager.getCurrentWebView();
		shadowOf(w).getWebViewClient().onPageFinished(w, "http://a.com");
		shadowOf(w).getWebViewClient().onPageFinished(w, "http://b.com");
		a.goHome();
		// Cell 1 shows pager item 1, a list holding the two finished pages.
		cell(grid, 1).performClick();
		assertEquals(1, a.tabPager.getCurrentItem());
		for (int i = 0; i < a.tabPager.getChildCount(); i++) {
			if (a.tabPager.getChildAt(i) instanceof ListView) {
				assertEquals(2, ((ListView) a.tabPager.getChildAt(i)).getAdapter().getCount());
			}
		}
		cell(grid, 2).performClick();
		assertEquals("http://m.baidu.com", url(a));
		cell(grid, 4).performClick();
		assertTrue(url(a).contains("taobao.com"));
		// With no user items, slot 5 is the add cell and opens the editor with index -1. A long
		// press on fixed cell 2 opens it with index 2.
		cell(grid, 5).performClick();
		Intent edit = nextStarted();
		assertEquals(HomeItemEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(-1, edit.getIntExtra("index", 0));
		cell(grid, 2).performLongClick();
		assertEquals(2, nextStarted().getIntExtra("index", -1));

		HomeItem item = new HomeItem();
		item.setId(7);
		item.setName("Mine");
		item.setUrl("http://mine.com");
		BrowseHistoryStore.getInstance().saveItem(item);
		// After an item is saved and the grid refreshed, slot 5 opens that item. The second entry
		// of its long-press popup deletes it.
		a.refreshHome();
		shadowOf(Looper.getMainLooper()).idle();
		cell(grid, 5).performClick();
		assertEquals("http://mine.com", url(a));
		cell(grid, 5).performLongClick();
		popup().getChildAt(1).performClick();
		assertTrue(BrowseHistoryStore.getInstance().getHomeItems().isEmpty());
	}

	@Test
	public void tabListSwitchesTabsAndPagerKeepsTitleInStep() {
		MainActivity a = start();
		a.loadUrl("http://a.com", -1);
		a.openInNewTab("http://b.com", false);
		// Passing true opens c.com without switching, so b.com stays current. Closing it leaves
		// two tabs, and the button label shows the count.
		a.openInNewTab("http://c.com", true);
		assertEquals(3, MainActivity.tabs.size());
		assertEquals("http://b.com", url(a));
		a.closeCurrentTab();
		assertEquals("窗口(2)", tabButton(a));
		a.openInNewTab("http://b.com", false);

		click(a, R.id.list_share);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Entry 0 of the tab list popup switches back to the a.com tab, which the pager then
		// reports as its item.
		list.performItemClick(null, 0, 0);
		assertEquals("http://a.com", url(a));
		assertEquals(MainActivity.tabs.get(0), a.tabPager.getItem());

		// Moving the pager updates the page type and the address bar: empty on the home item, the
		// URL on the page item.
		a.tabPager.setCurrentItem(0);
		assertEquals(0, a.tabPager.getItem().getPageType());
		assertEquals("", ((EditText) a.findViewById(R.id.title_text)).getText().toString());
		a.tabPager.setCurrentItem(2);
		assertEquals(2, a.tabPager.getItem().getPageType());
		assertEquals("http://a.com", ((EditText) a.findViewById(R.id.title_text)).getText().toString());
	}

	@Test
	public void menuTogglesAreStoredAndApplied() {
		MainActivity a = start();
		a.loadUrl("http://a.com", -1);
		WebView w = a.tabPager.getCurrentWebView();

		// Night mode dims the window to 0.1, and a second press clears the override.
		menu(a, R.id.night_mode);
		assertTrue(AppConfig.nightMode);
		assertTrue(a.getSharedPreferences("apcPre", 0).getBoolean("night_mode", false));
		assertEquals(0.1F, a.getWindow().getAttributes().screenBrightness, 0.001F);
		menu(a, R.id.night_mode);
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, a.getWindow().getAttributes().screenBrightness, 0.001F);

		// Fullscreen sets the window flag and hides the title bar.
		menu(a, R.id.enable_fullscreen);
		assertTrue(a.getSharedPreferences("browser_setting", 0).getBoolean("auto_fullscreen", false));
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertFalse(a.findViewById(R.id.title_bar).isShown());

		// rotate_screen 1 locks portrait, and a second press stores 0.
		menu(a, R.id.main_rotate_screen);
		assertEquals(1, a.getSharedPreferences("browser_setting", 0).getInt("rotate_screen", 0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		menu(a, R.id.main_rotate_screen);
		assertEquals(0, a.getSharedPreferences("browser_setting", 0).getInt("rotate_screen", 1));

		// Turning images off blocks network images in the open web view.
		menu(a, R.id.enable_load_image);
		assertFalse(a.getSharedPreferences("browser_setting", 0).getBoolean("load_image", true));
		assertTrue(w.getSettings().getBlockNetworkImage());
	}

	@Test
	public void storedSettingsReachEveryWebViewOnResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		a.loadUrl("http://a.com", -1);
		a.openInNewTab("http://b.com", true);
		// These values are written straight to preferences. Pause and resume must push them to
		// each tab's first web view: font_size 0 gives text zoom 50, browser_mode 1 a user agent
		// containing X11, and rotate_screen 2 landscape.
		a.getSharedPreferences("browser_setting", 0).edit().putBoolean("js_enable", false).putInt("font_size", 0)
				.putInt("browser_mode", 1).putBoolean("reject_popup", false).putInt("rotate_screen", 2).commit();
		controller.pause().resume();
		for (TabItem tab : MainActivity.tabs) {
			WebSettings settings = tab.getWebViews().get(0).getSettings();
			assertFalse(settings.getJavaScriptEnabled());
			assertEquals(50, settings.getTextZoom());
			assertTrue(settings.getUserAgentString().contains("X11"));
			assertTrue(settings.getJavaScriptCanOpenWindowsAutomatically());
		}
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void eyeProtectBrightnessAndFontSizeDialogs() {
		MainActivity a = start();
		a.loadUrl("http://a.com", -1);
		WebView w = a.tabPager.getCurrentWebView();

		// Entry 1 stores bgtype 1 and loads a URL carrying its colour. Choosing the menu again
		// stores -1 and loads a URL naming protect_color_css.
		menu(a, R.id.background);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, 1, 1);
		ok(dialog);
		assertEquals(1, a.getSharedPreferences("browser_setting", 0).getInt("bgtype", -1));
		assertTrue(w.getUrl().contains("#cce8cf"));
		menu(a, R.id.background);
		assertEquals(-1, a.getSharedPreferences("browser_setting", 0).getInt("bgtype", 0));
		assertTrue(w.getUrl().contains("protect_color_css"));

		menu(a, R.id.brightness);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.light_seekbar)).setProgress(30);
		// Progress 30 maps to brightness 0.3 while dragging, and OK stores 30 as light_level.
		assertEquals(0.3F, a.getWindow().getAttributes().screenBrightness, 0.001F);
		ok(dialog);
		assertEquals(30, a.getSharedPreferences("apcPre", 0).getInt("light_level", 0));

		menu(a, R.id.settings);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 4, 4);
		// Font entry 4 gives text zoom 200.
		assertEquals(4, a.getSharedPreferences("browser_setting", 0).getInt("font_size", 0));
		assertEquals(200, w.getSettings().getTextZoom());
	}

	/**
	 * Native graphics make the recorded picture actually draw into bitmaps, so the JPEG written
	 * for sharing has content.
	 */
	@Test
	@Config(shadows = PictureWebView.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshotSharesSavesAndOffersLargePagesAsFile() {
		MainActivity a = start();
		a.loadUrl("http://a.com", -1);
		menu(a, R.id.capture);
		assertTrue(a.findViewById(R.id.screenshot_panel).isShown());
		assertNotNull(a.screenshotBitmap);

		click(a, R.id.screenshot_share);
		Intent chooser = nextStarted();
		// The chooser wraps a SEND intent whose stream URI must point at a non-empty JPEG.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
		click(a, R.id.screenshot_save);
		assertEquals("已保存至" + a.screenshotFile.getPath(), ShadowToast.getTextOfLatestToast());

		PictureWebView.height = 300;
		// The mode button switches to a whole-page capture sized from the picture. 300 rows fit
		// without asking.
		click(a, R.id.screenshot_mode);
		assertEquals(300, a.screenshotBitmap.getHeight());
		click(a, R.id.screenshot_mode);
		// a blank page has no size: an error, not a crash
		PictureWebView.height = 0;
		// Height 0 yields the error toast rather than an exception.
		click(a, R.id.screenshot_mode);
		assertEquals("发生错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		PictureWebView.height = 3000;
		// 3000 rows asks for confirmation first. After OK the bitmap is full height and a dialog
		// names the saved .jpg.
		click(a, R.id.screenshot_mode);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ok(dialog);
		assertEquals(3000, a.screenshotBitmap.getHeight());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(".jpg"));

		// a page too long for memory: an error, and no earlier file is shown as saved
		click(a, R.id.screenshot_mode);
		// Share writes a file first, so the later check shows a failed capture does not report
		// that file as saved. At 100 pixels wide, 1 << 28 rows is over 26 billion pixels.
		click(a, R.id.screenshot_share);
		PictureWebView.height = 1 << 28;
		click(a, R.id.screenshot_mode);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		ok(dialog);
		assertEquals("发生错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		// The confirmation dialog is still the latest, so no saved-file dialog followed the
		// failure.
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitPanelClearsOrKeepsHistoryOrCancels() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		a.loadUrl("http://a.com", -1);
		a.openInNewTab("http://b.com", false);
		BrowseHistoryStore.getInstance().recordVisit("A", "http://a.com");
		menu(a, R.id.exit);
		assertTrue(a.findViewById(R.id.exit_panel).isShown());
		click(a, R.id.exit_cancel);
		assertFalse(a.findViewById(R.id.exit_panel).isShown());
		menu(a, R.id.exit);
		// Keep finishes the activity and leaves history in place.
		click(a, R.id.exit_keep);
		assertTrue(a.isFinishing());
		assertEquals(1, BrowseHistoryStore.getInstance().getItems(0).size());
		controller.destroy();

		MainActivity b = start();
		// A fresh launch after destroy starts on the home item with one tab.
		assertEquals(0, b.tabPager.getCurrentItem());
		assertEquals("窗口(1)", tabButton(b));
		menu(b, R.id.exit);
		// Clear finishes the activity and empties history.
		click(b, R.id.exit_clear);
		assertTrue(b.isFinishing());
		assertTrue(BrowseHistoryStore.getInstance().getItems(0).isEmpty());
	}

	@Test
	public void qrScanAsksTheScannerAndOpensItsResult() {
		MainActivity a = start();
		View grid = a.findViewById(R.id.home_list);
		menu(a, R.id.scanqr);
		// With nothing resolving the scan intent, a toast reports that no scanner is present.
		assertEquals(a.getString(R.string.no_scanner), ShadowToast.getTextOfLatestToast());

		Intent scan = new Intent("com.google.zxing.client.android.SCAN");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "scanner";
		info.activityInfo.name = "Scan";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(scan, info);
		// Once a scanner resolves, grid cell 3 starts the scan for a result, and the SCAN_RESULT
		// extra is loaded as the page.
		cell(grid, 3).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(scan.getAction(), asked.getAction());
		shadowOf(a).receiveResult(asked, android.app.Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "http://qr.com/"));
		assertEquals("http://qr.com/", url(a));
	}
}
