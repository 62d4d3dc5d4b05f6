package com.obmenix.browser.download.core;

/**
 * Told by a download task, on the task's own thread, of its progress, its finish and its failure.
 */
public interface DownloadListener {

	void onProgress(DownloadTask task);

	void onFinish(DownloadTask task);

	void onFailure(DownloadTask task);
}
