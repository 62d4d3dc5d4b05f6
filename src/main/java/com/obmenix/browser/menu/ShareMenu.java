package com.obmenix.browser.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list chooser shown at the bottom of the screen. A pick closes it, is kept as the selected index
 * and is passed on to the click listener.
 */
public class ShareMenu implements AdapterView.OnItemClickListener {

	private final Context context;
	private final String[] items;
	private final int checkedIndex;
	private View.OnClickListener listener;
	private PopupWindow window;
	private int selectedIndex = -1;

	public ShareMenu(Context context, String[] items, int checkedIndex) {
		this.context = context;
		this.items = items;
		this.checkedIndex = checkedIndex;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The picked position, or -1 while nothing was picked.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void show(View parent) {
		ListView list = new ListView(context);
		list.setBackgroundColor(0xFFFFFFFF);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
		if (checkedIndex >= 0) {
			list.setItemChecked(checkedIndex, true);
		}
		list.setOnItemClickListener(this);
		window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		window.dismiss();
		if (listener != null) {
			listener.onClick(view);
		}
	}
}
