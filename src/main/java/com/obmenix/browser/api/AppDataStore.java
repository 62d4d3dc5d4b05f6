package com.obmenix.browser.api;

import com.obmenix.browser.R;
import com.obmenix.browser.api.model.HistoryStore;
import com.obmenix.browser.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the update server for the newest release and push message.
 */
public class AppDataStore {

	/** A system property of this name, when set, replaces the server address of the string resource. */
	public static final String SERVER_PROPERTY = "update.server";

	private static AppDataStore instance;

	public static synchronized AppDataStore getInstance() {
		if (instance == null) {
			instance = new AppDataStore();
		}
		return instance;
	}

	private String serverUrl() {
		String url = System.getProperty(SERVER_PROPERTY);
		if (url == null || url.length() == 0) {
			url = AppConfig.context.getString(R.string.update_server_url);
		}
		return url;
	}

	/**
	 * Sends the params as the query of a GET request and reads the JSON answer. A failed request or
	 * an answer that is not JSON throws.
	 */
	public HistoryStore checkUpdate(HashMap<String, String> params) throws IOException, JSONException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			query.append(query.length() == 0 ? '?' : '&');
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl() + query).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("update server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new HistoryStore(new JSONObject(out.toString("UTF-8")));
		} finally {
			connection.disconnect();
		}
	}
}
