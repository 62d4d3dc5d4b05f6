package com.obmenix.browser.download.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the download listeners and passes every task's report on to each of them.
 */
public class DownloadListenerManager implements DownloadListener {

	private static DownloadListenerManager instance;

	// tasks report from their own threads while listeners are added on the main thread
	private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

	public static synchronized DownloadListenerManager getInstance() {
		if(instance == null) {
			instance = new DownloadListenerManager();
		}
		return instance;
	}

	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onProgress(DownloadTask task) {
		for(DownloadListener listener : listeners) {
			listener.onProgress(task);
		}
	}

	@Override
	public void onFinish(DownloadTask task) {
		for(DownloadListener listener : listeners) {
			listener.onFinish(task);
		}
	}

	@Override
	public void onFailure(DownloadTask task) {
		for(DownloadListener listener : listeners) {
			listener.onFailure(task);
		}
	}
}
