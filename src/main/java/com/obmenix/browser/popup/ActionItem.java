package com.obmenix.browser.popup;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * One entry of an ActionMenu: an id, a title, an optional icon and an intent with its data.
 */
public class ActionItem {

	private int id;
	private String title;
	private Drawable icon;
	private Intent intent;

	public ActionItem() {
	}

	public ActionItem(int id, String title) {
		this(id, title, null, null);
	}

	public ActionItem(int id, String title, Drawable icon, Intent intent) {
		this.id = id;
		this.title = title;
		this.icon = icon;
		this.intent = intent;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Intent getIntent() {
		return intent;
	}
}
