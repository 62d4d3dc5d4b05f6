package com.obmenix.browser.webview;

/**
 * Told when the web view's height changes by a large step, e.g. when the soft keyboard opens.
 */
public interface ScrollListener {

	void onSizeChanged(int w, int h, int oldw, int oldh);
}
