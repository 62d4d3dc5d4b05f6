/*
 * Starts the push message screen with the extras a push notice carries and checks that the title
 * and content are shown. It then checks that tapping the link starts MainActivity with the push
 * URL in its "url" extra.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.obmenix.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	@Test
	public void pushScreenShowsTheMessageAndItsLinkOpensInTheBrowser() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class);
		intent.putExtra("push_type", 1);
		intent.putExtra("title", "今日推荐");
		intent.putExtra("content", "热门网页");
		intent.putExtra("push_url", "http://example.com/push");
		PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();

		assertEquals("今日推荐", ((TextView) activity.findViewById(R.id.push_title)).getText().toString());
		assertEquals("热门网页", ((TextView) activity.findViewById(R.id.push_content)).getText().toString());
		// The link passes push_url on unchanged.
		activity.findViewById(R.id.push_link).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("http://example.com/push", started.getStringExtra("url"));
	}
}
