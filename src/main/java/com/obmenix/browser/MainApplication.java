/*
 * Fills the shared AppConfig values when the process starts and tracks every open activity through
 * the lifecycle callbacks, so that exit can finish them all. onCreate stores the single instance,
 * registers itself, then reads the display, build, device id, version code and the "apcPre"
 * preferences into AppConfig. The activity list grows in onActivityCreated and shrinks in
 * onActivityDestroyed.
 */
package com.obmenix.browser;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.obmenix.browser.config.AppConfig;

import java.util.ArrayList;

/**
 * Fills AppConfig at start and keeps the open activities, so that exit can finish them all.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Set in onCreate; null until the application has been created.
	 */
	private static MainApplication instance;

	/**
	 * Activities in creation order, from onActivityCreated until onActivityDestroyed.
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Registered here, before any activity exists, so that every activity of the process
		// reaches the list.
		registerActivityLifecycleCallbacks(this);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppConfig.density = metrics.density;
		AppConfig.screenWidth = metrics.widthPixels;
		AppConfig.sdkVersion = Build.VERSION.SDK_INT;
		AppConfig.context = this;
		AppConfig.deviceType = Build.MODEL;
		String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes "" so readers of deviceId never see null.
		AppConfig.deviceId = androidId == null ? "" : androidId;
		try {
			AppConfig.versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package leaves version code 0.
			AppConfig.versionCode = 0;
		}

		SharedPreferences prefs = getSharedPreferences("apcPre", MODE_PRIVATE);
		// Night mode, light level and skin are read once here; the defaults are off, 0 and 0.
		AppConfig.nightMode = prefs.getBoolean("night_mode", false);
		AppConfig.lightLevel = prefs.getInt("light_level", 0);
		AppConfig.skinType = prefs.getInt("skin_type", 0);
	}

	/**
	 * Finishes every open activity.
	 */
	public void exit() {
		// Loops over a copy, because the list changes while activities finish and
		// onActivityDestroyed removes them.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
