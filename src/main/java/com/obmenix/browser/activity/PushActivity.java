package com.obmenix.browser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obmenix.browser.R;

/**
 * The push screen: the push message's title and content, and its link, which opens in the browser.
 */
public class PushActivity extends BaseActivity implements View.OnClickListener {

	private String pushUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.push_title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.push_content)).setText(intent.getStringExtra("content"));
		pushUrl = intent.getStringExtra("push_url");
		View link = findViewById(R.id.push_link);
		// A message without a link shows no link.
		if (TextUtils.isEmpty(pushUrl)) {
			link.setVisibility(View.GONE);
		} else {
			link.setOnClickListener(this);
		}
	}

	public void onClick(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("url", pushUrl);
		startActivity(intent);
	}
}
