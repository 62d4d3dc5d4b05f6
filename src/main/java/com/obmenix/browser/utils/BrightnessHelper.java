package com.obmenix.browser.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Sets the brightness of an activity's window, or gives it back to the system.
 */
public class BrightnessHelper {

	/**
	 * progress runs from 0 to 100; 0 is the dimmest level that still shows the screen.
	 */
	public static void setBrightness(Activity activity, int progress) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Math.max(progress, 1) / 100F;
		activity.getWindow().setAttributes(lp);
	}

	public static void resetBrightness(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		activity.getWindow().setAttributes(lp);
	}
}
