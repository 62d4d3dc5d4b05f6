package com.obmenix.browser.activity;

import android.os.Bundle;
import android.view.View;

import com.obmenix.browser.R;

/**
 * The guide for new users: a page of tips and a button that closes it.
 */
public class FirstGuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_guide);
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	public void onClick(View view) {
		finish();
	}
}
