package com.obmenix.browser.network;

import android.content.Context;

/**
 * Keeps the Wi-Fi state that BootReceiver reports: 0 connected, 1 disconnected, -1 not known yet.
 */
public class NetworkMonitor {

	private static NetworkMonitor instance;

	private int state = -1;

	private NetworkMonitor() {
	}

	public static synchronized NetworkMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkMonitor();
		}
		return instance;
	}

	public void onNetworkStateChanged(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
