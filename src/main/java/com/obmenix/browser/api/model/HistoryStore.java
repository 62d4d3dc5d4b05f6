package com.obmenix.browser.api.model;

import org.json.JSONObject;

/**
 * The update server's answer: the newest release and the newest push message.
 */
public class HistoryStore {

	private final int versionCode;
	private final boolean forceUpdate;
	private final String updateInfo;
	private final String appUrl;
	private final int pushVersion;
	private final int pushType;
	private final String title;
	private final String content;
	private final String pushUrl;

	/**
	 * Reads the answer's fields; a missing number is 0 (never newer), a missing text is empty.
	 */
	public HistoryStore(JSONObject json) {
		versionCode = json.optInt("versionCode");
		forceUpdate = json.optBoolean("forceUpdate");
		updateInfo = json.optString("updateInfo");
		appUrl = json.optString("appUrl");
		pushVersion = json.optInt("pushVersion");
		pushType = json.optInt("pushType");
		title = json.optString("title");
		content = json.optString("content");
		pushUrl = json.optString("pushUrl");
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean getForceUpdate() {
		return forceUpdate;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public int getPushVersion() {
		return pushVersion;
	}

	public int getPushType() {
		return pushType;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPushUrl() {
		return pushUrl;
	}
}
