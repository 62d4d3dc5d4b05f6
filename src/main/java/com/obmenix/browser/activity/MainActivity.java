/*
 * Runs the browser screen: it keeps the open tabs in the static list tabs, shows the current tab
 * in tabPager, and routes typed addresses, intents, scan results and menu picks through loadUrl.
 * onCreate must build the views, the menu and the pager before naviListener.select(0), which shows
 * the first tab and calls pageListener. Settings live in the "browser_setting" preferences; they
 * are read again in onResume and after persistSetting, and applySettings pushes them to the window
 * and to every web view. Each web view made by createWebView reports page starts, titles, icons
 * and downloads back here, but it only changes the title bar while the pager shows that view.
 */
package com.obmenix.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItemTag;
import com.obmenix.browser.download.core.DownloadTaskManager;
import com.obmenix.browser.menu.QrMenu;
import com.obmenix.browser.menu.ShareMenu;
import com.obmenix.browser.service.BackService;
import com.obmenix.browser.tabs.TabItem;
import com.obmenix.browser.ui.DialogBuilder;
import com.obmenix.browser.ui.EyeProtectDialog;
import com.obmenix.browser.ui.HomeNineView;
import com.obmenix.browser.utils.BrightnessHelper;
import com.obmenix.browser.webview.ApcWebView;
import com.obmenix.browser.webview.TouchGestureCallback;
import com.obmenix.browser.webview.WebViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The browser's main screen: title bar, tabs of web pages in a pager (page 0 the home grid, page 1
 * the most visited pages, pages 2 and up the tab's web views), toolbar and main menu.
 */
public class MainActivity extends BaseActivity {

	/** The open tabs; each holds its web views. */
	public static ArrayList<TabItem> tabs = new ArrayList<TabItem>();

	/** The address of the page shown last. */
	public static String currentUrl;

	/**
	 * The request code of the scanner; onActivityResult acts only on results that carry it.
	 */
	private static final int REQUEST_SCAN = 1;

	/** Text sizes of the positions of dialog_font_sizes. */
	private static final int[] TEXT_ZOOMS = { 50, 75, 100, 150, 200 };

	/** User agents of the positions of dialog_browser_modes; null keeps the web view's own. */
	private static final String[] USER_AGENTS = { null,
			"Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
			"Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Mobile/15E148 Safari/604.1" };

	/**
	 * Rebuilt from the preferences whenever the settings may have changed, so always read it here
	 * rather than keeping a copy.
	 */
	BrowserSettings appSettings;
	WebViewPager tabPager;
	BrowseHistoryStore historyStore;
	PopupWindow popupMenu;
	ImageView faviconView;
	TabNavigator naviListener = new TabNavigator();

	ImageView screenshotView;
	Button modeButton;
	Button shareButton;
	Button saveButton;
	/**
	 * Set when the screenshot panel opens.
	 */
	boolean menuShown;
	Bitmap screenshotBitmap;
	File screenshotFile;

	/**
	 * Always one of the entries of tabs; TabNavigator.select assigns it.
	 */
	private TabItem currentTab;
	private HomeNineView homeView;
	private ListView naviView;
	private EditText titleText;
	private View titleBar;
	private View toolbar;
	private Button tabButton;
	private View screenshotPanel;
	private View exitPanel;
	private ToolbarClickListener toolbarListener;
	private PageChangeListener pageListener;

	/**
	 * Switches between the tabs.
	 */
	class TabNavigator {

		/**
		 * The index must be valid in tabs. The pager is refilled before pageListener sees the page
		 * it now shows, and the tab button count is updated last.
		 */
		void select(int index) {
			currentTab = tabs.get(index);
			tabPager.setData(currentTab);
			tabPager.refreshPages();
			pageListener.onPageSelected(tabPager.getCurrentItem());
			refreshTabBar();
		}
	}

	/**
	 * Stores a setting in prefs "browser_setting" (type 0 the flag, 1 the value) and applies the
	 * settings again.
	 */
	static void persistSetting(MainActivity activity, int type, String key, boolean flag, int value) {
		// For example persistSetting(a, 0, "load_image", false, 0) stores the flag, while type 1
		// stores value under key.
		SharedPreferences.Editor editor = activity.getSharedPreferences("browser_setting", MODE_PRIVATE).edit();
		if (type == 0) {
			editor.putBoolean(key, flag);
		} else {
			editor.putInt(key, value);
		}
		// commit writes synchronously, so the BrowserSettings built on the next line already reads
		// the new value.
		editor.commit();
		activity.appSettings = new BrowserSettings(activity);
		activity.applySettings();
	}

