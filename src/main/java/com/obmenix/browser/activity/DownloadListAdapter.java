/*
 * Builds the download list rows from the activity's downloadedFiles list. The stop button of each
 * row carries that row's file as its tag, which the shared buttonClickListener reads.
 */
package com.obmenix.browser.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmenix.browser.R;

import java.io.File;

/**
 * Rows of the download list: the file's icon, name and status, and a stop button while it downloads.
 * Each row's tag is its file.
 */
class DownloadListAdapter extends BaseAdapter {

	final DownloadListActivity activity;

	DownloadListAdapter(DownloadListActivity owner) {
		activity = owner;
	}

	@Override
	public int getCount() {
		// A list that has not been loaded yet counts as empty.
		return activity.downloadedFiles == null ? 0 : activity.downloadedFiles.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.downloadedFiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is refilled below, so every field and the button state are set on each
		// call.
		if(row == null) {
			row = LayoutInflater.from(activity).inflate(R.layout.apc_layout_download_list_item, parent, false);
		}
		File file = (File)getItem(position);
		row.setTag(file);
		DownloadListActivity.setFileIcon(activity, file, (ImageView)row.findViewById(R.id.download_item_icon));
		((TextView)row.findViewById(R.id.download_item_name)).setText(file.getName());
		((TextView)row.findViewById(R.id.download_item_status)).setText(DownloadListActivity.getFileStatusText(activity, file));
		View button = row.findViewById(R.id.download_item_button);
		// Only a file with a running task gets a stop button.
		if(DownloadListActivity.findRunningTask(file) != null) {
			// The listener finds the task again from this tag at click time.
			button.setTag(file);
			button.setOnClickListener(activity.buttonClickListener);
			button.setVisibility(View.VISIBLE);
		} else {
			// Hidden in the other branch, because a recycled row may still show the button of a
			// running download.
			button.setVisibility(View.GONE);
		}
		return row;
	}
}
