/*
 * Handles check results on its looper thread: 0 shows the update notice, 1 the push notice, and
 * any other code shows nothing. Every message ends by stopping the service.
 */
package com.obmenix.browser.service;

import android.os.Handler;
import android.os.Message;

class ServiceHandler extends Handler {
	
	final BackService backService;

	ServiceHandler(BackService service) {
		super();
		backService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			backService.showUpdateNotice();
			break;
		case 1:
			backService.showPushNotice();
			break;
		}
		backService.stopSelf();
	}
}
