/*
 * Turns push-library callbacks into app actions. A custom message carrying JSON becomes an update
 * notification when its advertised version is above AppConfig.versionCode. A clicked notification
 * whose custom JSON holds a url opens MainActivity on that page. The bind, tag and unbind
 * callbacks have empty bodies, so their results are dropped.
 */
package com.obmenix.browser.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.config.AppConfig;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

public class BaiduReceiver extends FrontiaPushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void onMessage(Context context, String title, String message) {
		if (message != null & message != "") {
			try {
				// The message is expected to be a JSON object with update_ver, url and title. For
				// example, with AppConfig.versionCode 110, an update_ver of "120" passes the
				// check, while a missing or empty url shows nothing.
				JSONObject json = new JSONObject(message);
				String updateVer = json.optString("update_ver");
				// Integer.valueOf throws for a non-numeric update_ver; the catch below swallows
				// it, so such a message is dropped without notice.
				if (!TextUtils.isEmpty(updateVer)
						&& Integer.valueOf(updateVer) > AppConfig.versionCode) {
					String url = json.optString("url");
					if (!TextUtils.isEmpty(url)) {
						String titleString = json.optString("title");
						// The push message's own title becomes the notification body (updateInfo),
						// and the JSON title becomes its heading.
						showUpdateNotification(context, title, url, titleString);
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts an auto-cancelling notification under the fixed id 131, so a later update replaces an
	 * earlier one. FLAG_UPDATE_CURRENT refreshes the extras of the pending intent that already
	 * exists for request code 131.
	 */
	private void showUpdateNotification(Context context, String updateInfo,
			String appUrl, String title) {
		if (TextUtils.isEmpty(title)) {
			// Falls back to a fixed default heading when the JSON gave no title.
			title = "亲，APC浏览器出新版啦";
		}
		Notification noti = new Notification(R.drawable.notify_icon, title,
				System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("newVer", "new");
		intent.putExtra("updateInfo", updateInfo);
		intent.putExtra("appUrl", appUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 131,
				intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(context, title, updateInfo, pendingIntent);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(131, noti);
	}

	@Override
	public void onNotificationClicked(Context context,
			String notificationTitle, String notificationContent,
			String customContentString) {
		if (customContentString != null & customContentString != "") {
			try {
				// Parses JSON such as {"url": ...}. A parse failure or an empty url opens nothing.
				JSONObject json = new JSONObject(customContentString);
				String url = json.optString("url");
				if (!TextUtils.isEmpty(url)) {
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("history_url", url);
					// Starting an activity from a receiver's context, which is not an Activity,
					// requires NEW_TASK.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

}
