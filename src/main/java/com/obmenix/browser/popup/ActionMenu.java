package com.obmenix.browser.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obmenix.browser.util.DisplayUtil;

import java.util.ArrayList;

/**
 * A popup list of ActionItems shown below a rectangle of a view. A click on an item tells the
 * listener and closes the menu.
 */
public class ActionMenu implements View.OnClickListener {

	private final Context context;
	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private ActionItemClickListener listener;
	private boolean dismissible = true;
	private View parentView;
	private PopupWindow window;

	public ActionMenu(Context context) {
		this.context = context;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(ActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * A menu that is not dismissible stays open when the user touches outside it.
	 */
	public void setDismissible(boolean dismissible) {
		this.dismissible = dismissible;
	}

	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	/**
	 * Shows the menu at the bottom left of rect, which is in the coordinates of the anchor (or of
	 * the parent view, when one was set).
	 */
	public void show(View anchor, Rect rect) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xF0333333);
		int padding = DisplayUtil.dip2px(10);
		for (int i = 0; i < items.size(); i++) {
			TextView text = new TextView(context);
			text.setText(items.get(i).getTitle());
			text.setTextColor(Color.WHITE);
			text.setPadding(padding, padding, padding, padding);
			text.setTag(i);
			text.setOnClickListener(this);
			list.addView(text);
		}
		window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(dismissible);
		View base = parentView != null ? parentView : anchor;
		int[] location = new int[2];
		base.getLocationOnScreen(location);
		window.showAtLocation(base, Gravity.NO_GRAVITY, location[0] + rect.left,
				location[1] + rect.bottom);
	}

	public void dismiss() {
		if (window != null) {
			window.dismiss();
		}
	}

	public void onClick(View v) {
		int index = (Integer) v.getTag();
		ActionItem item = items.get(index);
		dismiss();
		if (listener != null) {
			listener.onItemClick(item, this, index, item.getId());
		}
	}
}
