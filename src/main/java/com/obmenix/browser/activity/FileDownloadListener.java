package com.obmenix.browser.activity;

import com.obmenix.browser.download.core.DownloadListener;
import com.obmenix.browser.download.core.DownloadTask;

/**
 * Passes the download tasks' reports to the list's RefreshHandler, which updates the list on the
 * main thread.
 */
class FileDownloadListener implements DownloadListener {

	final DownloadListActivity activity;

	FileDownloadListener(DownloadListActivity owner) {
		activity = owner;
	}

	@Override
	public void onProgress(DownloadTask task) {
		activity.refreshHandler.sendEmptyMessage(RefreshHandler.MSG_RELOAD);
	}

	@Override
	public void onFinish(DownloadTask task) {
		activity.refreshHandler.sendEmptyMessage(RefreshHandler.MSG_RELOAD);
	}

	@Override
	public void onFailure(DownloadTask task) {
		activity.refreshHandler.obtainMessage(RefreshHandler.MSG_FAILED, task.getFileName()).sendToTarget();
	}
}
