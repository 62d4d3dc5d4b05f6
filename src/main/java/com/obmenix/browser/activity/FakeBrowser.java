package com.obmenix.browser.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Stands for the browser in the system's browser chooser: hands the intent it gets to MainActivity.
 */
public class FakeBrowser extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
