/*
 * Shows the program's version from the package manager's versionName and closes on the back
 * button.
 */
package com.obmenix.browser.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmenix.browser.R;

/**
 * The about screen: the program's name and version, and a button that closes it.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package shows the label with an empty version.
			version = "";
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		findViewById(R.id.about_back).setOnClickListener(this);
	}

	public void onClick(View view) {
		finish();
	}
}
