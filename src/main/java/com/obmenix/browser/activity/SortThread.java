package com.obmenix.browser.activity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sets the list's sort type and sorts the files off the main thread while the progress dialog
 * shows.
 */
class SortThread extends Thread {

	final DownloadListActivity activity;
	final int sortType;

	SortThread(DownloadListActivity owner, int type) {
		activity = owner;
		sortType = type;
	}

	@Override
	public void run() {
		activity.sortType = sortType;
		activity.refreshHandler.sendEmptyMessage(RefreshHandler.MSG_SORT_START);
		// sort a copy; the handler puts it in place on the main thread
		ArrayList files = new ArrayList();
		if(activity.downloadedFiles != null) {
			files.addAll(activity.downloadedFiles);
		}
		Collections.sort(files, new FileComparator(activity));
		activity.refreshHandler.obtainMessage(RefreshHandler.MSG_SORTED, files).sendToTarget();
	}
}
