package com.obmenix.browser.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The browser settings kept in prefs "browser_setting", read when it is made.
 */
public class BrowserSettings {

	int browserMode;
	boolean loadImage;
	boolean jsEnabled;
	boolean rememberPassword;
	boolean saveFormData;
	boolean enableCookie;
	boolean defaultBrowser;
	int defaultSearch;
	/** A position of dialog_font_sizes. */
	int fontSize;
	boolean rejectPopup;
	/** 0 follows the system, 1 portrait, 2 landscape. */
	int rotateScreen;
	String homeUrl;
	boolean enablePlugin;
	boolean fullscreen;
	/** The eye-protect colour, -1 for none. */
	int backgroundType;
	/** Traceless browsing ("wuhen"): visits are not recorded. */
	boolean traceless;

	BrowserSettings(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("browser_setting", Context.MODE_PRIVATE);
		browserMode = prefs.getInt("browser_mode", 0);
		loadImage = prefs.getBoolean("load_image", true);
		jsEnabled = prefs.getBoolean("js_enable", true);
		rememberPassword = prefs.getBoolean("rem_pass", true);
		saveFormData = prefs.getBoolean("save_formdata", true);
		enableCookie = prefs.getBoolean("enable_cookie", true);
		defaultBrowser = prefs.getBoolean("default_browser", false);
		defaultSearch = prefs.getInt("default_search", 0);
		fontSize = prefs.getInt("font_size", 2);
		rejectPopup = prefs.getBoolean("reject_popup", true);
		rotateScreen = prefs.getInt("rotate_screen", 0);
		homeUrl = prefs.getString("home_url", null);
		enablePlugin = prefs.getBoolean("enable_plugin", true);
		fullscreen = prefs.getBoolean("auto_fullscreen", false);
		backgroundType = prefs.getInt("bgtype", -1);
		traceless = prefs.getBoolean("wuhen", false);
	}
}
