/*
 * Worker thread that runs BackService.checkUpdate away from the caller's thread and then stops the
 * service.
 */
package com.obmenix.browser.service;

class CheckUpdateThread extends Thread {
	
	final BackService backService;

	CheckUpdateThread(BackService service) {
		super();
		backService = service;
	}

	@Override
	public void run() {
		backService.checkUpdate();
		backService.stopSelf();
	}
}
