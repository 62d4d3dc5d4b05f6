/*
 * Checks three small screens. The about and guide screens finish when their back or start view is
 * tapped. FakeBrowser, given a view intent, forwards the same action and address to MainActivity
 * and finishes.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.obmenix.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void aboutAndGuideOpenAndClose() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.about_back).performClick();
		assertTrue(about.isFinishing());
		Activity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		assertTrue(guide.isFinishing());
	}

	@Test
	public void fakeBrowserHandsTheAddressToMainActivity() {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));
		// setup() runs the launch, so FakeBrowser's forwarding has already happened when it
		// returns.
		FakeBrowser fake = Robolectric.buildActivity(FakeBrowser.class, view).setup().get();
		Intent started = shadowOf(fake).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/", started.getDataString());
		assertTrue(fake.isFinishing());
	}
}
