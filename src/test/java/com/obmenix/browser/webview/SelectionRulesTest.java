package com.obmenix.browser.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;

import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;
import com.obmenix.browser.webview.drag.MyAbsoluteLayoutParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SelectionRulesTest.ScaledWebView.class)
public class SelectionRulesTest {

	/** Robolectric's web view reports scale 0; pages here are shown at scale 1. */
	@Implements(WebView.class)
	public static class ScaledWebView extends ShadowWebView {
		@Implementation
		protected float getScale() {
			return 1f;
		}
	}

	private ApcWebView webView;
	private TextSelectionJavascriptInterface page;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String rect(int l, int t, int r, int b) {
		return "{\"left\":" + l + ",\"top\":" + t + ",\"right\":" + r + ",\"bottom\":" + b + "}";
	}

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new ApcWebView(activity);
		activity.setContentView(webView);
		page = webView.selectionInterface;
		idle();
	}

	@Test
	public void touchIsBlockedUntilThePageSaysItIsNoSwipeAndWhileHandlesShow() {
		assertTrue(webView.isTouchBlocked());
		page.prevent("321");
		assertFalse(webView.isTouchBlocked());
		page.prevent("123");
		assertTrue(webView.isTouchBlocked());
		page.prevent("321");
		webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(webView.isTouchBlocked());
		page.prevent("321");
		page.startSelection();
		idle();
		assertTrue(webView.isTouchBlocked());
	}

	private String itemsFor(int type, String extra) {
		final ArrayList<String> ids = new ArrayList<String>();
		webView.setActionItemClickListener(new ActionItemClickListener() {
			public void onItemClick(ActionItem item, ActionMenu menu, int index, int id) {
				assertEquals(extra, item.getIntent().getStringExtra("EXTRA_ID_URL"));
				ids.add(String.valueOf(id));
			}
		});
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
		webView.onLongClick(webView);
		ViewGroup list = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).performClick();
		}
		return ids.toString();
	}

	@Test
	public void eachHitTypeGetsItsItems() {
		assertEquals("[28, 27, 26, 19]", itemsFor(HitTestResult.UNKNOWN_TYPE, null));
		assertEquals("[11, 12, 18, 14, 16, 28]", itemsFor(HitTestResult.SRC_ANCHOR_TYPE, "http://a.cn/"));
		assertEquals("[11, 28]", itemsFor(HitTestResult.PHONE_TYPE, "10086"));
		assertEquals("[15, 14, 16, 28]", itemsFor(HitTestResult.EMAIL_TYPE, "a@b.cn"));
		assertEquals("[11, 14, 13, 17, 30]", itemsFor(HitTestResult.IMAGE_TYPE, "http://a.cn/i.png"));
		assertEquals("[21, 25, 24, 22, 23, 11, 14, 13, 17, 30]", itemsFor(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "http://a.cn/i.png"));
	}

	@Test
	public void handlesSitUnderTheSelectionEdgesInsideThePage() {
		page.setContentWidth(300);
		page.selectionChanged("{}", "hello", rect(100, 50, 200, 80), rect(100, 50, 200, 80));
		page.startSelection(); // a second show while the layer is shown adds nothing
		idle();
		assertEquals(webView, webView.handleLayer.getParent());
		assertEquals(300, webView.handleLayer.getLayoutParams().width);
		MyAbsoluteLayoutParams start = (MyAbsoluteLayoutParams) webView.startHandle.getLayoutParams();
		MyAbsoluteLayoutParams end = (MyAbsoluteLayoutParams) webView.endHandle.getLayoutParams();
		// half the 24 px handle to the left of the edge, 16 dp below it
		assertEquals("88,66 188,96", start.x + "," + start.y + " " + end.x + "," + end.y);

		page.selectionChanged("{}", "h", rect(4, -30, 8, -20), rect(4, -30, 8, -20));
		idle();
		assertEquals("0,0 0,0", start.x + "," + start.y + " " + end.x + "," + end.y);
	}

	private void touch(View v, int action, float x, float y, int[] offset) {
		MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		ev.offsetLocation(-offset[0], -offset[1]);
		v.dispatchTouchEvent(ev);
	}

	@Test
	public void aDroppedHandleStaysWhereItFellAndMovesTheSelection() {
		page.selectionChanged("{}", "hello", rect(100, 50, 200, 80), rect(100, 50, 200, 80));
		idle();
		View layer = webView.handleLayer;
		layer.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		layer.layout(0, 0, 320, 470);
		int[] origin = new int[2];
		layer.getLocationOnScreen(origin);
		float x = origin[0] + 88 + 12, y = origin[1] + 66 + 5;
		touch(layer, MotionEvent.ACTION_DOWN, x, y, origin);
		assertEquals(View.GONE, webView.startHandle.getVisibility());
		touch(layer, MotionEvent.ACTION_MOVE, x + 30, y + 10, origin);
		touch(layer, MotionEvent.ACTION_MOVE, x + 50, y + 20, origin);
		touch(layer, MotionEvent.ACTION_UP, x + 50, y + 20, origin);

		MyAbsoluteLayoutParams start = (MyAbsoluteLayoutParams) webView.startHandle.getLayoutParams();
		assertEquals("138,86", start.x + "," + start.y);
		assertEquals(View.VISIBLE, webView.startHandle.getVisibility());
		assertEquals("javascript: android.selection.setStartPos(150.000000, 86.000000);", webView.getUrl());
	}
}
