package com.obmenix.browser.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The page's "TextSelection" object: android.selection.js and the touch script report through it,
 * and each report is handed to the web view on the main thread.
 */
public class TextSelectionJavascriptInterface {

	private static final String INTERFACE_NAME = "TextSelection";

	private final WebViewCallback callback;
	private final Handler mainHandler;

	// set by the page's touchstart: the touch lies on a swipe widget of the page
	private volatile boolean preventTouch = false;
	// set once the page has seen the touch; cleared by the web view when the touch ends
	private volatile boolean receiveTouch = false;

	public TextSelectionJavascriptInterface(Context context, WebViewCallback callback) {
		this.callback = callback;
		this.mainHandler = new Handler(context.getMainLooper());
	}

	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	/**
	 * '123': the touch is on a swipe widget, keep it in the page; '321': it is not.
	 */
	@JavascriptInterface
	public void prevent(String flag) {
		if ("123".equals(flag)) {
			preventTouch = true;
		} else if ("321".equals(flag)) {
			preventTouch = false;
		}
		receiveTouch = true;
	}

	@JavascriptInterface
	public void startSelection() {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onSelectionStart();
			}
		});
	}

	@JavascriptInterface
	public void endSelection() {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onSelectionEnd();
			}
		});
	}

	/**
	 * range and text of the selection; handleBounds (page coordinates) and menuBounds (window
	 * coordinates) are JSON objects with left, top, right, bottom in CSS pixels.
	 */
	@JavascriptInterface
	public void selectionChanged(final String range, final String text,
			final String handleBounds, final String menuBounds) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onSelectionChanged(range, text, handleBounds, menuBounds);
			}
		});
	}

	@JavascriptInterface
	public void setContentWidth(final float width) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onContentWidthChanged(width);
			}
		});
	}

	@JavascriptInterface
	public void jsError(final String error) {
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onScriptError(error);
			}
		});
	}

	public boolean isPreventTouch() {
		return preventTouch;
	}

	public void setPreventTouch(boolean preventTouch) {
		this.preventTouch = preventTouch;
	}

	public boolean isReceiveTouch() {
		return receiveTouch;
	}

	public void setReceiveTouch(boolean receiveTouch) {
		this.receiveTouch = receiveTouch;
	}
}
