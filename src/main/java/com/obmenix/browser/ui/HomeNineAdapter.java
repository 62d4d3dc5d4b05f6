/*
 * Lays the home grid out as list rows of COLUMNS cells, numbering every cell with a tag that runs
 * on across rows: fixed cells first, then one per entry of homeView.items, then one add cell. Each
 * cell keeps its tag and hands clicks and long clicks to HomeNineView, so the tag order here is
 * what those handlers see. Colours and icons come from HomeNineView's static arrays.
 */
package com.obmenix.browser.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.data.HomeItem;

/**
 * The rows of the home list, three cells each: the fixed cells (tags 0-4), the user items (5..) and the add cell.
 */
class HomeNineAdapter extends BaseAdapter {

	static final int COLUMNS = 3;

	/** Names and icons of the fixed cells, by tag. */
	static final String[] FIXED_NAMES = { "翻译", "导航", "百度", "二维码", "充值" };
	static final int[] FIXED_ICONS = { R.drawable.translate_50, R.drawable.map_50,
			R.drawable.baidu_50, R.drawable.camera_50, R.drawable.credit_50 };

	private static final int ADD_COLOR = 0xFFBDBDBD;

	private final HomeNineView homeView;

	HomeNineAdapter(HomeNineView homeView) {
		this.homeView = homeView;
	}

	/** The fixed cells, the items and the add cell. */
	private int getCellCount() {
		return FIXED_NAMES.length + homeView.items.size() + 1;
	}

	@Override
	public int getCount() {
		// Rounds up: with 2 user items there are 5 + 2 + 1 = 8 cells, so (8 + 2) / 3 = 3 rows.
		return (getCellCount() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = homeView.inflater.inflate(R.layout.home_nine_row, parent, false);
		}
		LinearLayout cells = (LinearLayout) row.findViewById(R.id.home_row_cells);
		// A reused row still holds its old cells, so they are dropped and fresh ones inflated on
		// every call.
		cells.removeAllViews();
		// Row 1, for example, holds tags 3, 4 and 5.
		for (int tag = position * COLUMNS; tag < (position + 1) * COLUMNS; tag++) {
			TextView cell = (TextView) homeView.inflater.inflate(R.layout.home_nine_cell, cells, false);
			cells.addView(cell);
			if (tag >= getCellCount()) {
				// Keeps the last row's cells as wide as the others.
				cell.setVisibility(View.INVISIBLE);
				// These padding cells get no tag or listeners.
				continue;
			}
			int color;
			if (tag < FIXED_NAMES.length) {
				cell.setText(FIXED_NAMES[tag]);
				cell.setCompoundDrawablesWithIntrinsicBounds(0, FIXED_ICONS[tag], 0, 0);
				// fixedBackgrounds maps a fixed tag to an index into backgroundColors.
				color = HomeNineView.backgroundColors[HomeNineView.fixedBackgrounds[tag]];
			} else if (tag < homeView.items.size() + FIXED_NAMES.length) {
				// With 2 items, tags 5 and 6 map to items 0 and 1 and tag 7 falls through to the
				// add cell.
				HomeItem item = homeView.items.get(tag - FIXED_NAMES.length);
				cell.setText(item.getName());
				// The item's icon and colour indexes must lie within HomeNineView's arrays.
				cell.setCompoundDrawablesWithIntrinsicBounds(0,
						HomeNineView.iconResources[item.getIconIndex()], 0, 0);
				color = HomeNineView.backgroundColors[item.getColorIndex()];
			} else {
				cell.setText("＋ 添加");
				color = ADD_COLOR;
			}
			homeView.setRoundedBackground(cell, color);
			cell.setTag(tag);
			cell.setOnClickListener(homeView);
			cell.setOnLongClickListener(homeView);
		}
		return row;
	}
}
