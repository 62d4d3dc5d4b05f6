package com.obmenix.browser.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmenix.browser.R;

/**
 * The rows of the settings list: one label each, with the arrow that shows a panel's state.
 */
class SettingsMenuAdapter extends BaseAdapter {

	private final MoreActivity activity;
	private final String[] labels;

	SettingsMenuAdapter(MoreActivity activity, String[] labels) {
		this.activity = activity;
		this.labels = labels;
	}

	public int getCount() {
		return labels.length;
	}

	public Object getItem(int position) {
		return labels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row each time: MoreActivity inserts a panel into a row as its child 1, so a
		// recycled row could carry another row's panel.
		ViewGroup row = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_settings_menu, parent, false);
		((TextView) row.findViewById(R.id.item_label)).setText(labels[position]);
		// MoreActivity reads the row's tag as its list position.
		row.setTag(position);
		return row;
	}
}
