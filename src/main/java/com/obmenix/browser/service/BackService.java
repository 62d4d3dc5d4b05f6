/*
 * Runs a one-shot update check in the background. Each start spawns a CheckUpdateThread, which
 * sends version and device data to AppDataStore and keeps the reply in pushMessage. The thread
 * then posts a result code to ServiceHandler, which shows an app-update or push notification on
 * the handler's thread and stops the service. Check state is kept in the "apcPre" shared
 * preferences: pushVersion and appNotiTime are read in onCreate and written back when their notice
 * is shown. checkUpdate must finish before either show method runs, because both read pushMessage.
 */
package com.obmenix.browser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;

import com.obmenix.browser.R;
import com.obmenix.browser.api.AppDataStore;
import com.obmenix.browser.api.model.HistoryStore;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.activity.PushActivity;
import com.obmenix.browser.config.AppConfig;

import java.util.HashMap;

public class BackService extends Service {

	private String versionName;
	private int versionCode;

	/**
	 * Push version last shown; it is sent with each check and compared against the reply. It
	 * defaults to 1310000000 when nothing is stored.
	 */
	private int pushVersion;

	private int updateTime;
	private int pushTime;
	/**
	 * Epoch seconds of the last update notice, used to keep update notices more than 172800
	 * seconds (48 hours) apart.
	 */
	private int appNotiTime;
	private int pushCheckTime;

	private int lastLaunchTime;

	private String webListVer;

	private AppDataStore updateChecker;
	/**
	 * Reply of the latest check; it is null until checkUpdate has received one.
	 */
	private HistoryStore pushMessage;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Loads cached check state with defaults. lastLaunchApp is written only when it reads as 0, so
	 * it keeps the epoch seconds of the first start that found it unset.
	 */
	private void loadPrefs() {
		SharedPreferences pre = getSharedPreferences("apcPre", MODE_PRIVATE);
		pushVersion = pre.getInt("pushVer", 1310000000);
		updateTime = pre.getInt("updateTime", 0);
		pushTime = pre.getInt("get_push_time", 0);
		appNotiTime = pre.getInt("appNotiTime", 0);
		pushCheckTime = pre.getInt("pushCheckTime", 0);
		webListVer = pre.getString("webListVer", "1354069101");
		lastLaunchTime = pre.getInt("lastLaunchApp", 0);
		if (lastLaunchTime == 0) {
			lastLaunchTime = (int) (System.currentTimeMillis() / 1000);
			SharedPreferences.Editor editor = pre.edit();
			editor.putInt("lastLaunchApp", lastLaunchTime);
			editor.commit();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppConfig.context = this;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// versionCode becomes 0 on lookup failure, so any reply version above 0 counts as
			// newer; versionName stays null.
			versionCode = 0;
		}
		loadPrefs();
		updateChecker = AppDataStore.getInstance();
	}

	/**
	 * Built during field initialization with a handler created on the thread that constructs the
	 * service, so messages sent from the worker thread are handled there.
	 */
	private Handler handler = new ServiceHandler(this);

	/**
	 * Called from CheckUpdateThread and hands its result over as message 0, 1 or 2. Any exception,
	 * including a null reply, falls to 2.
	 */
	final void checkUpdate() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("versionCode", String.valueOf(versionCode));
			params.put("deviceType", AppConfig.deviceType);
			params.put("deviceId", AppConfig.deviceId);
			params.put("pushVersion", String.valueOf(pushVersion));
			pushMessage = updateChecker.checkUpdate(params);
			int time = (int) (System.currentTimeMillis() / 1000);
			// Update wins over push only when the reply version is newer and more than 172800 s
			// have passed. For example, with appNotiTime 1000000 and time 1150000, the gap is
			// 150000, so the update notice is skipped and the push check runs instead.
			if (pushMessage.getVersionCode() > versionCode && time - appNotiTime > 172800) {
				handler.sendEmptyMessage(0);
				SharedPreferences.Editor editor = getSharedPreferences("apcPre",
						MODE_PRIVATE).edit();
				editor.putInt("appNotiTime", time);
				editor.commit();
				// Keeps the in-memory copy equal to the stored value, so a later check in the same
				// service instance applies the same 48-hour gap.
				appNotiTime = time;
			} else if (pushMessage.getPushVersion() > pushVersion) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Shows notification id 1, which opens MainActivity. Here newVer carries the int version code,
	 * whereas BaiduReceiver puts the string "new" under that key.
	 */
	final void showUpdateNotice() {
		Notification noti = new Notification(R.drawable.notify_icon,
				"亲，APC浏览器出新版啦", System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(BackService.this, MainActivity.class);
		intent.putExtra("newVer", pushMessage.getVersionCode());
		intent.putExtra("forceUpdate", pushMessage.getForceUpdate());
		intent.putExtra("updateInfo", pushMessage.getUpdateInfo());
		intent.putExtra("appUrl", pushMessage.getAppUrl());
		noti.setLatestEventInfo(BackService.this,
				"亲,APC浏览器出新版啦", "还在犹豫什么，赶快点我升级！",
				PendingIntent.getActivity(BackService.this, 1, intent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, noti);
	}

	/**
	 * Shows notification id 2, which opens PushActivity with the push fields, then records the
	 * push version so the same push is not shown on the next check.
	 */
	final void showPushNotice() {
		Notification noti = new Notification(R.drawable.notify_icon,
				pushMessage.getTitle(), System.currentTimeMillis());
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(BackService.this, PushActivity.class);
		intent.putExtra("push_type", pushMessage.getPushType());
		intent.putExtra("title", pushMessage.getTitle());
		intent.putExtra("content", pushMessage.getContent());
		intent.putExtra("push_url", pushMessage.getPushUrl());
		PendingIntent pendingIntent = PendingIntent.getActivity(
				BackService.this, 2, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		noti.setLatestEventInfo(BackService.this, pushMessage.getTitle(),
				pushMessage.getContent(), pendingIntent);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(2, noti);
		savePushVersion();
	}

	private void savePushVersion() {
		SharedPreferences.Editor editor = getSharedPreferences("apcPre",
				MODE_PRIVATE).edit();
		editor.putInt("pushVer", pushMessage.getPushVersion());
		editor.commit();
		pushVersion = pushMessage.getPushVersion();
	}

	/**
	 * Every start call spawns its own check thread and returns the default start mode.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CheckUpdateThread checkUpdateThread = new CheckUpdateThread(this);
		checkUpdateThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
