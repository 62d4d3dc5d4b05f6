/*
 * Sends push broadcasts to the app's receiver and checks the results. A message whose JSON names a
 * version above AppConfig.versionCode, together with a url, posts an update notice. Messages
 * lacking either post nothing. A notice-click broadcast opens MainActivity on the url from its
 * custom content.
 */
package com.obmenix.browser.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BaiduReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the system notification manager, used to read what the receiver posts.
	 */
	private final ShadowNotificationManager notices = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Broadcasts a message with a title and a JSON body. It then runs the main looper so the
	 * receiver has handled the message before any assertion.
	 */
	private void push(String title, String message) {
		Intent intent = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionMessagesPostTheUpdateNoticeOpeningTheLastOnesData() {
		// versionCode + 1 is the smallest version newer than the app's own.
		push("第一条", "{\"update_ver\":\"" + (AppConfig.versionCode + 1)
				+ "\",\"url\":\"http://example.com/a.apk\"}");
		push("修复问题", "{\"update_ver\":\"" + (AppConfig.versionCode + 1)
				+ "\",\"url\":\"http://example.com/b.apk\",\"title\":\"新版本\"}");

		// Both messages post under id 131, so the second replaces the first. The ticker comes from
		// the JSON title, updateInfo from the broadcast title, and appUrl from the JSON url.
		Notification notice = notices.getNotification(131);
		assertEquals("新版本", notice.tickerText);
		Intent intent = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Here newVer is the string "new", not the version number.
		assertEquals("new", intent.getStringExtra("newVer"));
		assertEquals("修复问题", intent.getStringExtra("updateInfo"));
		assertEquals("http://example.com/b.apk", intent.getStringExtra("appUrl"));
	}

	@Test
	public void messageWithoutANewerVersionAndUrlPostsNothing() {
		// Each message fails in a different way: a version that is not a number, the current
		// version, no url, and a body that is not JSON.
		push("t", "{\"update_ver\":\"2.0-beta\",\"url\":\"http://example.com/b.apk\"}");
		push("t", "{\"update_ver\":\"" + AppConfig.versionCode + "\",\"url\":\"http://example.com/b.apk\"}");
		push("t", "{\"update_ver\":\"" + (AppConfig.versionCode + 1) + "\"}");
		push("t", "not JSON");
		assertEquals(0, notices.size());
	}

	@Test
	public void clickedNotificationOpensItsUrl() {
		Intent click = new Intent("com.baidu.android.pushservice.action.notification.CLICK");
		click.putExtra("custom_content", "{\"url\":\"http://example.com/news\"}");
		app.sendBroadcast(click);
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The custom content's url arrives in the "history_url" extra.
		assertEquals("http://example.com/news", started.getStringExtra("history_url"));
	}
}
