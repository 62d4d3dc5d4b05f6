package com.obmenix.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.activity.TranslateActivity;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.download.core.DownloadTask;
import com.obmenix.browser.download.core.DownloadTaskManager;
import com.obmenix.browser.webview.drag.MyAbsoluteLayoutParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Registers both shadows, so every WebView and WallpaperManager in these tests runs through the
 * classes below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LongPressMenuTest.ScaledWebView.class, LongPressMenuTest.Wallpaper.class })
public class LongPressMenuTest {

	/** Robolectric's web view has scale 0; here pages show at scale 1. */
	@Implements(WebView.class)
	public static class ScaledWebView extends ShadowWebView {
		@Implementation
		protected float getScale() {
			// A scale of 1 maps page coordinates one to one onto view pixels; the handle positions
			// asserted in the last test depend on it.
			return 1f;
		}
	}

	/** Robolectric's own wallpaper shadow fails to load on SDK 35; this one keeps the bitmap. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper {
		/**
		 * Written by setBitmap and read by the wallpaper check; it is static, so it holds the last
		 * bitmap set by any test.
		 */
		static Bitmap bitmap;

		@Implementation
		protected int setBitmap(Bitmap b, Rect crop, boolean backup, int which) {
			bitmap = b;
			return 1;
		}
	}

	private MainActivity activity;
	private WebViewPager pager;
	private ApcWebView page;
	// The interface the page registers under "TextSelection"; tests call its methods as the page's
	// script would.
	private TextSelectionJavascriptInterface js;

	private static void idle() {
		// Runs every task queued on the main looper, so posted UI work such as popups, toasts and
		// page loads is done before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page reports a selection with the handles' and the menu's bounds both at l, t, r, b. */
	private void select(String text, int l, int t, int r, int b) {
		// For select(text, 10, 20, 60, 40) this gives {"left":10,"top":20,"right":60,"bottom":40},
		// passed as both the handle box and the menu box.
		String box = "{\"left\":" + l + ",\"top\":" + t + ",\"right\":" + r + ",\"bottom\":" + b + "}";
		js.selectionChanged("{}", text, box, box);
		idle();
	}

	@Before
	public void setUp() {
		// The tab list is static and would keep tabs from an earlier test; the counts of 2 and 3
		// asserted below rely on starting from setUp's single tab.
		MainActivity.tabs.clear();
		activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "http://page.cn/")).setup().get();
		pager = (WebViewPager) activity.findViewById(R.id.main_pager);
		page = (ApcWebView) pager.getCurrentWebView();
		js = (TextSelectionJavascriptInterface) shadowOf(page).getJavascriptInterface("TextSelection");
	}

	/** Picks the item with this label (null: each item) from the menu shown last. */
	private void click(String label) {
		// The last popup is the menu from the latest long press or selection; each of its children
		// must be a TextView, or the cast fails.
		ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A null label clicks every child in order; itemsFor uses this to collect all of the
			// menu's ids.
			if (label == null || label.equals(((TextView) list.getChildAt(i)).getText().toString())) {
				list.getChildAt(i).performClick();
			}
		}
		idle();
	}

	private void longPress(int type, String extra, String label) {
		// Sets what the page's getHitTestResult reports, so the menu is built for this type and
		// extra.
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		page.onLongClick(page); // what a long press calls; Robolectric's web view makes none
		click(label);
	}

	private String clipboard() {
		return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
	}

	private Intent started() {
		// Each call takes the next started intent from the queue; chooser intents wrap the real
		// one in EXTRA_INTENT, which is unwrapped here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.hasExtra(Intent.EXTRA_INTENT) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
	}

	@Test
	public void linkItemsOpenCopyAndShareTheLink() {
		String link = "http://b.cn/";
		longPress(HitTestResult.SRC_ANCHOR_TYPE, link, "在后台新窗口打开");
		// The background open adds a second tab while the original page stays current.
		assertEquals(2, MainActivity.tabs.size());
		assertEquals(page, pager.getCurrentWebView());
		longPress(HitTestResult.SRC_ANCHOR_TYPE, link, "复制链接地址");
		assertEquals(link, clipboard());
		longPress(HitTestResult.SRC_ANCHOR_TYPE, link, "分享链接");
		assertEquals(link, started().getStringExtra(Intent.EXTRA_TEXT));
		longPress(HitTestResult.SRC_ANCHOR_TYPE, link, "打开");
		assertEquals(link, page.getUrl());
		// Unlike the background open, this adds a third tab and makes the new page current.
		longPress(HitTestResult.SRC_ANCHOR_TYPE, "http://c.cn/", "在新窗口打开");
		assertEquals(3, MainActivity.tabs.size());
		assertEquals("http://c.cn/", pager.getCurrentWebView().getUrl());
	}

	@Test
	public void phoneMailImageAndPageItemsActAsLabelled() throws Exception {
		longPress(HitTestResult.PHONE_TYPE, "10086", "拨打电话");
		Intent dial = started();
		// Action and data are joined so that a single assert checks both.
		assertEquals(Intent.ACTION_DIAL + " tel:10086", dial.getAction() + " " + dial.getData());
		longPress(HitTestResult.EMAIL_TYPE, "a@b.cn", "发送邮件");
		assertEquals("mailto:a@b.cn", started().getDataString());

		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		// Port 0 takes a free port; the local server lets the wallpaper item download the image
		// for real.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/i.png", exchange -> {
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/i.png";
		try {
			longPress(HitTestResult.IMAGE_TYPE, image, "设为壁纸");
			// The image is fetched off the main thread, so this polls up to 100 times at 50 ms
			// (about 5 s), idling the looper so the posted toast can arrive.
			for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(50);
				idle();
			}
			assertEquals("已设为壁纸", ShadowToast.getTextOfLatestToast());
			assertEquals(1, Wallpaper.bitmap.getWidth());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
		// the server is gone, so the download fails and writes no file
		longPress(HitTestResult.IMAGE_TYPE, image, "下载图片");
		// The newest task is the last in the list; its name matches the URL's last path segment.
		List<DownloadTask> tasks = DownloadTaskManager.getInstance().getTasks();
		assertEquals("i.png", tasks.get(tasks.size() - 1).getFileName());

		// UNKNOWN_TYPE with a null extra gives the page-level items; the bookmark is read back
		// from index 0, and both its name and URL are the page URL.
		longPress(HitTestResult.UNKNOWN_TYPE, null, "收藏网页");
		HomeItem item = BrowseHistoryStore.getInstance().getHomeItems().get(0);
		assertEquals("http://page.cn/ http://page.cn/", item.getName() + " " + item.getUrl());
		longPress(HitTestResult.UNKNOWN_TYPE, null, "分享网页");
		assertEquals("http://page.cn/", started().getStringExtra(Intent.EXTRA_TEXT));
		longPress(HitTestResult.UNKNOWN_TYPE, null, "关闭窗口");
		// Closing the only window keeps one tab that holds no web views.
		assertEquals(1, MainActivity.tabs.size());
		assertTrue(MainActivity.tabs.get(0).getWebViews().isEmpty());
	}

	@Test
	public void selectTextShowsHandlesAndTheirMenuActsOnTheText() throws Exception {
		longPress(HitTestResult.UNKNOWN_TYPE, null, "选择复制文字");
		// Choosing text selection makes the page load a script URL; the test then plays the page
		// by calling startSelection and reporting a selection.
		assertEquals("javascript:android.selection.longTouch();", page.getUrl());
		js.startSelection();
		select("你好", 10, 20, 60, 40);
		assertTrue(page.isDragLayerAttached());
		for (String label : new String[] { "复制文字", "翻译文字", "百度搜索" }) {
			select("你好", 10, 20, 60, 40); // with the handles shown the text menu comes
			// Each pass re-reports the selection and clicks one label; the results of copy,
			// translate and search are asserted after the loop.
			click(label);
		}
		assertEquals("你好", clipboard());
		assertEquals(TranslateActivity.class.getName(), started().getComponent().getClassName());
		assertEquals("http://m.baidu.com/s?from=BAIDU_FROM_ID&word=" + URLEncoder.encode("你好", "UTF-8"), page.getUrl());

		// Ending the selection detaches the handle layer and loads a script URL that clears the
		// page's selection.
		js.endSelection();
		idle();
		assertFalse(page.isDragLayerAttached());
		assertEquals("javascript: android.selection.clearSelection();", page.getUrl());
	}

	private String itemsFor(int type, final String extra) {
		final ArrayList<Integer> ids = new ArrayList<Integer>();
		// Checks that every item carries the pressed extra in EXTRA_ID_URL, and collects the ids
		// in menu order.
		page.setActionItemClickListener((item, menu, index, id) -> {
			assertEquals(extra, item.getIntent().getStringExtra("EXTRA_ID_URL"));
			ids.add(id);
		});
		shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		page.onLongClick(page);
		click(null);
		// ArrayList.toString gives the form "[a, b]", which the asserts compare against.
		return ids.toString();
	}

	@Test
	public void eachHitTypeGetsItsItems() {
		// Both the ids and their order are fixed per hit type; a change in menu order fails these
		// strings.
		assertEquals("[28, 27, 26, 19]", itemsFor(HitTestResult.UNKNOWN_TYPE, null));
		assertEquals("[11, 12, 18, 14, 16, 28]", itemsFor(HitTestResult.SRC_ANCHOR_TYPE, "http://a.cn/"));
		assertEquals("[11, 28]", itemsFor(HitTestResult.PHONE_TYPE, "10086"));
		assertEquals("[15, 14, 16, 28]", itemsFor(HitTestResult.EMAIL_TYPE, "a@b.cn"));
		assertEquals("[11, 14, 13, 17, 30]", itemsFor(HitTestResult.IMAGE_TYPE, "http://a.cn/i.png"));
		assertEquals("[21, 25, 24, 22, 23, 11, 14, 13, 17, 30]", itemsFor(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://a.cn/i.png"));
	}

	@Test
	public void touchIsBlockedUntilThePageSaysItIsNoSwipeAndWhileHandlesShow() {
		// Per these asserts, one value from the page sets the block, while the other lifts it only
		// once the page sees the next touch.
		js.prevent("321");
		assertFalse(page.isTouchBlocked());
		js.prevent("123");
		assertTrue(page.isTouchBlocked());
		js.prevent("321");
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(page.isTouchBlocked()); // till the page sees the next touch
		js.prevent("321");
		// While handles show, touch stays blocked whatever the page last reported.
		js.startSelection();
		idle();
		assertTrue(page.isTouchBlocked());

		// the page's first touch gives it the script that reports swipe areas; so does the next page's
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// The first down on a page loads the script that reports swipe areas, seen as the page's
		// current URL.
		page.dispatchTouchEvent(down);
		assertTrue(page.getUrl().startsWith("javascript:document.body.addEventListener(\"touchstart\""));
		activity.openUrl("http://next.cn/");
		// Finishing the next page makes its first touch inject the script again.
		shadowOf(page).getWebViewClient().onPageFinished(page, "http://next.cn/");
		page.dispatchTouchEvent(down);
		assertTrue(page.getUrl().startsWith("javascript:document.body.addEventListener(\"touchstart\""));
	}

	private void touch(View v, int action, float x, float y, int[] origin) {
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		// dispatchTouchEvent expects coordinates relative to the view, so the screen point is
		// shifted by the layer's screen origin.
		ev.offsetLocation(-origin[0], -origin[1]);
		v.dispatchTouchEvent(ev);
	}

	private String handles() {
		MyAbsoluteLayoutParams s = (MyAbsoluteLayoutParams) page.startHandle.getLayoutParams();
		MyAbsoluteLayoutParams e = (MyAbsoluteLayoutParams) page.endHandle.getLayoutParams();
		// Returns "startX,startY endX,endY" from the handles' absolute layout params.
		return s.x + "," + s.y + " " + e.x + "," + e.y;
	}

	@Test
	public void handlesSitUnderTheSelectionEdgesAndADroppedOneMovesTheSelection() {
		// The content width sets the handle layer's width, asserted as 300 below.
		js.setContentWidth(300);
		select("hello", 100, 50, 200, 80);
		js.startSelection(); // a second show while the layer is shown adds nothing
		idle();
		assertEquals(300, page.handleLayer.getLayoutParams().width);
		// half the 24 px handle to the left of the edge, 16 dp below it
		assertEquals("88,66 188,96", handles());

		// Robolectric lays out no web view nor its children: put the page and its layer on screen
		page.offsetLeftAndRight(pager.getScrollX());
		View layer = page.handleLayer;
		// Measuring and laying out at 320 by 470 gives the layer bounds, so the touches below
		// reach the handles.
		layer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		layer.layout(0, 0, 320, 470);
		int[] origin = new int[2];
		layer.getLocationOnScreen(origin);
		// The touch lands at the start handle's centre across (88 + half of 24) and 5 px into it.
		float x = origin[0] + 88 + 12, y = origin[1] + 66 + 5;
		touch(layer, MotionEvent.ACTION_DOWN, x, y, origin);
		// On the down the dragged handle is hidden.
		assertEquals(View.GONE, page.startHandle.getVisibility());
		touch(layer, MotionEvent.ACTION_MOVE, x + 50, y + 20, origin);
		touch(layer, MotionEvent.ACTION_UP, x + 50, y + 20, origin);
		assertEquals("138,86 188,96", handles());
		assertEquals(View.VISIBLE, page.startHandle.getVisibility());
		// The dropped handle sits at 88+50, 66+20 = 138,86; its centre is 138+12 = 150, so the
		// page is asked to set the start at 150, 86.
		assertEquals("javascript: android.selection.setStartPos(150.000000, 86.000000);", page.getUrl());

		// The edges give start 4-12 = -8, -30+16 = -14 and end 8-12 = -4, -20+16 = -4; every
		// negative value ends at 0.
		select("h", 4, -30, 8, -20);
		assertEquals("0,0 0,0", handles());
	}
}
