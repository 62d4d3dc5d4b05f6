package com.obmenix.browser.activity;

import android.view.View;

import com.obmenix.browser.download.core.DownloadTask;

import java.io.File;

/**
 * The row button of the download list: stops the file's running download.
 */
class ButtonClickListener implements View.OnClickListener {

	final DownloadListActivity activity;

	ButtonClickListener(DownloadListActivity owner) {
		activity = owner;
	}

	@Override
	public void onClick(View v) {
		// the button's tag is the row's file
		DownloadTask task = DownloadListActivity.findRunningTask((File)v.getTag());
		if(task != null) {
			task.stop();
		}
		activity.refreshList();
	}
}
