package com.obmenix.browser.popup;

/**
 * Told which item of an ActionMenu was picked: the item, the menu, its position and its id.
 */
public interface ActionItemClickListener {

	void onItemClick(ActionItem item, ActionMenu menu, int index, int id);
}
