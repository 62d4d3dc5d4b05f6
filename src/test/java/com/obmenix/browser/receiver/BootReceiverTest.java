/*
 * Sends connectivity broadcasts carrying a NetworkInfo and checks that only Wi-Fi changes reach
 * NetworkMonitor's state.
 */
package com.obmenix.browser.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.obmenix.browser.network.NetworkMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	/**
	 * Builds network info with the given type and state and sends it under the "networkInfo"
	 * extra. It then runs the looper so the receiver has run.
	 */
	private void send(Context context, int type, NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.IDLE, type, 0, true, state);
		Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		intent.putExtra("networkInfo", info);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiChangesReachTheMonitorAndOtherNetworksDoNot() {
		Context context = RuntimeEnvironment.getApplication();
		NetworkMonitor monitor = NetworkMonitor.getInstance(context);

		send(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
		// A Wi-Fi connection gives state 0, and a Wi-Fi disconnection gives 1.
		assertEquals(0, monitor.getState());

		send(context, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
		assertEquals(1, monitor.getState());

		send(context, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
		// A mobile connection leaves the state at 1.
		assertEquals(1, monitor.getState());
	}
}
