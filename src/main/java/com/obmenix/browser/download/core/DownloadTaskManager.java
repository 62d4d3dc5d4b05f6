package com.obmenix.browser.download.core;

import android.webkit.URLUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the downloads and keeps every task of this run, finished or not.
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	// the list screen reads the tasks while their threads run
	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	public static synchronized DownloadTaskManager getInstance() {
		if(instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	/**
	 * Starts downloading the URL into the download folder. The file name comes from the content
	 * disposition, else from the URL.
	 */
	public DownloadTask startTask(String url, String contentDisposition, String mimeType) {
		DownloadTask task = new DownloadTask(url, URLUtil.guessFileName(url, contentDisposition, mimeType));
		tasks.add(task);
		task.start();
		return task;
	}
}
