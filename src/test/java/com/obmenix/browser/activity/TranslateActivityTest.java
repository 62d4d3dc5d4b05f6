/*
 * Checks the translate screen: it is launched through its start helper and shows the text it was
 * given. Its button opens MainActivity on the translation page for that text, and does nothing
 * when no text is present.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obmenix.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * start() is called from a plain host activity. The intent it sends is captured from the
	 * application and used to build the real TranslateActivity.
	 */
	private TranslateActivity open(String text) {
		TranslateActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), text);
		return Robolectric.buildActivity(TranslateActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
	}

	@Test
	public void opensTheTranslationPageOfItsTextAndNothingForNone() {
		TranslateActivity a = open("good morning");
		assertEquals("good morning", ((TextView) a.findViewById(R.id.translate_text)).getText().toString());
		a.findViewById(R.id.translate_button).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// The text is URL-encoded onto TRANSLATE_URL, with the space becoming %20.
		assertEquals(TranslateActivity.TRANSLATE_URL + "good%20morning", intent.getStringExtra("url"));

		// No text given and none typed: nothing opens.
		a = open(null);
		((TextView) a.findViewById(R.id.translate_text)).setText("  ");
		a.findViewById(R.id.translate_button).performClick();
		// No intent was started, and the screen stays open.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
