/*
 * Stand-in of the push vendor's update service (PushUpdate.update): a small working replacement of
 * its update check. It asks the update server that the app asks (system property update.server,
 * else http://127.0.0.1:8090/update) and compares the answer's versionCode with the installed one.
 */
package com.baidu.push.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The vendor's update check, replaced: a newer version on the update server posts a notice whose
 * tap opens the app's download address.
 */
public class PushUpdate {

	/** The id of the update notice, also the request code of its tap. */
	static final int NOTICE_ID = 0x5055;

	/**
	 * Checks for a newer version on a worker thread. Newer: a notice with icon and the update text;
	 * not newer and flag (a check the user asked for): a toast that there is no update. A server
	 * that is down or a bad answer posts nothing.
	 */
	public static void update(final Context context, final int icon, final boolean flag) {
		new Thread() {
			public void run() {
				try {
					final JSONObject answer = ask();
					final boolean newer = answer.getInt("versionCode")
							> context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					final String appUrl = newer ? answer.getString("appUrl") : null;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (newer) {
								notice(context, icon, answer.optString("updateInfo"), appUrl);
							} else if (flag) {
								Toast.makeText(context, "未检测到新版本更新", Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static JSONObject ask() throws Exception {
		String server = System.getProperty("update.server");
		if (server == null || server.length() == 0) {
			server = "http://127.0.0.1:8090/update";
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("update server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private static void notice(Context context, int icon, String updateInfo, String appUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notice = new Notification.Builder(context).setSmallIcon(icon).setTicker(updateInfo)
				.setContentTitle("发现新版本").setContentText(updateInfo).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, NOTICE_ID, intent,
						PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTICE_ID, notice);
	}
}
