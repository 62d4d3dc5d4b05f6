/*
 * Extends WebView with long-press context menus, text selection driven by injected JavaScript with
 * draggable handles, and CSS injection for page background colors. Every constructor applies all
 * settings once in initSettings, which also registers the selection JavaScript interface and
 * builds the handle layer. onTouchEvent records the touch-down point in raw pixels and in page
 * units: the first positions the context menu, the second is passed to the selection script's
 * startTouch. WebViewCallback methods such as onSelectionChanged turn page bounds into pixels and
 * post to handlers that show handles or a menu, and onDragEnd sends a dragged handle's page
 * position back to the script. stopLoading pauses timers and the WebView lifecycle by reflection;
 * resumeWebView resumes both.
 */
package com.obmenix.browser.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;
import com.obmenix.browser.popup.TouchListener;
import com.obmenix.browser.webview.drag.DragController;
import com.obmenix.browser.webview.drag.DragLayer;
import com.obmenix.browser.webview.drag.DragListener;
import com.obmenix.browser.webview.drag.DragSource;
import com.obmenix.browser.webview.drag.MyAbsoluteLayoutParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 扩展webview   
 */
public class ApcWebView extends WebView implements View.OnLongClickListener,
		TouchListener, DragListener, WebViewCallback {

	/**
	 * Set to an empty region at the end of initSettings.
	 */
	protected Region clipRegion = null;

	/**
	 * Last range and text reported to onSelectionChanged; both are stored only after the handle
	 * bounds JSON parses.
	 */
	protected String selectedRange = "";
	protected String selectedText = "";
	protected boolean selectionEnabled = false;
	protected int contentWidth = 0;
	/**
	 * Stored as Integer tags on the two handle views in initDragLayer and compared with
	 * activeHandle in onDragEnd.
	 */
	private final int startHandleIndex = 0;
	private final int endHandleIndex = 1;
	/**
	 * Set true on each ACTION_UP or ACTION_CANCEL.
	 */
	public boolean touchReleased = false;

	// 文字选择相关
	protected TextSelectionJavascriptInterface selectionInterface = null;
	/**
	 * On SDKs below GINGERBREAD_MR1, runs longPressTask 1000 ms after ACTION_DOWN unless a
	 * release, a move past 10dp, or onLongClick cancels it first.
	 */
	private Handler uiHandler = new Handler();
	Runnable longPressTask = new ApcWebViewRunnable(this);
	/**
	 * Handle bounds from the latest onSelectionChanged, in screen pixels scaled by the zoom
	 * factor.
	 */
	Rect selectionRect = null;
	protected boolean isInitializing = false;

	DragLayer handleLayer;
	ImageView startHandle;
	ImageView endHandle;
	private DragController dragController;
	ActionMenu actionMenu;
	boolean actionMenuShown;
	boolean menuPending;
	private ActionMenu contextMenu;
	/**
	 * -1 matches neither handle index, so onDragEnd sends no position until this holds 0 or 1.
	 */
	int activeHandle = -1;
	/**
	 * Once true, ACTION_DOWN no longer injects the touchstart listener; it is public so other code
	 * can reset it.
	 */
	public boolean scriptInjected;

	// 长按
	boolean longPressed = false;

	private ScrollListener sizeChangeListener;
	/**
	 * Raw view pixels of the last ACTION_DOWN, used to place the context menu and to measure
	 * vertical slides.
	 */
	private float touchDownX, touchDownY;

	private ActionItemClickListener actionItemClickListener;
	private TouchGestureCallback touchListener;

	/**
	 * Each handler is built with this view. showHandles, hideHandles, sendSelectionMessage and
	 * sendRectMessage post to them, so the work runs after the current call returns.
	 */
	private Handler showHandlesHandler = new ContentHeightHandler(this);
	private Handler selectionHandler = new SelectionHandleHandler(this);
	private Handler hideHandlesHandler = new SelectionClearHandler(this);
	private Handler rectHandler = new ContextMenuHandler(this);
	/**
	 * Tracks the last showHandles or hideHandles call, not whether the layer is actually attached;
	 * isTouchBlocked and hideHandlesIfShown read it.
	 */
	private boolean handlesVisible;
	/**
	 * Movement summed in page units since the last release; ACTION_UP and ACTION_CANCEL reset it
	 * to zero.
	 */
	private float scrollDeltaX;
	private float scrollDeltaY;
	/**
	 * Page-unit position of the latest down or move event, also passed to
	 * android.selection.startTouch.
	 */
	private float lastScaledX;
	private float lastScaledY;
	Handler searchHandler = new SearchHandler(this);

	/**
	 * The constructor's context, used for system services, menus and the MainActivity check;
	 * initSettings reads it, so it must be set first.
	 */
	Context hostContext;

	/**
	 * The Rect travels as msg.obj; rectHandler receives it later on its looper rather than during
	 * this call.
	 */
	private void sendRectMessage(Rect rect) {
		Message msg = new Message();
		msg.obj = rect;
		rectHandler.sendMessage(msg);
	}

	/**
	 * Builds a new ActionMenu on every call, choosing items from the hit-test type. All items
	 * share one Intent that carries the type and, when a result exists, its extra (URL, number or
	 * address).
	 */
	private void showContextMenu(HitTestResult result) {
		contextMenu = new ActionMenu(hostContext);
		if (actionItemClickListener != null) {
			contextMenu.setOnActionItemClickListener(actionItemClickListener);
		}

		Intent i = new Intent();
		int type = HitTestResult.UNKNOWN_TYPE;
		// A null result leaves no URL extra and keeps UNKNOWN_TYPE, which selects the page-level
		// items.
		if (result != null) {
			type = result.getType();
			i.putExtra("EXTRA_ID_URL", result.getExtra());
		}
		i.putExtra("type", type);
		switch (type) {
		case HitTestResult.UNKNOWN_TYPE: {
			contextMenu.addActionItem(new ActionItem(28, "选择复制文字",
					null, i));
			contextMenu.addActionItem(new ActionItem(27, "收藏网页",
					null, i));
			contextMenu.addActionItem(new ActionItem(26, "分享网页",
					null, i));
			contextMenu.addActionItem(new ActionItem(19, "关闭窗口",
					null, i));
			break;
		}

		case HitTestResult.ANCHOR_TYPE:
		case HitTestResult.SRC_ANCHOR_TYPE: {
			// 带链接的文字
			contextMenu.addActionItem(new ActionItem(11, "打开", null, i));
			contextMenu.addActionItem(new ActionItem(12,
					"在新窗口打开", null, i));
			contextMenu.addActionItem(new ActionItem(18, "在后台新窗口打开",
					null, i));
			contextMenu.addActionItem(new ActionItem(14, "复制链接地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(16, "分享链接",
					null, i));
			contextMenu.addActionItem(new ActionItem(28, "选择复制文字",
					null, i));
			break;
		}

		case HitTestResult.PHONE_TYPE: {
			// 电话
			contextMenu.addActionItem(new ActionItem(11, "拨打电话",
					null, i));
			contextMenu.addActionItem(new ActionItem(28, "选择复制文字",
					null, i));
			break;
		}

		// GEO_TYPE, like the default case, adds no items, yet the menu is still shown below.
		case HitTestResult.GEO_TYPE: {
			// 地图位置
			break;
		}

		case HitTestResult.EMAIL_TYPE: {
			// 邮箱
			contextMenu.addActionItem(new ActionItem(15, "发送邮件",
					null, i));
			contextMenu.addActionItem(new ActionItem(14, "复制邮箱地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(16, "分享邮箱地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(28, "选择复制文字",
					null, i));
			break;
		}

		case HitTestResult.IMAGE_TYPE: {
			// 图片
			contextMenu.addActionItem(new ActionItem(11,
					"查看图片", null, i));
			contextMenu.addActionItem(new ActionItem(14, "复制图片地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(13, "下载图片",
					null, i));
			contextMenu.addActionItem(new ActionItem(17,
					"设为壁纸", null, i));
			contextMenu.addActionItem(new ActionItem(30,
					"分享图片", null, i));
			break;
		}

		case HitTestResult.IMAGE_ANCHOR_TYPE:
		case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
			// 带链接的图片
			contextMenu.addActionItem(new ActionItem(21, "打开", null, i));
			contextMenu.addActionItem(new ActionItem(25,
					"在新窗口打开", null, i));
			contextMenu.addActionItem(new ActionItem(24, "在后台新窗口打开",
					null, i));
			contextMenu.addActionItem(new ActionItem(22, "复制链接地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(23, "分享链接",
					null, i));
			contextMenu.addActionItem(new ActionItem(11,
					"查看图片", null, i));
			contextMenu.addActionItem(new ActionItem(14, "复制图片地址",
					null, i));
			contextMenu.addActionItem(new ActionItem(13, "下载图片",
					null, i));
			contextMenu.addActionItem(new ActionItem(17,
					"设为壁纸", null, i));
			contextMenu.addActionItem(new ActionItem(30,
					"分享图片", null, i));
			break;
		}
		default: {
			break;
		}
		}
		// 通过touch的位置来定位ContentMenu
		Rect rect = new Rect((int) (touchDownX - (10 * AppConfig.density)),
				(int) (touchDownY - (10 * AppConfig.density)),
				(int) (touchDownX + (10 * AppConfig.density)),
				(int) (touchDownY + (10 * AppConfig.density)));
		// The anchor is a 20dp square centered on the touch-down point: with density 2 and a touch
		// at (300, 400), the rect is (280, 380, 320, 420).
		contextMenu.show(this, rect);
	}

	/**
	 * Drags the handle inside handleLayer in MODE_HIDE and returns true to consume the touch.
	 */
	boolean onHandleDrag(View v) {
		dragController.startDragView(v, handleLayer, v, DragController.MODE_HIDE);
		return true;
	}

	public ApcWebView(Context context) {
		super(context);
		this.hostContext = context;
		initSettings();
	}

	public ApcWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.hostContext = context;
		initSettings();
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on this view. A missing or
	 * failing method is only logged, so onPause and onResume become no-ops where they are
	 * unavailable.
	 */
	private void invokeWebViewMethod(String methodName) {
		try {
			Method method = WebView.class.getMethod(methodName);
			method.invoke(this);
		} catch (NoSuchMethodException e) {
			Log.i("No such method: " + methodName, e.toString());
		} catch (IllegalAccessException e) {
			Log.i("Illegal Access: " + methodName, e.toString());
		} catch (InvocationTargetException e) {
			Log.d("Invocation Target Exception: " + methodName, e.toString());
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() and decodes it with the default
	 * charset. Any exception returns null.
	 */
	private String readAsset(String assetName) {
		String text = null;
		try {
			InputStream is = getResources().getAssets().open(assetName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer);

		} catch (Exception e) {
		}
		return text;
	}

	/**
	 * Uses the legacy android.text.ClipboardManager setText, then shows a short toast.
	 */
	final void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) hostContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		Toast.makeText(hostContext, "已将链接复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing unless the host context is a MainActivity.
	 */
	final void openInMainActivity(String url) {
		if (hostContext instanceof MainActivity) {
			((MainActivity) hostContext).openUrl(url, null, null, null);
		}
	}

	/**
	 * JavaScript is enabled before the selection interface is added, so page scripts can reach it.
	 * Cache, database and geolocation stores live in app-private directories.
	 */
	private void initSettings() {
		setLongClickable(true);
		setOnLongClickListener(this);
		WebSettings settings = getSettings();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setSupportMultipleWindows(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 基于单列，所有栏目完全显示
		settings.setPluginState(WebSettings.PluginState.ON); // 插件可用，需要再选择页面支持才可使用
		settings.setGeolocationEnabled(true);// 开启地理定位

		settings.setAppCacheEnabled(true);// 开启本地缓存
		settings.setDatabaseEnabled(true); // 开启本地数据库
		settings.setDomStorageEnabled(true);// 开启DOM cache

		// Context.getDir creates the directory if it does not exist yet.
		File cacheDir = hostContext.getApplicationContext().getDir("appcache",
				Context.MODE_PRIVATE);
		settings.setAppCachePath(cacheDir.getPath());
		// 8 * 1024 * 1024 = 8,388,608 bytes.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		cacheDir = hostContext.getApplicationContext().getDir("databases", Context.MODE_PRIVATE);
		settings.setDatabasePath(cacheDir.getPath());
		cacheDir = hostContext.getApplicationContext().getDir("geolocation", Context.MODE_PRIVATE);
		settings.setGeolocationDatabasePath(cacheDir.getPath());

		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 优化渲染速度

		// From HONEYCOMB on, setDisplayZoomControls(false) hides the on-screen buttons while pinch
		// zoom stays on; older versions go through the reflective hideZoomControls.
		if (AppConfig.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
			settings.setEnableSmoothTransition(true);
		} else {
			hideZoomControls();
		}

		selectionInterface = new TextSelectionJavascriptInterface(hostContext,
				this);
		addJavascriptInterface(selectionInterface,
				selectionInterface.getInterfaceName());

		// Called after hostContext is set, because the inflater and DragController are built from
		// it.
		initDragLayer(hostContext);

		// set initial clip region
		Region region = new Region();
		region.setEmpty();
		clipRegion = region;
	}

	/**
	 * Opens the page-level menu only when nothing special is under the touch; any other hit type
	 * does nothing here.
	 */
	final void checkHitTest() {
		HitTestResult result = getHitTestResult();
		if (result.getType() == HitTestResult.UNKNOWN_TYPE) {
			// nothing special under the touch, show the page menu
			showContextMenu(null);
		}
	}

	/**
	 * Order matters: the highlight style, then the selection asset script, then startTouch with
	 * the last touch-down position in page units. Each javascript: URL is loaded in turn, and any
	 * exception is printed, not thrown.
	 */
	private void injectSelectionScript() {
		try {
			injectSelectionStyle();
			loadUrl("javascript:" + readAsset("android.selection.js"));
			String startTouchCall = String.format(
					"javascript:android.selection.startTouch(%f, %f);",
					lastScaledX, lastScaledY);
			loadUrl(startTouchCall);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void sendSelectionMessage() {
		selectionHandler.sendEmptyMessage(0);
	}

	/**
	 * The style element's id guard means repeated long presses add the highlight rule only once
	 * per page.
	 */
	private void injectSelectionStyle() {
		loadUrl("javascript:if(!document.getElementById('apc_select_bg_css')){var head = document.getElementsByTagName('HEAD').item(0)\n"
				+ "var style = document.createElement('style')\n"
				+ "style.id='apc_select_bg_css'\n"
				+ "style.type = 'text/css'\n"
				+ "style.innerText=\"::selection {background-color: #7fc6ef;}\"\n"
				+ "head.appendChild(style)}");
	}

	/**
	 * Divides by densityDpi / 160: 480 px at 320 dpi gives 480 / 2 = 240 dp.
	 */
	public float pxToDp(float px, Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	@Override
	public void resetInitializing() {
		isInitializing = false;
	}

	/**
	 * The script reports width in dp; it is stored in pixels, truncated to int.
	 */
	@Override
	public void onContentWidthChanged(float width) {
		this.contentWidth = (int) dpToPx(width, hostContext);
	}

	/**
	 * The layer is inflated with no parent, so isDragLayerAttached stays false until other code
	 * adds it to a view. The layer is both the drag controller's drop target and its host. Integer
	 * tags let the shared TagTouchListener tell the two handles apart.
	 */
	protected void initDragLayer(Context ctx) {
		// inflate the handle layer
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		handleLayer = (DragLayer) inflater.inflate(R.layout.drag_layer, null);

		// Initialize DragContoller
		dragController = new DragController(ctx);
		dragController.setDragListener(this);
		dragController.addDropTarget(handleLayer);
		handleLayer.setDragController(dragController);

		// tag the handles with their index
		startHandle = (ImageView) handleLayer
				.findViewById(R.id.start_selection_handle);
		startHandle.setTag(new Integer(startHandleIndex));
		endHandle = (ImageView) handleLayer
				.findViewById(R.id.end_selection_handle);
		endHandle.setTag(new Integer(endHandleIndex));

		// Create and set ontouch listeners
		TagTouchListener tagListener = new TagTouchListener(this);
		startHandle.setOnTouchListener(tagListener);
		endHandle.setOnTouchListener(tagListener);
	}

	@Override
	public void onDragBegin(DragSource source, Object info, int dragAction) {
	}

	@Override
	public void onScriptError(String error) {
	}

	/**
	 * scale is getScale() divided by the density factor, and each bound is converted dp to px and
	 * then multiplied by it. Example: density factor 2 and getScale 2.0 give scale 1.0, so left 50
	 * becomes 100 px. The menu rect is padded 25 dp above and below. Without an attached layer the
	 * handles are shown; otherwise the menu rect is posted. A JSON error in menuBounds leaves the
	 * new selection stored but shows nothing.
	 */
	@Override
	public void onSelectionChanged(String range, String text,
			String handleBounds, String menuBounds) {
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(handleBounds);
			float scale = pxToDp(getScale(), hostContext);
			Rect r = new Rect();
			r.left = (int) (dpToPx(jsonObject.getInt("left"), this.getContext()) * scale);
			r.top = (int) (dpToPx(jsonObject.getInt("top"), this.getContext()) * scale);
			r.right = (int) (dpToPx(jsonObject.getInt("right"), this
					.getContext()) * scale);
			r.bottom = (int) (dpToPx(jsonObject.getInt("bottom"),
					this.getContext()) * scale);
			selectionRect = r;
			selectedRange = range;
			selectedText = text;

			jsonObject = new JSONObject(menuBounds);
			Rect r2 = new Rect();
			r2.left = (int) (dpToPx(jsonObject.getInt("left"), this.getContext()) * scale);
			r2.top = (int) (dpToPx(jsonObject.getInt("top") - 25,
					this.getContext()) * scale);
			r2.right = (int) (dpToPx(jsonObject.getInt("right"),
					this.getContext()) * scale);
			r2.bottom = (int) (dpToPx(jsonObject.getInt("bottom") + 25,
					this.getContext()) * scale);

			if (!isDragLayerAttached()) {
				showHandles();
			} else {
				// handles are shown, so send context menu show message
				sendRectMessage(r2);
			}
			sendSelectionMessage();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inverse of pxToDp: 100 dp at 320 dpi gives 100 * 2 = 200 px.
	 */
	public float dpToPx(float dp, Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * Skipped on models whose name contains "mt870". Otherwise the private field
	 * mZoomButtonsController is replaced by a new controller whose zoom controls are GONE.
	 * Reflection errors are printed and any other exception is swallowed.
	 */
	public void hideZoomControls() {
		if (Build.MODEL.toLowerCase().contains("mt870")) {
			return;
		}
		try {
			Field field = WebView.class
					.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController zoomButtonsController = new ZoomButtonsController(
					this);
			zoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(this, zoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
	}

	public boolean canScrollLeft() {
		return getScrollX() > 0;
	}

	/**
	 * Compares against AppConfig.screenWidth, not this view's width: scrollX 0, width 720 and
	 * range 1440 give true.
	 */
	public boolean canScrollRight() {
		return getScrollX() + AppConfig.screenWidth < computeHorizontalScrollRange();
	}

	/**
	 * Removes the style element that setProtectBgColor adds by id; any exception from loadUrl is
	 * ignored.
	 */
	public void removeProtectColor() {
		// 删除
		try {
			loadUrl("javascript:element = document.getElementById(\"protect_color_css\");element.parentNode.removeChild(element);");
		} catch (Exception e) {

		}
	}

	/**
	 * resumeTimers acts on every WebView in the process, not only this one.
	 */
	public void resumeWebView() {
		resumeTimers();
		invokeWebViewMethod("onResume");
	}

	/**
	 * The pager shows this page again: it runs again after stopLoading paused it.
	 */
	public void onTabSelected() {
		resumeWebView();
	}

	/**
	 * The script is injected on every long touch, but longTouch runs only when no handles are
	 * attached. longPressed stops the next ACTION_UP from hiding the handles.
	 */
	public void onLongTouch() {
		// long pressed
		injectSelectionScript();
		if (!isDragLayerAttached()) {
			loadUrl("javascript:android.selection.longTouch();");
			longPressed = true;
		}
	}

	public boolean isDragLayerAttached() {
		return handleLayer.getParent() != null;
	}

	/**
	 * The flag changes at once; the handles appear only when showHandlesHandler handles the
	 * message.
	 */
	public void showHandles() {
		handlesVisible = true;
		// 显示start/end handle
		showHandlesHandler.sendEmptyMessage(0);
	}

	public void hideHandles() {
		handlesVisible = false;
		hideHandlesHandler.sendEmptyMessage(0);
	}

	@Override
	public void onSelectionStart() {
		showHandles();
	}

	@Override
	public void onSelectionEnd() {
		hideHandles();
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * Each handle's layout position is made view-relative by subtracting the scroll, centered by
	 * adding half the handle's width, converted px to dp, divided by scale and clamped at zero.
	 * Example: x 300, scrollX 100 and width 40 give 220 px, which is 110 dp at density factor 2
	 * and stays 110 at scale 1. Only the active handle's position is sent.
	 */
	@Override
	public void onDragEnd() {
		MyAbsoluteLayoutParams slp = (MyAbsoluteLayoutParams) startHandle
				.getLayoutParams();
		MyAbsoluteLayoutParams elp = (MyAbsoluteLayoutParams) endHandle
				.getLayoutParams();

		float scale = pxToDp(getScale(), hostContext);

		float left1 = slp.x - getScrollX()
				+ startHandle.getDrawable().getIntrinsicWidth() / 2;
		float top1 = slp.y - getScrollY();

		float left2 = elp.x - getScrollX()
				+ startHandle.getDrawable().getIntrinsicWidth() / 2;
		float top2 = elp.y - getScrollY();

		left1 = Math.max(pxToDp(left1, hostContext) / scale, 0f);
		top1 = Math.max(pxToDp(top1, hostContext) / scale, 0f);
		left2 = Math.max(pxToDp(left2, hostContext) / scale, 0f);
		top2 = Math.max(pxToDp(top2, hostContext) / scale, 0f);

		if (activeHandle == startHandleIndex)
			loadUrl(String.format("javascript: android.selection.setStartPos(%f, %f);", left1, top1));
		if (activeHandle == endHandleIndex)
			loadUrl(String.format("javascript: android.selection.setEndPos(%f, %f);", left2, top2));
	}

	/**
	 * After ACTION_UP sets receiveTouch to false, this returns true until the interface is told to
	 * receive touches again.
	 */
	public boolean isTouchBlocked() {
		return handlesVisible || selectionInterface.isPreventTouch() || !selectionInterface.isReceiveTouch();
	}

	/**
	 * Returns whether handles were hidden, so a caller can treat its event as handled.
	 */
	public boolean hideHandlesIfShown() {
		if (handlesVisible) {
			hideHandles();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * When the system long click fires, the fallback timer on old SDKs is cancelled so the menu
	 * does not open twice. The click is always consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(AppConfig.sdkVersion< Build.VERSION_CODES.GINGERBREAD_MR1) {
			uiHandler.removeCallbacks(longPressTask);
		}
		showContextMenu(getHitTestResult());
		return true;
	}

	/**
	 * The listener hears only height changes larger than 120dp (240 px at density 2); width-only
	 * changes never reach it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		if (sizeChangeListener != null) {
			if (Math.abs(h - oh) > 120 * AppConfig.density) {
				sizeChangeListener.onSizeChanged(w, h, ow, oh);
			}
		}
		super.onSizeChanged(w, h, ow, oh);
	}

	/**
	 * scaledX and scaledY are the raw coordinate in dp divided by the zoom scale in dp, giving
	 * page units. Every event still goes to super.onTouchEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float scaledX = pxToDp(event.getX(), hostContext)
				/ pxToDp(getScale(), hostContext);
		float scaledY = pxToDp(event.getY(), hostContext)
				/ pxToDp(getScale(), hostContext);
		switch (event.getAction()) {
		// Sets the down point and the page-unit origin before any move, and injects the touchstart
		// listener on the first touch only.
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			if(AppConfig.sdkVersion< Build.VERSION_CODES.GINGERBREAD_MR1) {
				uiHandler.postDelayed(longPressTask, 1000);
			}
			if (this.touchListener != null) {
				this.touchListener.onTouchDown(event);
			}
			lastScaledX = scaledX;
			lastScaledY = scaledY;
			if(!scriptInjected) {
				injectTouchListener();
				scriptInjected = true;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Handles stay if a long touch happened or the finger moved more than 10 page units;
			// after that, all gesture state resets for the next touch.
			if (!longPressed) {
				// 这个时候清除selection
				hideHandles();
			}
			scrollDeltaX = 0;
			scrollDeltaY = 0;
			longPressed = false;
			if(AppConfig.sdkVersion< Build.VERSION_CODES.GINGERBREAD_MR1) 
			{
				uiHandler.removeCallbacks(longPressTask);				
			}
			if (this.touchListener != null) {
				this.touchListener.onTouchUp(event);
			}

			// Touch释放出来
			touchReleased = true;
			selectionInterface.setPreventTouch(false);
			selectionInterface.setReceiveTouch(false);
			break;

		// On old SDKs, moving more than 10dp from the down point cancels the pending long press.
		case MotionEvent.ACTION_MOVE:
			if(AppConfig.sdkVersion< Build.VERSION_CODES.GINGERBREAD_MR1) {			
				if ((Math.abs(event.getX() - touchDownX) > 10 * AppConfig.density)
						|| (Math.abs(event.getY() - touchDownY) > 10 * AppConfig.density)) {
					uiHandler.removeCallbacks(longPressTask);
				}
			}
			if (this.touchListener != null) {
				this.touchListener.onTouchMove(event);
			}

			// Deltas accumulate across moves, so slow drags that together pass 10 page units on
			// either axis also mark longPressed.
			scrollDeltaX += (scaledX - lastScaledX);
			scrollDeltaY += (scaledY - lastScaledY);
			lastScaledX = scaledX;
			lastScaledY = scaledY;
			if (Math.abs(scrollDeltaX) > 10 || Math.abs(scrollDeltaY) > 10) {
				longPressed = true;
			}

			// Uses the total vertical offset from the down point: moving up more than 30dp calls
			// onSlideUp, moving down more than 30dp calls onSlideDown. Each later move past the
			// threshold calls it again.
			if (this.touchListener != null) {
				if ((touchDownY - event.getY()) > 30 * AppConfig.density) {
					this.touchListener.onSlideUp();
				} else if ((touchDownY - event.getY()) < -30 * AppConfig.density) {
					this.touchListener.onSlideDown();
				}
			}

			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * On touchstart the page walks from the target up to body, checking each element's opening tag
	 * for swipe, slide, gallery, transition or x-progress. TextSelection.prevent gets one string
	 * argument on a match and another when none matches.
	 */
	public void injectTouchListener() {
		loadUrl("javascript:document.body.addEventListener(\"touchstart\", function(e){var el = e.target;\n"
				+ "var stop=0;\n"
				+ "while(!stop && el.tagName.toLowerCase() != 'body') {\n"
				+ "var content = el.outerHTML;\n"
				+ "var head = content.substring(0, content.indexOf('>')).toLowerCase();\n"
				+ "if(head.indexOf('swipe') >= 0 || head.indexOf('slide')>=0 || head.indexOf('gallery')>=0 ||"
				+ " head.indexOf('transition') >=0 || head.indexOf('x-progress') >= 0) {\n"
				+ "TextSelection.prevent('123');\n"
				+ // 禁止
				"stop = 1;\n" + "} else {\n" + "el = el.parentNode;\n" + "}\n"
				+ "}\n" + "if(!stop) {TextSelection.prevent('321');}\n"
				+ "  });");
	}

	public void setActionItemClickListener(ActionItemClickListener listener) {
		this.actionItemClickListener = listener;
	}

	/**
	 * Types 0, 1 and 2 choose a color, and any other value keeps the default. The style is added
	 * only when no element with that id exists, so a new color needs removeProtectColor first.
	 */
	public void setProtectBgColor(int selectedBgType) {
		String color = "#acd579"; // 默认
		switch (selectedBgType) {
		case 0:
			color = "#acd579";
			break;

		case 1:
			color = "#cce8cf";
			break;

		case 2:
			color = "#f0e68c"; // 护眼豆沙绿
			break;
		}

		String scriptSetBgColor = "javascript:if(!document.getElementById('protect_color_css')){var head = document.getElementsByTagName('HEAD').item(0)\n"
				+ "var style = document.createElement('style')\n"
				+ "style.id='protect_color_css'\n"
				+ "style.type = 'text/css'\n"
				+ "style.innerText=\"*{background-color:"
				+ color
				+ " !important;}\"\n" + "head.appendChild(style)}";

		try {
			loadUrl("javascript:" + scriptSetBgColor);
		} catch (Exception e) {

		}
	}

	public void setSizeChangeListener(ScrollListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	public void setTouchListener(TouchGestureCallback touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Loading stops, then JavaScript timers and the WebView lifecycle pause; resumeWebView undoes
	 * both.
	 */
	@Override
	public void stopLoading() {
		super.stopLoading();
		pauseTimers();
		invokeWebViewMethod("onPause");
	}

}
