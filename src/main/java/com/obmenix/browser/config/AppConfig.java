package com.obmenix.browser.config;

import android.content.Context;

/**
 * Values of the device and of the user's choices that the whole program reads. MainApplication
 * fills them at start.
 */
public class AppConfig {

	public static float density = 1.0F;

	public static int screenWidth;

	public static int sdkVersion;

	public static int versionCode;

	public static Context context;

	public static String deviceType = "";

	public static String deviceId = "";

	public static String channel = "";

	public static boolean nightMode;

	public static int lightLevel;

	/** The chosen skin: HomeMenuListener sets it, pref "skin_type" keeps it. */
	public static int skinType;

	public static boolean orientationLocked;
}
