package com.obmenix.browser.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obmenix.browser.R;

/**
 * Chooser of the eye-protect page colour; the index is the one ApcWebView.setProtectBgColor takes.
 */
public class EyeProtectDialog implements DialogInterface.OnClickListener {

	private final Context context;
	private int selectedIndex = -1;

	public EyeProtectDialog(Context context) {
		this.context = context;
	}

	/**
	 * The picked colour, or -1 while none was picked.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Shows the colours; the OK button is handed to okListener.
	 */
	public void show(DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.menu_background)
				.setSingleChoiceItems(R.array.protect_colors, -1, this)
				.setPositiveButton(R.string.ok, okListener)
				.setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	public void onClick(DialogInterface dialog, int which) {
		selectedIndex = which;
	}
}
