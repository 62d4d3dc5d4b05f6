package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in of the push host's receiver base class: written from its callers, it turns the push
 * intents into the callbacks a subclass overrides. The intents and their extras:
 * <ul>
 * <li>com.baidu.android.pushservice.action.MESSAGE: "title", "message" -> onMessage</li>
 * <li>com.baidu.android.pushservice.action.notification.CLICK: "notification_title",
 * "notification_content", "custom_content" -> onNotificationClicked</li>
 * <li>com.baidu.android.pushservice.action.RECEIVE: "method" (bind, unbind, set_tags, del_tags,
 * list_tags) with "error_code" (int), "request_id", and for bind "app_id", "user_id",
 * "channel_id", for set/del "success_tags", "fail_tags", for list "tags" (string lists)</li>
 * </ul>
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("title"), intent.getStringExtra("message"));
		} else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra("notification_title"),
					intent.getStringExtra("notification_content"), intent.getStringExtra("custom_content"));
		} else if (ACTION_RECEIVE.equals(action)) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra("error_code", 0);
			String requestId = intent.getStringExtra("request_id");
			if ("bind".equals(method)) {
				onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"), requestId);
			} else if ("unbind".equals(method)) {
				onUnbind(context, errorCode, requestId);
			} else if ("set_tags".equals(method)) {
				onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("del_tags".equals(method)) {
				onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
						intent.getStringArrayListExtra("fail_tags"), requestId);
			} else if ("list_tags".equals(method)) {
				onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
			}
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onMessage(Context context, String title, String message);

	public abstract void onNotificationClicked(Context context, String notificationTitle,
			String notificationContent, String customContentString);
}
