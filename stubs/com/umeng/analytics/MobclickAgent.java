package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in of the analytics service's client: the service is not rebuilt here, so an event is only
 * written to the log.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("MobclickAgent", eventId + " " + map);
	}
}
