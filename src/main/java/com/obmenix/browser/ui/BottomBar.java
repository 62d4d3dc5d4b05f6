/*
 * Wraps the AlertDialog that DialogBuilder.create builds; show only displays it.
 */
package com.obmenix.browser.ui;

import android.app.AlertDialog;

/**
 * The dialog that DialogBuilder makes.
 */
public class BottomBar {

	private final AlertDialog dialog;

	BottomBar(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}
}
