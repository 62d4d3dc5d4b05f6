package com.obmenix.browser.popup;

/**
 * A view whose touch handling the page's script starts anew.
 */
public interface TouchListener {

	void resetInitializing();
}
