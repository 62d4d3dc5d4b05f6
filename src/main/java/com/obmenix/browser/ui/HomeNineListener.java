package com.obmenix.browser.ui;

import com.obmenix.browser.data.HomeItem;

/**
 * Told what the user picked on the home grid: a cell (its tag and, for a user cell, its item) or a skin.
 */
public interface HomeNineListener {

	void onItemSelected(int position, HomeItem item);

	void onSkinSelected(int skin);
}
