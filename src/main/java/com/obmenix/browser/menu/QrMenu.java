package com.obmenix.browser.menu;

import android.content.Context;

/**
 * The font size chooser: the same list chooser as ShareMenu.
 */
public class QrMenu extends ShareMenu {

	public QrMenu(Context context, String[] items, int checkedIndex) {
		super(context, items, checkedIndex);
	}
}
