/*
 * Stand-in of the push vendor's update service (PushUpdate.update). The vendor's service is not
 * rebuilt here: this plain stand-in asks no server and always finds no update.
 */
package com.baidu.push.update;

import android.content.Context;
import android.widget.Toast;

/**
 * Plain stand-in of the vendor's update check: finds no update.
 */
public class PushUpdate {

	/**
	 * Checks for a newer version. icon would mark the update notice, which this stand-in never
	 * posts; flag (a check the user asked for) makes it say that there is no update.
	 */
	public static void update(Context context, int icon, boolean flag) {
		if (flag) {
			Toast.makeText(context, "未检测到新版本更新", Toast.LENGTH_LONG).show();
		}
	}
}
