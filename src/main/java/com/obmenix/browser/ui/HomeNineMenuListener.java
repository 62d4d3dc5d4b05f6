package com.obmenix.browser.ui;

import com.obmenix.browser.activity.HomeItemEditActivity;
import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;

/**
 * The long-press menu of a user cell: item 0 edits the cell, item 1 deletes it.
 */
class HomeNineMenuListener implements ActionItemClickListener {

	private final HomeNineView homeView;

	HomeNineMenuListener(HomeNineView homeView) {
		this.homeView = homeView;
	}

	@Override
	public void onItemClick(ActionItem item, ActionMenu menu, int index, int id) {
		if (id == 0) {
			// The cell's tag: user items start at 5.
			int tag = homeView.items.indexOf(homeView.selectedItem) + 5;
			HomeItemEditActivity.start(homeView.context, homeView.selectedItem, tag);
		} else if (id == 1) {
			BrowseHistoryStore.getInstance().deleteItem(homeView.selectedItem);
			homeView.refresh();
		}
	}
}
