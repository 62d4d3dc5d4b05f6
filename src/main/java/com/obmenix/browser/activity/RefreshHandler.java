package com.obmenix.browser.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Runs the download list's updates on the main thread: reload after a task's report, the sort
 * progress dialog and the sorted list, and the notice of a failed download.
 */
class RefreshHandler extends Handler {

	static final int MSG_RELOAD = 0;
	static final int MSG_SORT_START = 1;
	static final int MSG_SORTED = 2;
	static final int MSG_FAILED = 3;

	final DownloadListActivity activity;

	RefreshHandler(DownloadListActivity owner) {
		super(Looper.getMainLooper());
		activity = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
		case MSG_RELOAD:
			activity.loadDownloadFiles();
			activity.refreshList();
			break;
		case MSG_SORT_START:
			DownloadListActivity.showSortProgressDialog(activity);
			break;
		case MSG_SORTED:
			// obj is the sorted copy of the file list
			activity.downloadedFiles = (ArrayList)msg.obj;
			DownloadListActivity.dismissSortProgressDialog(activity);
			activity.refreshList();
			break;
		case MSG_FAILED:
			// obj is the file name
			Toast.makeText(activity, "下载失败: " + msg.obj, Toast.LENGTH_SHORT).show();
			activity.loadDownloadFiles();
			activity.refreshList();
			break;
		default:
			break;
		}
	}
}
