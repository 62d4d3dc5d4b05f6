/*
 * Forwards Wi-Fi state changes from connectivity broadcasts to the NetworkMonitor singleton:
 * connected is reported as 0 and disconnected as 1. Boot-completed broadcasts are matched but do
 * nothing, and other network types or intermediate states are ignored.
 */
package com.obmenix.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.obmenix.browser.network.NetworkMonitor;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			if (!intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					NetworkMonitor monitor = NetworkMonitor.getInstance(context);
					if (monitor != null) {
						// Reads the NetworkInfo that the connectivity broadcast carries under
						// "networkInfo"; if it is absent, nothing is reported.
						NetworkInfo info = (NetworkInfo) intent.getParcelableExtra("networkInfo");
						if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
							if (info.getState() == State.CONNECTED) {
								monitor.onNetworkStateChanged(0);
							} else if (info.getState() == State.DISCONNECTED) {
								monitor.onNetworkStateChanged(1);
							}
						}
					}
				}
			}
		}
	}
}
