/*
 * Shows the visited pages that BrowseHistoryStore returns, one row each with title over address,
 * and opens a tapped page in MainActivity. onCreate loads the list once into a field that both the
 * adapter and the click handler read, so a row's position is also its index in that list.
 */
package com.obmenix.browser.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.BaseActivity;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItemTag;

import java.util.ArrayList;

/**
 * The visited pages, newest first; a tap opens one in the browser.
 */
public class HistoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ArrayList<HomeItemTag> items;

	public static void start(Context context) {
		context.startActivity(new Intent(context, HistoryActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// Read only here, so pages visited while this screen is open show up only when it is
		// created again.
		items = BrowseHistoryStore.getInstance().getItems(1);
		ListView list = (ListView) findViewById(R.id.history_list);
		list.setAdapter(new HistoryAdapter());
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MainActivity.class);
		// MainActivity gets the address as the "url" extra; finish() then takes this screen off
		// the stack, so Back does not return to the history.
		intent.putExtra("url", items.get(position).getUrl());
		startActivity(intent);
		finish();
	}

	/** One row per visited page: title over address. */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no id of their own, so the position serves as one.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// A row is inflated only when none is handed in for reuse; a reused row gets both its
			// texts overwritten below.
			if (row == null) {
				row = LayoutInflater.from(HistoryActivity.this).inflate(R.layout.visit_row, parent, false);
			}
			HomeItemTag item = items.get(position);
			((TextView) row.findViewById(R.id.visit_title)).setText(item.getTitle());
			((TextView) row.findViewById(R.id.visit_url)).setText(item.getUrl());
			return row;
		}
	}
}
