/*
 * Wraps AlertDialog.Builder: each setter passes its arguments straight on and returns this, so
 * calls chain. create builds the dialog from the settings made so far and hands it back inside a
 * BottomBar.
 */
package com.obmenix.browser.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the program's dialogs: title, message or a view, a multiple choice list, and a positive
 * and a negative button named by a string id or by text.
 */
public class DialogBuilder {

	private final AlertDialog.Builder builder;

	public DialogBuilder(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public DialogBuilder setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public DialogBuilder setTitle(int titleId) {
		builder.setTitle(titleId);
		return this;
	}

	public DialogBuilder setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public DialogBuilder setView(View view) {
		builder.setView(view);
		return this;
	}

	/**
	 * itemsId names an array resource; checked gives the starting state of each entry, one flag
	 * per entry, and the listener hears each toggle.
	 */
	public DialogBuilder setMultiChoiceItems(int itemsId, boolean[] checked,
			DialogInterface.OnMultiChoiceClickListener listener) {
		builder.setMultiChoiceItems(itemsId, checked, listener);
		return this;
	}

	/**
	 * The int overloads take a string resource id, the String ones take the text itself; a tap on
	 * either button closes the dialog even with a null listener.
	 */
	public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(textId, listener);
		return this;
	}

	public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(textId, listener);
		return this;
	}

	public DialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	/**
	 * Each call builds a new dialog, so settings made afterwards reach only dialogs created later.
	 */
	public BottomBar create() {
		return new BottomBar(builder.create());
	}
}
