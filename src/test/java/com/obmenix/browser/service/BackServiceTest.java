/*
 * Runs the background service against a local update server and checks the notices it posts. An
 * update notice (id 1) appears when the served versionCode is newer and at least 48 hours have
 * passed since the last one. A push notice (id 2) opening PushActivity appears when the served
 * pushVersion is above the stored one. Each test serves a JSON answer from the temporary data
 * file, starts the service and waits for its result on the main looper. The times and versions the
 * service remembers live in "apcPre", which the tests preset and read.
 */
package com.obmenix.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.activity.PushActivity;
import com.obmenix.browser.api.AppDataStore;
import com.obmenix.updateserver.UpdateServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {

	/**
	 * A push entry spliced into each answer. Tests build variants by string replacement, such as
	 * pushVersion 1400000001 for a newer push.
	 */
	private static final String PUSH = "\"pushVersion\":1400000000,\"pushType\":1,\"title\":\"今日推荐\","
			+ "\"content\":\"热门网页\",\"pushUrl\":\"http://example.com/push\"";

	private Application app;
	private File data;
	/**
	 * Serves the data file's content at /update. It is started afresh for each test on any free
	 * port.
	 */
	private HttpServer server;
	private NotificationManager manager;
	private ShadowNotificationManager notices;
	/**
	 * The "apcPre" store, where appNotiTime and pushVer are read and written.
	 */
	private SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		data = File.createTempFile("update", ".json");
		server = UpdateServer.start(0, data);
		// Points the app's requests at this test's server.
		System.setProperty(AppDataStore.SERVER_PROPERTY,
				"http://127.0.0.1:" + server.getAddress().getPort() + "/update");
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notices = shadowOf(manager);
		prefs = app.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
	}

	@After
	public void stopServer() {
		// Cleared after every test, so the address does not reach other tests.
		System.clearProperty(AppDataStore.SERVER_PROPERTY);
		server.stop(0);
		data.delete();
	}

	/** Serves the answer (null: no data file, 404), starts the service, waits for its one message. */
	private void check(String answer) throws Exception {
		if (answer == null) {
			data.delete();
		} else {
			Files.write(data.toPath(), answer.getBytes("UTF-8"));
		}
		// Clears earlier notices, so size() counts only this run.
		manager.cancelAll();
		Robolectric.buildService(BackService.class).create().startCommand(0, 1);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// The reply comes from another thread. The loop sleeps in real time until a message lands
		// on the main looper, for up to 10 s, and idle() then runs it.
		while (looper.isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		looper.idle();
	}

	private Intent opens(Notification notice) {
		return shadowOf(notice.contentIntent).getSavedIntent();
	}

	@Test
	public void newerVersionPostsTheUpdateNoticeWithItsOwnExtras() throws Exception {
		// A push message is broadcast before the check. The notice's intent must still carry the
		// server's values, such as newVer as the int 99.
		Intent push = new Intent("com.baidu.android.pushservice.action.MESSAGE");
		push.putExtra("message", "{\"update_ver\":\"99\",\"url\":\"http://example.com/push.apk\"}");
		app.sendBroadcast(push);
		// In seconds, the unit appNotiTime is stored in.
		long now = System.currentTimeMillis() / 1000;
		check("{\"versionCode\":99,\"updateInfo\":\"修复问题\",\"appUrl\":\"http://example.com/b.apk\"}");

		Intent intent = opens(notices.getNotification(1));
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(99, intent.getIntExtra("newVer", 0));
		assertEquals("修复问题", intent.getStringExtra("updateInfo"));
		assertEquals("http://example.com/b.apk", intent.getStringExtra("appUrl"));
		assertTrue(prefs.getInt("appNotiTime", 0) >= now);
	}

	@Test
	public void updateNoticeWaits48HoursAndMeanwhileAPushGoesThrough() throws Exception {
		int now = (int) (System.currentTimeMillis() / 1000);
		String answer = "{\"versionCode\":99," + PUSH + "}";
		// 48 hours is 172800 s. With now - 172000 the last notice is 800 s short of that, so only
		// the push posts. With now - 172900 it is 100 s past, so the update notice posts.
		prefs.edit().putInt("appNotiTime", now - 172000).commit();
		check(answer);
		assertNull(notices.getNotification(1));
		assertEquals("今日推荐", notices.getNotification(2).tickerText);

		prefs.edit().putInt("appNotiTime", now - 172900).commit();
		check(answer);
		// The push is not posted again because its pushVer is already stored, so the update notice
		// is the only one.
		assertEquals(1, notices.size());
		assertTrue(notices.getNotification(1) != null);
	}

	@Test
	public void newerPushPostsThePushNoticeOnce() throws Exception {
		check("{\"versionCode\":0," + PUSH + "}");

		Intent intent = opens(notices.getNotification(2));
		assertEquals(PushActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("push_type", 0));
		assertEquals("今日推荐", intent.getStringExtra("title"));
		assertEquals("热门网页", intent.getStringExtra("content"));
		assertEquals("http://example.com/push", intent.getStringExtra("push_url"));
		// The served pushVersion is stored, so checking the same answer again posts nothing.
		assertEquals(1400000000, prefs.getInt("pushVer", 0));

		check("{\"versionCode\":0," + PUSH + "}");
		assertEquals(0, notices.size());

		// A pushVersion one higher posts again, with the new title.
		check("{\"versionCode\":0," + PUSH.replace("1400000000", "1400000001").replace("今日推荐", "第二条推送") + "}");
		assertEquals("第二条推送", opens(notices.getNotification(2)).getStringExtra("title"));
	}

	@Test
	public void failedRequestPostsNothing() throws Exception {
		// A body that is not JSON and a missing file (404) both end with no notice.
		check("this is not JSON");
		assertEquals(0, notices.size());

		check(null);
		assertEquals(0, notices.size());
	}
}