	/**
	 * Writes the bitmap as a JPEG file into the screenshot folder; null when that fails.
	 */
	static File saveScreenshot(Activity activity, Bitmap bitmap) {
		try {
			// The folder is made on first use; any failure up to here ends in null.
			File dir = new File(Environment.getExternalStorageDirectory(), "apc/ApcBrowser/screenshots");
			if (!dir.exists() && !dir.mkdirs()) {
				return null;
			}
			// The name carries the current milliseconds, such as screenshot_1700000000000.jpg, so
			// each save gets a new file.
			File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// The stream is closed in finally, both when compress fails and when it throws.
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return null;
				}
			} finally {
				out.close();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Read before any web view exists, because createWebView and applySettings need it.
		appSettings = new BrowserSettings(this);
		historyStore = BrowseHistoryStore.getInstance();

		titleBar = findViewById(R.id.title_bar);
		toolbar = findViewById(R.id.toolbar);
		faviconView = (ImageView) findViewById(R.id.favicon);
		titleText = (EditText) findViewById(R.id.title_text);
		titleText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// A soft keyboard action comes with a null event, and a hardware Enter comes as two
			// events; either way the address opens once.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A key's Enter comes as key-down and key-up; it loads once.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					openTypedAddress();
				}
				return true;
			}
		});
		findViewById(R.id.title_go).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openTypedAddress();
			}
		});

		toolbarListener = new ToolbarClickListener(this);
		findViewById(R.id.toolbar_back).setOnClickListener(toolbarListener);
		findViewById(R.id.toolbar_forward).setOnClickListener(toolbarListener);
		findViewById(R.id.toolbar_home).setOnClickListener(toolbarListener);
		tabButton = (Button) findViewById(R.id.list_share);
		tabButton.setOnClickListener(toolbarListener);
		findViewById(R.id.toolbar_menu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Placed at the bottom, raised by the toolbar height so that it sits above the
				// toolbar.
				popupMenu.showAtLocation(v, Gravity.BOTTOM, 0, toolbar.getHeight());
			}
		});
		// Must run before any back press or panel clearing, because those read popupMenu.
		createMainMenu();

		screenshotPanel = findViewById(R.id.screenshot_panel);
		screenshotView = (ImageView) findViewById(R.id.screenshot_view);
		ScreenshotClickListener screenshotListener = new ScreenshotClickListener(this);
		modeButton = (Button) findViewById(R.id.screenshot_mode);
		modeButton.setOnClickListener(screenshotListener);
		shareButton = (Button) findViewById(R.id.screenshot_share);
		shareButton.setOnClickListener(screenshotListener);
		saveButton = (Button) findViewById(R.id.screenshot_save);
		saveButton.setOnClickListener(screenshotListener);

		exitPanel = findViewById(R.id.exit_panel);
		findViewById(R.id.exit_clear).setOnClickListener(new ExitClickListener(this));
		findViewById(R.id.exit_keep).setOnClickListener(new ClearAndExitListener(this));
		findViewById(R.id.exit_cancel).setOnClickListener(new SimpleClickListener(this));

		// Made before refreshSkin, which redraws it, and before the pager gets it as its first
		// page.
		homeView = (HomeNineView) getLayoutInflater().inflate(R.layout.home_nine, null);
		homeView.setListener(new HomeMenuListener(this));
		naviView = new ListView(this);
		naviView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				loadUrl(((HomeItemTag) parent.getItemAtPosition(position)).getUrl(), -1);
			}
		});
		tabPager = (WebViewPager) findViewById(R.id.main_pager);
		tabPager.setPageViews(homeView, naviView);
		// Set before the first select, which calls it directly.
		pageListener = new PageChangeListener(this);
		tabPager.setOnPageChangeListener(pageListener);

		// tabs is static; it is empty at first start and after onDestroy, so the screen always
		// opens with at least one tab.
		if (tabs.isEmpty()) {
			tabs.add(new TabItem());
		}
		naviListener.select(0);
		// Needs titleBar, toolbar and homeView, so it runs after they are found.
		refreshSkin();
		if (AppConfig.nightMode) {
			enableNightMode();
		}

		// The service is started only on a fresh start, not when the screen is rebuilt from saved
		// state.
		if (savedInstanceState == null) {
			startService(new Intent(this, BackService.class));
		}
		// Runs last, because loading an address needs currentTab and the pager.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls see the newest intent.
		setIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so changes saved elsewhere reach the web views and window.
		appSettings = new BrowserSettings(this);
		applySettings();
		refreshNavigation();
	}

	/**
	 * The tabs belong to this screen: a start after it shows one new tab.
	 */
	@Override
	protected void onDestroy() {
		// Every web view is destroyed and the list emptied, so a later start shows one new tab.
		for (TabItem tab : tabs) {
			destroyWebViews(tab);
		}
		tabs.clear();
		currentUrl = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			loadUrl(data.getStringExtra("SCAN_RESULT"), -1);
		}
	}

	@Override
	public void onBackPressed() {
		WebView webview = tabPager.getCurrentWebView();
		// Order matters: back closes an open panel or menu first, then goes back in the page or
		// the pager, and only then shows the exit panel.
		if (popupMenu.isShowing() || screenshotPanel.getVisibility() == View.VISIBLE
				|| exitPanel.getVisibility() == View.VISIBLE) {
			clearPanels();
		} else if (tabPager.canGoBack() || (tabPager.isShowingWebPage() && webview != null && webview.canGoBack())) {
			goBack();
		} else {
			showPageMenu();
		}
	}

	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		// A home update refreshes the grid and shows the home page before any address below is
		// loaded.
		if (intent.getBooleanExtra("updateHome", false)) {
			refreshHome();
			tabPager.showHomePage(false);
		}
		if (intent.hasExtra("newVer")) {
			new DialogBuilder(this).setTitle("发现新版本")
					.setMessage(intent.getStringExtra("updateInfo"))
					.setPositiveButton("升级", new UrlOpenListener(this, intent.getStringExtra("appUrl")))
					.setNegativeButton("取消", null).create().show();
		}
		// The "url" extra wins over "history_url", which wins over the data of a VIEW intent; when
		// none is there nothing loads.
		String url = intent.getStringExtra("url");
		if (url == null) {
			url = intent.getStringExtra("history_url");
		}
		if (url == null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			url = intent.getData().toString();
		}
		if (url != null) {
			loadUrl(url, -1);
		}
	}

	private void createMainMenu() {
		View menuView = getLayoutInflater().inflate(R.layout.main_menu, null);
		View.OnClickListener itemListener = new View.OnClickListener() {
			public void onClick(View v) {
				popupMenu.dismiss();
				toolbarListener.onClick(v);
			}
		};
		// Each item goes to toolbarListener after the menu closes, which picks the action by the
		// view's id.
		int[] ids = { R.id.night_mode, R.id.menu_refresh, R.id.enable_fullscreen, R.id.set_homeurl,
				R.id.main_rotate_screen, R.id.enable_load_image, R.id.capture, R.id.my_download,
				R.id.background, R.id.brightness, R.id.scanqr, R.id.settings, R.id.open_history,
				R.id.enable_cookies, R.id.more_settings, R.id.exit };
		for (int id : ids) {
			menuView.findViewById(id).setOnClickListener(itemListener);
		}
		// Focusable, so the popup takes back presses and outside touches while it shows.
		popupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupMenu.setOutsideTouchable(true);
		popupMenu.setTouchInterceptor(new DismissOnTouchListener(this));
	}

	private void openTypedAddress() {
		loadUrl(titleText.getText().toString(), -1);
	}

	/**
	 * An address as typed gets http:// when it has no scheme; words become a search.
	 */
	static String toAddress(String text) {
		text = text.trim();
		// Addresses that already have a scheme or a listed prefix are kept as they are.
		if (text.contains("://") || text.startsWith("javascript:") || text.startsWith("about:")
				|| text.startsWith("mailto:") || text.startsWith("tel:")) {
			return text;
		}
		if (text.contains(".") && !text.contains(" ")) {
			return "http://" + text;
		}
		// Any other text becomes a search; "hello world" is encoded as hello+world in the word
		// parameter.
		try {
			return "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=" + URLEncoder.encode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			return "http://m.baidu.com/s?word=" + text;
		}
	}

	/**
	 * Loads the address into the current web view of tab index (-1: the current tab), making the
	 * web view when the tab has none, and shows that page. An empty address loads nothing.
	 */
	public void loadUrl(String url, int index) {
		// null, "" and blank text return at once, leaving the tab unchanged.
		if (url == null || url.trim().length() == 0) {
			return;
		}
		url = toAddress(url);
		// A non-negative index must be valid in tabs.
		TabItem tab = index < 0 ? currentTab : tabs.get(index);
		// A tab gets its first web view on its first load, and that view becomes its current one.
		if (tab.getWebViews().isEmpty()) {
			tab.getWebViews().add(createWebView());
			tab.setCurrentIndex(0);
		}
		WebView webview = tab.getWebViews().get(tab.getCurrentIndex());
		webview.loadUrl(url);
		tab.setPageType(2);
		// Only the tab being shown updates currentUrl, the pager and the title bar; a background
		// tab loads silently.
		if (tab == currentTab) {
			currentUrl = url;
			tabPager.refreshPages();
			setTitleText(url);
		}
	}

	public void openUrl(String url) {
		loadUrl(url, -1);
	}

	/**
	 * Opens the address in the current tab; the page's title, referer and extra data are not
	 * needed to load it.
	 */
	public void openUrl(String url, String title, String referer, String extra) {
		loadUrl(url, -1);
	}

	/**
	 * Opens the address in a new tab, which is shown unless it opens in the background.
	 */
	public void openInNewTab(String url, boolean background) {
		// The tab is added before loading because loadUrl finds it by its index, the last one.
		TabItem tab = new TabItem();
		tabs.add(tab);
		loadUrl(url, tabs.size() - 1);
		// Shown tabs are selected, which also refreshes the tab button; a background tab only
		// needs the count updated below.
		if (!background) {
			naviListener.select(tabs.size() - 1);
		}
		refreshTabBar();
	}

	/**
	 * Closes the current tab; the one before it is shown, or a new empty tab when none is left.
	 */
	public void closeCurrentTab() {
		// The index is taken before removal so that the previous tab can be chosen.
		int index = tabs.indexOf(currentTab);
		destroyWebViews(currentTab);
		tabs.remove(currentTab);
		if (tabs.isEmpty()) {
			tabs.add(new TabItem());
		}
		// Closing tab 3 shows tab 2; closing tab 0 shows the new first tab at 0.
		naviListener.select(Math.max(index - 1, 0));
	}

	private static void destroyWebViews(TabItem tab) {
		for (WebView webview : tab.getWebViews()) {
			webview.destroy();
		}
	}

	public void refreshHome() {
		homeView.refresh();
	}

	void refreshNavigation() {
		// The list is rebuilt from the history store on every call, and each row shows the item's
		// title instead of its toString.
		naviView.setAdapter(new ArrayAdapter<HomeItemTag>(this, android.R.layout.simple_list_item_1,
				historyStore.getItems(0)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(getItem(position).getTitle());
				return view;
			}
		});
	}

	private WebView createWebView() {
		final ApcWebView webview = new ApcWebView(this);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Events of web views the pager does not show leave the title bar and favicon
				// alone.
				if (view == tabPager.getCurrentWebView()) {
					currentUrl = url;
					setTitleText(url);
					if (favicon != null) {
						faviconView.setImageBitmap(favicon);
					} else {
						faviconView.setImageResource(R.drawable.default_icon);
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// An empty title keeps the address shown by onPageStarted.
				if (view == tabPager.getCurrentWebView() && !TextUtils.isEmpty(view.getTitle())) {
					setTitleText(view.getTitle());
				}
				// A negative background type, -1 by default, means no eye-protect colour.
				if (appSettings.backgroundType >= 0) {
					((ApcWebView) view).setProtectBgColor(appSettings.backgroundType);
				}
				// a new page gets the touch script again at its first touch
				((ApcWebView) view).scriptInjected = false;
				// Traceless browsing records no visit.
				if (!appSettings.traceless && url != null && !url.startsWith("javascript:")) {
					historyStore.recordVisit(view.getTitle(), url);
				}
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (view == tabPager.getCurrentWebView()) {
					setTitleText(title);
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				if (view == tabPager.getCurrentWebView()) {
					faviconView.setImageBitmap(icon);
				}
			}
		});
		webview.setDownloadListener(new android.webkit.DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Downloads go to the download task manager instead of the web view; the user
				// agent and length are not passed on.
				DownloadTaskManager.getInstance().startTask(url, contentDisposition, mimetype);
				Toast.makeText(MainActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
			}
		});
		webview.setTouchListener(new TouchGestureCallback() {
			public void onScrollStart() {
			}

			public void onScrollEnd() {
			}

			// Touching the page closes the menu and panels.
			public void onTouchDown(MotionEvent ev) {
				clearPanels();
			}

			public void onTouchMove(MotionEvent ev) {
			}

			public void onTouchUp(MotionEvent ev) {
			}

			// In fullscreen the toolbar hides while the page is pushed up and comes back when
			// it is pulled down.
			public void onSlideUp() {
				if (appSettings.fullscreen) {
					toolbar.setVisibility(View.GONE);
				}
			}

			// Pulling down always brings the toolbar back, with or without fullscreen.
			public void onSlideDown() {
				toolbar.setVisibility(View.VISIBLE);
			}
		});
		webview.setActionItemClickListener(new WebMenuClickListener(this));
		// A new web view gets the current settings at once, since applySettings() only reaches
		// views already in tabs.
		applySettings(webview);
		return webview;
	}

	/**
	 * Applies the stored settings to the window and to every web view.
	 */
	void applySettings() {
		// Web views of all tabs, not only the shown one, get the settings.
		for (TabItem tab : tabs) {
			for (WebView webview : tab.getWebViews()) {
				applySettings(webview);
			}
		}
		// 1 fixes portrait, 2 landscape, any other value lets the system choose.
		switch (appSettings.rotateScreen) {
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
		// Fullscreen applies only while a web page is shown; the home and visited pages keep the
		// bars.
		if (appSettings.fullscreen && tabPager.isShowingWebPage()) {
			enterFullscreen();
		} else {
			exitFullscreen();
		}
	}

	private void applySettings(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setLoadsImagesAutomatically(appSettings.loadImage);
		settings.setBlockNetworkImage(!appSettings.loadImage);
		settings.setJavaScriptEnabled(appSettings.jsEnabled);
		// fontSize is clamped to the table: 2 gives 100, 7 gives 200, -1 gives 50.
		settings.setTextZoom(TEXT_ZOOMS[Math.max(0, Math.min(appSettings.fontSize, TEXT_ZOOMS.length - 1))]);
		settings.setSaveFormData(appSettings.saveFormData);
		settings.setSavePassword(appSettings.rememberPassword);
		// The cookie setting is process-wide, so each web view sets the same flag.
		CookieManager.getInstance().setAcceptCookie(appSettings.enableCookie);
		settings.setJavaScriptCanOpenWindowsAutomatically(!appSettings.rejectPopup);
		settings.setPluginState(appSettings.enablePlugin ? WebSettings.PluginState.ON : WebSettings.PluginState.OFF);
		// browserMode is clamped the same way, so an out-of-range mode never indexes past the
		// table.
		settings.setUserAgentString(USER_AGENTS[Math.max(0, Math.min(appSettings.browserMode, USER_AGENTS.length - 1))]);
	}

	void setTitleText(String text) {
		titleText.setText(text);
	}

	/**
	 * The tab button shows how many tabs are open.
	 */
	void refreshTabBar() {
		// With three tabs the button reads the windows string followed by "(3)".
		tabButton.setText(getString(R.string.windows) + "(" + tabs.size() + ")");
	}

	/**
	 * Colours the title bar and toolbar with the chosen skin, or dark in night mode, and redraws
	 * the home grid.
	 */
	void refreshSkin() {
		int[] colors = { R.color.theme_0, R.color.theme_1, R.color.theme_2, R.color.theme_3, R.color.theme_4, R.color.theme_5 };
		// Night mode overrides the skin; a skin type outside 0 to 5 falls back to skin 0.
		int color = AppConfig.nightMode ? 0xff101318
				: getResources().getColor(colors[AppConfig.skinType >= 0 && AppConfig.skinType < colors.length ? AppConfig.skinType : 0]);
		titleBar.setBackgroundColor(color);
		toolbar.setBackgroundColor(color);
		homeView.refresh();
	}

	/**
	 * Night mode dims the window.
	 */
	void enableNightMode() {
		// Sets a fixed low brightness level of 10 through BrightnessHelper.
		BrightnessHelper.setBrightness(this, 10);
	}

	void disableNightMode() {
		BrightnessHelper.resetBrightness(this);
	}

	void enterFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		titleBar.setVisibility(View.GONE);
	}

	void exitFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		titleBar.setVisibility(View.VISIBLE);
		toolbar.setVisibility(View.VISIBLE);
	}

	/**
	 * The web page's own history first, then the pager's pages.
	 */
	void goBack() {
		WebView webview = tabPager.getCurrentWebView();
		// Same order as back, mirrored: the page's own forward history first, then the pager.
		if (tabPager.isShowingWebPage() && webview != null && webview.canGoBack()) {
			webview.goBack();
		} else {
			tabPager.goBack();
		}
	}

	void goForward() {
		WebView webview = tabPager.getCurrentWebView();
		if (tabPager.isShowingWebPage() && webview != null && webview.canGoForward()) {
			webview.goForward();
		} else {
			tabPager.goForward();
		}
	}

	void goHome() {
		tabPager.showHomePage(true);
	}

	/**
	 * Opens the screenshot panel with a picture of the visible screen.
	 */
	void takeScreenshot() {
		// Panels are hidden before the capture so that they are not drawn into the picture.
		clearPanels();
		enterFullPageMode();
		menuShown = true;
		modeButton.setText("\u5168\u90e8\u7f51\u9875");
		// Cleared so that a new shot starts with no saved file.
		screenshotFile = null;
		screenshotPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Captures the visible screen below the panels.
	 */
	void enterFullPageMode() {
		View content = (View) tabPager.getParent();
		// Each side is at least 1 pixel, because createBitmap rejects a zero size before layout.
		screenshotBitmap = Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1),
				Bitmap.Config.RGB_565);
		content.draw(new Canvas(screenshotBitmap));
		screenshotView.setImageBitmap(screenshotBitmap);
	}

	/**
	 * The list of tabs; picking one switches to it.
	 */
	void showWebMenu() {
		// One entry per tab, numbered from 1, and the menu marks the current tab.
		String[] titles = new String[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			TabItem tab = tabs.get(i);
			WebView webview = tab.getWebViews().isEmpty() ? null : tab.getWebViews().get(tab.getCurrentIndex());
			// The title falls back to the address, and a tab without a web view shows the home
			// string.
			String title = webview == null ? null : (TextUtils.isEmpty(webview.getTitle()) ? webview.getUrl() : webview.getTitle());
			titles[i] = (i + 1) + ". " + (title == null ? getString(R.string.home) : title);
		}
		ShareMenu menu = new ShareMenu(this, titles, tabs.indexOf(currentTab));
		menu.setOnClickListener(new TabSelectListener(this, menu));
		menu.show(tabPager);
	}

	/**
	 * The font size chooser.
	 */
	void showSettings() {
		// The chooser opens on the stored font size position.
		QrMenu menu = new QrMenu(this, getResources().getStringArray(R.array.dialog_font_sizes), appSettings.fontSize);
		menu.setOnClickListener(new FontSizeClickListener(this, menu));
		menu.show(tabPager);
	}

	void showBackgroundChooser() {
		EyeProtectDialog dialog = new EyeProtectDialog(this);
		dialog.show(new BackgroundChoiceListener(this, dialog));
	}

	/**
	 * Brightness: a seek bar, an icon that toggles it, OK saves the level, the other button gives
	 * the brightness back to the system.
	 */
	void showLightSettings() {
		View view = getLayoutInflater().inflate(R.layout.dialog_light, null);
		ImageView icon = (ImageView) view.findViewById(R.id.light_icon);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.light_seekbar);
		seekBar.setProgress(AppConfig.lightLevel);
		// Level 0 shows the plain icon, any higher level the other one.
		icon.setImageResource(AppConfig.lightLevel > 0 ? R.drawable.light_1 : R.drawable.light);
		seekBar.setOnSeekBarChangeListener(new BrightnessChangeListener(this, icon));
		icon.setOnClickListener(new LightToggleListener(this, seekBar, icon));
		new DialogBuilder(this).setTitle(R.string.menu_brightness).setView(view)
				.setPositiveButton(R.string.ok, new LightLevelSaveListener(this, seekBar))
				.setNegativeButton(R.string.light_system, new SkinResetListener(this)).create().show();
	}

	/**
	 * Asks the scanner app for a QR code; its result is opened.
	 */
	void showQrCode() {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		// With no app for the scan intent a message is shown and nothing starts.
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.no_scanner, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, REQUEST_SCAN);
	}

	/**
	 * The exit panel.
	 */
	void showPageMenu() {
		// Other panels close first, so only the exit panel shows.
		clearPanels();
		exitPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * Safe to call with nothing open; each panel is simply hidden.
	 */
	void clearPanels() {
		if (popupMenu.isShowing()) {
			popupMenu.dismiss();
		}
		screenshotPanel.setVisibility(View.GONE);
		exitPanel.setVisibility(View.GONE);
	}
}
