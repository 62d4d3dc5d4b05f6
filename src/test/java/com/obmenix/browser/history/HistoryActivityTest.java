/*
 * Records two visits and opens the history screen through its start helper. It then checks that
 * the list shows the visits newest first, and that tapping a row opens MainActivity on that row's
 * URL and finishes the history screen.
 */
package com.obmenix.browser.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.activity.MainActivity;
import com.obmenix.browser.data.BrowseHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	@Test
	public void listsVisitsNewestFirstAndATapOpensOne() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		BrowseHistoryStore.getInstance().recordVisit("Old", "http://old.com/");
		Thread.sleep(5); // visits a moment apart
		BrowseHistoryStore.getInstance().recordVisit("New", "http://new.com/");

		// start() runs from a plain host activity. The intent it sends is captured and used to
		// build the screen.
		HistoryActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = a.findViewById(R.id.history_list);
		assertEquals(2, list.getAdapter().getCount());
		// Row views are taken from the adapter directly, not from the list's children.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("New", ((TextView) first.findViewById(R.id.visit_title)).getText().toString());

		// Position 1 is the older visit, so its URL is the one expected.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://old.com/", intent.getStringExtra("url"));
		assertTrue(a.isFinishing());
	}
}
