/*
 * Runs the browser's settings screen. It shows a list of eight entries: the first three expand in
 * place into panels of toggles and spinners, and the rest start an update check, a reset dialog or
 * other activities. Each toggle or spinner change is written at once to the "browser_setting"
 * preferences and copied into the BrowserSettings object that loadSettings fills in onCreate.
 * onResume must run before any row is expanded, because its applySkin call sets the palette that
 * panels take their background and spinner drawables from. Only one panel is open at a time;
 * openedContainer tracks it, and the toggle fields point at the buttons of the latest inflated
 * panel.
 */
package com.obmenix.browser.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.api.model.HistoryStore;
import com.obmenix.browser.ui.BottomBar;
import com.obmenix.browser.ui.DialogBuilder;
import com.baidu.push.update.PushUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the back button, the panel toggles and the row labels, item clicks on the
 * menu list, and selections on all three spinners.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * onBackPressed routes through this button, so the back key and the title bar button both end
     * in finish().
     */
    private Button backButton;
    private View titleBar;
    /**
     * onCreate attaches animationListener to collapseAnimation but not to expandAnimation.
     */
    Animation collapseAnimation;
    Animation expandAnimation;
    private Button cookieToggle;
    private ProgressDialog progressDialog;
    private Button defaultBrowserToggle;
    private Button loadImageToggle;
    private Button remPassToggle;
    private Button formDataToggle;
    private Button clearDataButton;
    private Button jsEnableToggle;
    private Button pluginToggle;
    private Button popupBlockToggle;
    /**
     * Tapping either the label or the URL text opens the same home URL dialog.
     */
    TextView homeUrlLabel;
    TextView homeUrlView;
    /**
     * Built on the first tap of the home URL label and reused after that.
     */
    private BottomBar homeDialog;
    /**
     * Bound when homeDialog is built, and refilled with settings.homeUrl each time the dialog
     * opens.
     */
    EditText homeUrlInput;
    private ListView settingsList;
    /**
     * The row whose panel most recently started the collapse animation. The panel itself is not
     * removed in onItemClick.
     */
    ViewGroup expandedContainer;
    BrowserSettings settings;
    /**
     * The row whose panel was added last. Expanding another row removes this row's panel at once.
     */
    ViewGroup openedContainer;
    BrowseHistoryStore dataStore;
    HistoryStore historyStore;
    /**
     * Replaced with four fresh zero slots every time the clear-data dialog opens.
     */
    int[] clearChoices;
    /**
     * True between onResume and onPause; showProgress shows nothing while it is false.
     */
    private boolean isResumed;
    private LayoutInflater inflater;
    private Spinner modeSpinner;
    private Spinner fontSizeSpinner;
    private Spinner orientationSpinner;
    private ArrayAdapter modeAdapter;
    private ArrayAdapter fontSizeAdapter;
    private ArrayAdapter orientationAdapter;
    /**
     * Holds the AppConfig.skinType value last painted by applySkin. -1 means nothing has been
     * painted yet.
     */
    private int skinIndex = -1;
    /**
     * These values 0 to 4 match the first five positions handled in onItemClick.
     */
    private final int PRIVACY_ITEM;
    private final int BROWSING_ITEM;
    private final int PAGE_ITEM;
    private final int UPDATE_ITEM;
    private final int RESTORE_ITEM;
    /**
     * Palette layout: index 1 is the title bar color, 3 is the expanded panel background and 4 is
     * the spinner background drawable. This class reads only indices 1, 3 and 4.
     */
    private final int[] skinPaletteDefault;
    private final int[] skinPaletteOcean;
    private final int[] skinPaletteForest;
    private final int[] skinPaletteSunset;
    private final int[] skinPaletteSpring;
    private final int[] skinPaletteMint;
    /**
     * Stays null until applySkin first runs in onResume. onItemClick reads currentPalette[3] and
     * [4], so it depends on that call having happened.
     */
    private int[] currentPalette;
    private Animation.AnimationListener animationListener;
    /**
     * Created in the constructor with a reference to this activity.
     */
    private Handler handler;

    /**
     * The final fields are assigned here rather than at their declarations. The listener and the
     * handler both receive this activity.
     */
    public MoreActivity() {
        PRIVACY_ITEM = 0;
        BROWSING_ITEM = 1;
        PAGE_ITEM = 2;
        UPDATE_ITEM = 3;
        RESTORE_ITEM = 4;
        skinPaletteDefault = new int[] {
            0, R.color.titlebar_default, R.color.home_background, R.color.panel_default, R.drawable.spinner_bg_default
        };
        skinPaletteOcean = new int[] {
            0, R.color.titlebar_ocean, R.color.skin_content_ocean, R.color.panel_ocean, R.drawable.spinner_bg_ocean
        };
        skinPaletteForest = new int[] {
            0, R.color.titlebar_forest, R.color.skin_content_white, R.color.panel_forest, R.drawable.spinner_bg_forest
        };
        skinPaletteSunset = new int[] {
            0, R.color.titlebar_sunset, R.color.skin_content_white, R.color.panel_sunset, R.drawable.spinner_bg_sunset
        };
        skinPaletteSpring = new int[] {
            0, R.color.titlebar_spring, R.color.skin_content_white, R.color.panel_spring, R.drawable.spinner_bg_default
        };
        skinPaletteMint = new int[] {
            0, R.color.titlebar_mint, R.color.skin_content_white, R.color.panel_spring, R.drawable.spinner_bg_default
        };
        currentPalette = null;
        clearChoices = new int[4];
        animationListener = new AnimationEndListener(this);
        handler = new UpdateCheckHandler(this);
    }

    /**
     * type selects the stored value: 0 stores boolValue, 1 stores intValue, 2 stores stringValue.
     * Any other value commits an empty edit. commit writes synchronously.
     */
    final void saveSetting(int type, String key, boolean boolValue, int intValue, String stringValue) {
        // This is the same preferences file that loadSettings reads and resetSettings clears, so
        // the keys used here must match theirs.
        SharedPreferences.Editor editor = getSharedPreferences("browser_setting", MODE_PRIVATE).edit();
        switch (type) {
        case 0:
            editor.putBoolean(key, boolValue);
            break;

        case 1:
            editor.putInt(key, intValue);
            break;

        case 2:
            editor.putString(key, stringValue);
            break;
        }
        editor.commit();
    }

    /**
     * 临时启用FakeBrowser组件并弹出浏览器选择，随后启动指定的Activity。
     */
    private void relaunchAsBrowser(Context context, Class activityClass) {
        // FakeBrowser is enabled only between these two setComponentEnabledSetting calls, which
        // surround the single VIEW launch. DONT_KILL_APP keeps this process running across both
        // changes.
        ComponentName fakeBrowser = new ComponentName(getPackageName(), FakeBrowser.class.getName());
        getPackageManager().setComponentEnabledSetting(fakeBrowser,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        launchBrowser(context);
        // COMPONENT_ENABLED_STATE_DEFAULT returns the component to whatever its manifest declares,
        // not to a forced disabled state.
        getPackageManager().setComponentEnabledSetting(fakeBrowser,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        // Starts activityClass after the browse intent has been sent. setDefaultBrowser passes
        // MoreActivity here.
        context.startActivity(new Intent(context, activityClass));
    }

    private void setToggleIcon(ImageView icon, boolean up) {
    	// The up arrow marks a collapsed row and the down arrow an expanded one; onItemClick
    	// passes false when it opens a panel.
    	icon.setImageResource(up ? R.drawable.utils_arrow_up : R.drawable.utils_arrow_down);
    }

    /**
     * 跳转到浏览器，并加载指定URL
     */
    void openMainWithUrl(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        // With a null url, MainActivity starts with no "url" extra and no action.
        if(url != null) {
            intent.putExtra("url", url);
            intent.setAction(Intent.ACTION_VIEW);
        }
        startActivity(intent);
    }

    /**
     * 发现新版本时弹出提示框
     */
    void showUpdateDialog(String description, String downloadUrl) {
        // The positive button's listener is built with this activity and the download URL. The
        // negative button gets a null listener.
        new DialogBuilder(this)
                .setTitle("发现新版本")
                .setMessage(description)
                .setPositiveButton("升级", new HistoryDeleteListener(this, downloadUrl))
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

   /**
    * 设置或取消APC浏览器为默认浏览器
    */
    private void setDefaultBrowser(boolean enable) {
        // clearPackagePreferredActivities removes every preferred-activity mapping held by this
        // package, not only the one for http links.
        if(!enable) {
            getPackageManager().clearPackagePreferredActivities(getPackageName());
        } else {
            // If some component is already the preferred http viewer, relaunchAsBrowser sends a
            // browse intent and reopens MoreActivity first. launchBrowser below then sends the
            // browse intent again in either case.
            if(getDefaultBrowserComponent()!=null)
            {
               relaunchAsBrowser(this, MoreActivity.class);
            }
            launchBrowser(this);
            Toast.makeText(this, "请选中\"默认发送\"复选框并点击APC浏览器选项", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 皮肤变化时重新设置标题栏颜色
     */
    private void applySkin() {
    	// skinIndex starts at -1, so the first call always applies a palette. Later calls do
    	// nothing unless AppConfig.skinType changed.
    	if(skinIndex!=AppConfig.skinType){
	        // Any skinType outside 0 to 5 falls through to the default palette. For example,
	        // skinType 3 picks the sunset palette, whose index 1 colors the title bar.
	        switch(AppConfig.skinType) {
	        default:
	        case 0:
	            currentPalette = skinPaletteDefault;
	            break;
	        case 1:
	            currentPalette = skinPaletteOcean;
	            break;
	        case 2:
	            currentPalette = skinPaletteForest;
	            break;
	        case 3:
	            currentPalette = skinPaletteSunset;
	            break;
	        case 4:
	            currentPalette = skinPaletteSpring;
	            break;
	        case 5:
	            currentPalette = skinPaletteMint;
	            break;
	        }
	        findViewById(R.id.more_titlebar).setBackgroundColor(getResources().getColor(currentPalette[1]));
	        // The padding is cleared after the color is set.
	        findViewById(R.id.more_titlebar).setPadding(0, 0, 0, 0);
	        // Recording the painted value makes later onResume calls skip repainting until the
	        // skin changes.
	        skinIndex = AppConfig.skinType;
    	}
       
    }

    /**
     * 屏幕旋转设置
     */
    private void applyOrientation() {
        // rotateScreen is the position chosen in the orientation spinner. Values other than 0, 1
        // and 2 leave the requested orientation untouched.
        switch(settings.rotateScreen) {
        default:
            break;
        // Position 0 releases the lock on the window but does not write
        // AppConfig.orientationLocked.
        case 0:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            break;
        case 1:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppConfig.orientationLocked = true;
            return;
        case 2:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppConfig.orientationLocked = true;
            return;
        }
    }

    final void loadSettings() {
        // A new settings object is made on every call. Missing keys, for example after
        // resetSettings removes them, take the defaults below.
        settings = new BrowserSettings(this);
        SharedPreferences sharedpreferences = getSharedPreferences("browser_setting", MODE_PRIVATE);
        settings.browserMode = sharedpreferences.getInt("browser_mode", 0);
        settings.loadImage = sharedpreferences.getBoolean("load_image", true);
        settings.jsEnabled = sharedpreferences.getBoolean("js_enable", true);
        settings.rememberPassword = sharedpreferences.getBoolean("rem_pass", true);
        settings.saveFormData = sharedpreferences.getBoolean("save_formdata", true);
        settings.enableCookie = sharedpreferences.getBoolean("enable_cookie", true);
        // This stored value is replaced in memory by refreshDefaultBrowserState on every onResume.
        settings.defaultBrowser = sharedpreferences.getBoolean("default_browser", false);
        settings.defaultSearch = sharedpreferences.getInt("default_search", 0);
        settings.fontSize = sharedpreferences.getInt("font_size", 2);
        settings.rejectPopup = sharedpreferences.getBoolean("reject_popup", true);
        settings.rotateScreen = sharedpreferences.getInt("rotate_screen", 0);
        // Stays null until a home URL has been saved. Case 1 of onItemClick hides the URL text
        // when it is null or empty.
        settings.homeUrl = sharedpreferences.getString("home_url", null);
        settings.enablePlugin = sharedpreferences.getBoolean("enable_plugin", true);
    }

    /**
     * 根据系统当前的默认浏览器刷新开关状态
     */
    private void refreshDefaultBrowserState() {
    	ComponentName componentname = getDefaultBrowserComponent();
        // The toggle counts as on only if the preferred http viewer belongs to this package. When
        // no preferred viewer exists, it is off. The result is kept in memory and not written to
        // preferences.
        if(componentname == null || !componentname.getPackageName().equals(getPackageName())) {
           settings.defaultBrowser = false;
           
        } else {
           settings.defaultBrowser = true;
        }
        // isShown is false when the browse panel is collapsed or was never inflated. In that case
        // the button takes its state from settings the next time the panel is built.
        if(defaultBrowserToggle!=null&&defaultBrowserToggle.isShown()){
       	 defaultBrowserToggle.setBackgroundResource(settings.defaultBrowser ? R.drawable.toggle_on
                 : R.drawable.toggle_off);
        }
        
    }

    /**
     * 清空设置，恢复默认值
     */
    final void resetSettings() {
        // Removing keys, rather than writing values, makes loadSettings return the default for
        // each one.
        SharedPreferences.Editor editor = getSharedPreferences("browser_setting", MODE_PRIVATE).edit();
        editor.remove("browser_mode");
        editor.remove("load_image");
        editor.remove("js_enable");
        editor.remove("rem_pass");
        editor.remove("save_formdata");
        editor.remove("enable_cookie");
        editor.remove("default_browser");
        editor.remove("default_search");
        editor.remove("font_size");
        editor.remove("reject_popup");
        editor.remove("rotate_screen");
        editor.remove("home_url");
        editor.remove("enable_plugin");
        editor.remove("auto_fullscreen");
        editor.remove("wuhen");
        editor.commit();
       
        // A second preferences file, "apcPre", holds the clear-data flags, night mode and skin
        // type, and these are reset here too.
        SharedPreferences.Editor appEditor = getSharedPreferences("apcPre", MODE_PRIVATE).edit();
        
        appEditor.remove("clearHistory");
        appEditor.remove("clearCache");
        appEditor.remove("clearRemember");
        appEditor.remove("night_mode");
        appEditor.remove("skin_type");
        appEditor.commit();
        
        // Setting skinType to 0 before applySkin repaints the title bar at once if another skin
        // was active. If the default skin was already active, applySkin does nothing.
        AppConfig.skinType=0;
        applySkin();
    }

    private void checkUpdate() {
        // The check runs through PushUpdate with the application context rather than this
        // activity, and with an icon resource.
        PushUpdate.update(this.getApplicationContext(), R.drawable.ic_push_update, true);
    }
    
    private void showClearDataDialog() {
        DialogBuilder dialogbuilder = new DialogBuilder(this);
        dialogbuilder.setTitle(R.string.tips);
        // All four entries start unchecked, and so do the choices the OK button reads.
        clearChoices = new int[4];
        // The item listener and the OK listener are both given this activity.
        dialogbuilder.setMultiChoiceItems(R.array.dialog_clear_browser_data, new boolean[] {
            false, false, false, false
        }, new CookieChoiceListener(this));
        dialogbuilder.setPositiveButton(R.string.ok, new ClearSelectedDataListener(this));
        dialogbuilder.setNegativeButton(R.string.cancel, null);
        dialogbuilder.create().show();
    }

    /**
     * 清除缓存
     */
    final void clearWebCache() {
    	// The WebView cache is shared by the whole application, so clearing it through a
    	// short-lived WebView covers every WebView. Passing true includes files on disk. The
    	// WebView is destroyed straight after.
    	WebView webview = new WebView(this);
        webview.clearCache(true);
        webview.destroy();
    }

    private ComponentName getDefaultBrowserComponent() {
        List<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
        List<ComponentName> preferredActivities = new ArrayList<ComponentName>();
        // Passing null as the package name fills both lists from all packages. The lists are
        // parallel: filter i belongs to component i.
        getPackageManager().getPreferredActivities(intentFilters, preferredActivities, null);
        for(int i = 0; i < preferredActivities.size(); i++) {
            IntentFilter filter = intentFilters.get(i);
            // Returns the first component whose filter handles VIEW on the http scheme, or null if
            // none matches.
            if(filter.hasAction(Intent.ACTION_VIEW) && filter.hasDataScheme("http")) {
                return preferredActivities.get(i);
            }
        }
        return null;
    }

    final void dismissProgress() {
        try {
        	// Any exception is ignored, including the null dereference when showProgress never
        	// created the dialog.
        	progressDialog.dismiss();
        } catch(Exception e) {
        }
    }

    final void showProgress() {
        try {
            // Showing only while resumed keeps the dialog off a paused activity.
            if(isResumed) {
                // The dialog is created once with its message and reused on later calls.
                if(progressDialog==null)
                {
                	progressDialog = new ProgressDialog(this);
                	progressDialog.setMessage("正在检查更新......");
                }  
                progressDialog.show();
            }
        } catch(Exception e) {
        }
    }

    /**
     * 通过VIEW意图打开当前网址
     */
    public void launchBrowser(Context context) {
        Intent intent = buildBrowseIntent();
        context.startActivity(intent);
    }

    public Intent buildBrowseIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(MainActivity.currentUrl != null ? MainActivity.currentUrl : "http://"), null);
        return intent;
    }

    public void onBackPressed() {
        // Passing backButton makes onClick take its first branch and finish the activity.
        onClick(backButton);
    }

    public void onClick(View view) {
        if(view == backButton) {
            finish();
            return;
        }
        if(view == defaultBrowserToggle) {
            // The drawable and the saved value both use the negated flag before the field flips.
            // Then setDefaultBrowser acts on the new value. For example, false gives toggle_on,
            // saves true, sets the field to true and calls setDefaultBrowser(true).
            defaultBrowserToggle.setBackgroundResource(!settings.defaultBrowser ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "default_browser", !settings.defaultBrowser, 0, null);
            settings.defaultBrowser = !settings.defaultBrowser;
            setDefaultBrowser(settings.defaultBrowser);
            return;
        }
        if(view == loadImageToggle) {
        	// The other toggles follow the same order: draw the new state, save it, then flip the
        	// in-memory flag.
        	loadImageToggle.setBackgroundResource(!settings.loadImage ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "load_image", !settings.loadImage, 0, null);
            settings.loadImage = !settings.loadImage;
            return;
        }
        if(view == remPassToggle) {
        	remPassToggle.setBackgroundResource(!settings.rememberPassword ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "rem_pass", !settings.rememberPassword, 0, null);
            settings.rememberPassword = !settings.rememberPassword;
            return;
        }
        if(view == formDataToggle) {
        	formDataToggle.setBackgroundResource(!settings.saveFormData ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "save_formdata", !settings.saveFormData, 0, null);
            settings.saveFormData = !settings.saveFormData;
            return;
        }
        if(view == cookieToggle) {
        	cookieToggle.setBackgroundResource(!settings.enableCookie ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "enable_cookie", !settings.enableCookie, 0, null);
            settings.enableCookie = !settings.enableCookie;
            return;
        }
        if(view == clearDataButton) {
            showClearDataDialog();
            return;
        }
        if(view == homeUrlLabel || view == homeUrlView) {
        	// The dialog, its layout and homeUrlInput are built together on the first tap only.
        	// The positive listener is built with this activity.
        	if(homeDialog==null){
        		DialogBuilder dialogbuilder = new DialogBuilder(this);
                dialogbuilder.setTitle("请输入主页的网址:");
                dialogbuilder.setPositiveButton( R.string.ok, new HomeUrlSaveListener(this));
                dialogbuilder.setNegativeButton( R.string.cancel, null);
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout inputLayout = (LinearLayout)layoutInflater.inflate(R.layout.dialog_input_text, null);
                homeUrlInput = (EditText)inputLayout.findViewById(R.id.edit_input);
                dialogbuilder.setView(inputLayout);
                homeDialog = dialogbuilder.create();
        	}
        	// Refilling on every open replaces text left over from an earlier, cancelled dialog
        	// with the stored URL.
        	homeUrlInput.setText(settings.homeUrl);
            homeDialog.show();
            return;
        }
        if(view == jsEnableToggle) {
            jsEnableToggle.setBackgroundResource(!settings.jsEnabled ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "js_enable", !settings.jsEnabled, 0, null);
            settings.jsEnabled = !settings.jsEnabled;
            return;
        }
        if(view == pluginToggle) {
            pluginToggle.setBackgroundResource(!settings.enablePlugin ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "enable_plugin", !settings.enablePlugin, 0, null);
            settings.enablePlugin = !settings.enablePlugin;
            return;
        }
        if(view == popupBlockToggle) {
            popupBlockToggle.setBackgroundResource(!settings.rejectPopup ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            saveSetting(0, "reject_popup", !settings.rejectPopup, 0, null);
            settings.rejectPopup = !settings.rejectPopup;
            return;
        }
        // Row labels carry their row as a tag, and the row's own tag is read as its list position.
        // Clicking a label forwards to onItemClick, so it behaves like tapping the row. Negative
        // positions are ignored.
        if(view.getTag() instanceof View) {
            View row = (View)view.getTag();
            if((Integer)row.getTag() >= 0) {
                onItemClick(null, row, (Integer)row.getTag(), 0L);
                return;
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept for inflating the expandable panels in onItemClick.
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.activity_more_main);
        settingsList = (ListView)findViewById(R.id.more_list);
        // The order of these labels fixes the positions handled by the switch in onItemClick.
        String as[] = {
           "隐私设置", "浏览设置", "网页设置", "检查更新", "恢复默认设置", "下载管理","新手引导" ,"关于我们"
        };
        SettingsMenuAdapter settingsmenuadapter = new SettingsMenuAdapter(this, as);
        settingsList.setAdapter(settingsmenuadapter);
        settingsList.setOnItemClickListener(this);
        titleBar = findViewById(R.id.more_titlebar);
        backButton = (Button)findViewById(R.id.more_back);
        backButton.setOnClickListener(this);
        dataStore = BrowseHistoryStore.getInstance();
       
        expandAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_up_in);
        collapseAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_up_out);
        // Only the collapse animation carries the listener; expanding needs no follow-up call.
        collapseAnimation.setAnimationListener(animationListener);
        // Settings are loaded here, before onResume and before any panel can read them.
        loadSettings();
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked view is the row container. Index 1 holds its panel while it is expanded.
        ViewGroup viewgroup = (ViewGroup)view;
        ImageView imageview = (ImageView)viewgroup.findViewById(R.id.item_toggle);
        switch(position) {
        case 0:
            // Collapse path: the arrow flips and the animation starts, but the panel stays in the
            // row. The row is saved in expandedContainer.
            if(viewgroup.getChildAt(1) != null) {
                setToggleIcon(imageview, true);
                viewgroup.getChildAt(1).startAnimation(collapseAnimation);
                expandedContainer = viewgroup;
                return;
            }
            // Another row's open panel is removed at once, without animation, so only one panel is
            // shown at a time.
            if(openedContainer != null && openedContainer.getChildAt(1) != null) {
                openedContainer.removeViewAt(1);
                setToggleIcon((ImageView)openedContainer.findViewById(R.id.item_toggle), true);
            }
            setToggleIcon(imageview, false);
            openedContainer = (ViewGroup)view;
            // attachToRoot is false so the row supplies layout params. The panel is added at index
            // 1 only after its buttons are set up.
            LinearLayout linearlayout = (LinearLayout)inflater.inflate(R.layout.activity_more_privacy, viewgroup, false);
            linearlayout.setBackgroundResource(currentPalette[3]);
            View view1 = viewgroup.findViewById(R.id.item_label);
            view1.setOnClickListener(this);
            // Tagging the label with the row lets onClick forward label taps back here.
            view1.setTag(view);
            // The toggle fields are rebound to the newly inflated buttons, because onClick
            // compares views against these fields.
            remPassToggle = (Button)linearlayout.findViewById(R.id.toggle_save_password);
            remPassToggle.setOnClickListener(this);
            remPassToggle.setBackgroundResource(settings.rememberPassword ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            clearDataButton = (Button)linearlayout.findViewById(R.id.toggle_clear_browse_data);
            clearDataButton.setOnClickListener(this);
            formDataToggle = (Button)linearlayout.findViewById(R.id.toggle_save_formdata);
            formDataToggle.setOnClickListener(this);
            formDataToggle.setBackgroundResource(settings.saveFormData ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            cookieToggle = (Button)linearlayout.findViewById(R.id.toggle_enable_cookies);
            cookieToggle.setOnClickListener(this);
            cookieToggle.setBackgroundResource(settings.enableCookie ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            viewgroup.addView(linearlayout, 1);
            linearlayout.startAnimation(expandAnimation);
            return;
        case 1:
            if(viewgroup.getChildAt(1) != null) {
                setToggleIcon(imageview, true);
                viewgroup.getChildAt(1).startAnimation(collapseAnimation);
                expandedContainer = viewgroup;
                return;
            }
            if(openedContainer != null && openedContainer.getChildAt(1) != null) {
                openedContainer.removeViewAt(1);
                setToggleIcon((ImageView)openedContainer.findViewById(R.id.item_toggle), true);
            }
            setToggleIcon(imageview, false);
            openedContainer = (ViewGroup)view;
            LinearLayout linearlayout1 = (LinearLayout)inflater.inflate(R.layout.activity_more_browse, viewgroup, false);
            linearlayout1.setBackgroundResource(currentPalette[3]);
            View view2 = viewgroup.findViewById(R.id.item_label);
            view2.setOnClickListener(this);
            view2.setTag(view);
            homeUrlLabel = (TextView)linearlayout1.findViewById(R.id.text_label);
            homeUrlLabel.setOnClickListener(this);
            homeUrlView = (TextView)linearlayout1.findViewById(R.id.text_home_url);
            homeUrlView.setOnClickListener(this);
            if(settings.homeUrl != null && settings.homeUrl.length() > 0) {
                homeUrlView.setVisibility(View.VISIBLE);
                homeUrlView.setText(settings.homeUrl);
            } else {
                homeUrlView.setVisibility(View.GONE);
            }
            defaultBrowserToggle = (Button)linearlayout1.findViewById(R.id.toggle_default_browser);
            defaultBrowserToggle.setOnClickListener(this);
            defaultBrowserToggle.setBackgroundResource(!settings.defaultBrowser ? R.drawable.toggle_off
                    : R.drawable.toggle_on);
            // Each spinner gets its listener before setSelection. When the restored position
            // equals the stored setting, onItemSelected finds no change and saves nothing.
            modeSpinner = (Spinner)linearlayout1.findViewById(R.id.spinner_browser_mode);
            modeSpinner.setBackgroundResource(currentPalette[4]);
            modeSpinner.setPrompt("选择浏览模式");
            modeSpinner.setOnItemSelectedListener(this);
            // Built once per activity from the string array and reused each time the panel is
            // inflated again.
            if(modeAdapter == null) {
                String as[] = getResources().getStringArray(R.array.dialog_browser_modes);
                ArrayList arraylist = new ArrayList();
                for(int j = 0; j < as.length; j++) {
                    arraylist.add(as[j]);
                }
                modeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arraylist);
                modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            modeSpinner.setAdapter(modeAdapter);
            modeSpinner.setSelection(settings.browserMode);
            orientationSpinner = (Spinner)linearlayout1.findViewById(R.id.spinner_orientation);
            orientationSpinner.setBackgroundResource(currentPalette[4]);
            orientationSpinner.setPrompt("选择屏幕方向");
            orientationSpinner.setOnItemSelectedListener(this);
            if(orientationAdapter == null) {
                String as1[] = getResources().getStringArray(R.array.dialog_orientations);
                ArrayList arraylist1 = new ArrayList();
                for(int k = 0; k < as1.length; k++) {
                    arraylist1.add(as1[k]);
                }
                orientationAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arraylist1);
                orientationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            orientationSpinner.setAdapter(orientationAdapter);
            orientationSpinner.setSelection(settings.rotateScreen);
            viewgroup.addView(linearlayout1, 1);
            linearlayout1.startAnimation(expandAnimation);
            return;
        case 2:
            if(viewgroup.getChildAt(1) != null) {
                setToggleIcon(imageview, true);
                viewgroup.getChildAt(1).startAnimation(collapseAnimation);
                expandedContainer = viewgroup;
                return;
            }
            if(openedContainer != null && openedContainer.getChildAt(1) != null) {
                openedContainer.removeViewAt(1);
                setToggleIcon((ImageView)openedContainer.findViewById(R.id.item_toggle), true);
            }
            setToggleIcon(imageview, false);
            openedContainer = (ViewGroup)view;
            LinearLayout linearlayout2 = (LinearLayout)inflater.inflate(R.layout.activity_more_page, viewgroup, false);
            // Like the other panels, it takes its background from palette index 3 and its spinner
            // drawables from index 4.
            linearlayout2.setBackgroundResource(currentPalette[3]);
            View view3 = viewgroup.findViewById(R.id.item_label);
            view3.setOnClickListener(this);
            view3.setTag(view);
            loadImageToggle = (Button)linearlayout2.findViewById(R.id.toggle_load_image);
            loadImageToggle.setOnClickListener(this);
            loadImageToggle.setBackgroundResource(settings.loadImage ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            fontSizeSpinner = (Spinner)linearlayout2.findViewById(R.id.spinner_font_size);
            fontSizeSpinner.setBackgroundResource(currentPalette[4]);
            fontSizeSpinner.setPrompt("选择字体大小");
            fontSizeSpinner.setOnItemSelectedListener(this);
            if(fontSizeAdapter == null) {
                String as2[] = getResources().getStringArray(R.array.dialog_font_sizes);
                ArrayList arraylist2 = new ArrayList();
                for(int k = 0; k < as2.length; k++) {
                    arraylist2.add(as2[k]);
                }
                fontSizeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arraylist2);
                fontSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            }
            fontSizeSpinner.setAdapter(fontSizeAdapter);
            fontSizeSpinner.setSelection(settings.fontSize);
            jsEnableToggle = (Button)linearlayout2.findViewById(R.id.toggle_enable_javascript);
            jsEnableToggle.setOnClickListener(this);
            jsEnableToggle.setBackgroundResource(settings.jsEnabled ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            pluginToggle = (Button)linearlayout2.findViewById(R.id.toggle_enable_plugin);
            pluginToggle.setOnClickListener(this);
            pluginToggle.setBackgroundResource(settings.enablePlugin ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            popupBlockToggle = (Button)linearlayout2.findViewById(R.id.toggle_reject_popup);
            popupBlockToggle.setOnClickListener(this);
            popupBlockToggle.setBackgroundResource(settings.rejectPopup ? R.drawable.toggle_on
                    : R.drawable.toggle_off);
            viewgroup.addView(linearlayout2, 1);
            linearlayout2.startAnimation(expandAnimation);
            return;
        case 3:
            // Unlike positions 0 to 2, positions 3 to 7 expand nothing and leave openedContainer
            // as it is.
            checkUpdate();
            return;
        case 4:
            DialogBuilder dialogbuilder = new DialogBuilder(this);
            dialogbuilder.setMessage("确定将所有设置恢复到默认值？");
            // The reset happens only if the user confirms. The listener is built with this
            // activity.
            dialogbuilder.setPositiveButton( R.string.ok, new ClearDataConfirmListener(this));
            dialogbuilder.setNegativeButton( R.string.cancel, null);
            dialogbuilder.create().show();
            return;
        case 5:
        	Intent intent = new Intent(this, DownloadListActivity.class);
        	startActivity(intent);
        	return;
        case 6:
            startActivity(new Intent(this, FirstGuideActivity.class));
            return;
        case 7:
        	startActivity(new Intent(this, AboutActivity.class));
        	return;
        default:
        	break;
        }
        
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // The selected view comes from simple_spinner_item, whose root is a TextView, so the cast
        // and the restyling below apply to every spinner.
        TextView textview = (TextView)view;
        textview.setTextColor(getResources().getColor(R.color.primaryText));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
        // The 7 is scaled by AppConfig.density. For example, density 2.0 gives a left padding of
        // 14 pixels.
        textview.setPadding((int)(7F * AppConfig.density), 0, 0, 0);
        textview.setGravity(Gravity.LEFT);
        // A save happens only when the position differs from the stored one. For example, fontSize
        // 2 with a new pick of 3 sets the field to 3 and saves 3 under "font_size".
        if(parent == modeSpinner && modeSpinner.getSelectedItemPosition() != settings.browserMode) {
        	settings.browserMode = modeSpinner.getSelectedItemPosition();
            // Type 1 stores intValue, so the true passed as boolValue is ignored.
            saveSetting(1, "browser_mode", true, modeSpinner.getSelectedItemPosition(), null);
            return;
        }
        if(parent == fontSizeSpinner && fontSizeSpinner.getSelectedItemPosition() != settings.fontSize) {
            settings.fontSize = fontSizeSpinner.getSelectedItemPosition();
            saveSetting(1, "font_size", true, fontSizeSpinner.getSelectedItemPosition(), null);
            return;
        }
        if(parent == orientationSpinner && orientationSpinner.getSelectedItemPosition() != settings.rotateScreen) {
            settings.rotateScreen = orientationSpinner.getSelectedItemPosition();
            saveSetting(1, "rotate_screen", true, orientationSpinner.getSelectedItemPosition(), null);
            // An orientation change takes effect immediately, not on the next resume.
            applyOrientation();
            return;
        } else {
            return;
        }
    }

    public void onNothingSelected(AdapterView parent) {
    }

    protected void onPause() {
        super.onPause();
        // Clearing the flag stops showProgress from opening its dialog while the activity is in
        // the background.
        isResumed = false;
    }

    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The default browser may have changed in the system chooser while this activity was in
        // the background, so the toggle is synced first. applySkin also sets currentPalette before
        // any row can be expanded.
        refreshDefaultBrowserState();
        applyOrientation();
       	applySkin();
        
    }
}
