package com.obmenix.browser.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the keyboard for the rename field once the properties dialog is up.
 */
class RenameDialogTimerTask extends TimerTask {

	final DownloadListActivity activity;
	final Timer timer;

	RenameDialogTimerTask(DownloadListActivity owner, Timer timer) {
		activity = owner;
		this.timer = timer;
	}

	@Override
	public void run() {
		// the timer's thread is not the main thread
		activity.runOnUiThread(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		});
		timer.cancel();
	}
}
