package com.obmenix.browser.util;

import com.obmenix.browser.config.AppConfig;

public class DisplayUtil {

	/**
	 * dp to pixels at the screen's density, rounded.
	 */
	public static int dip2px(float dp) {
		return (int) (dp * AppConfig.density + 0.5F);
	}
}
