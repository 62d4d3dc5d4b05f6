package com.obmenix.browser.tabs;

import android.webkit.WebView;

import java.util.ArrayList;

/**
 * One tab: its web views (pager pages 2 and up), which page kind it shows (0 home, 1 navigation,
 * 2 a web page) and the index of its current web view.
 */
public class TabItem {

	private final ArrayList<WebView> webViews = new ArrayList<WebView>();
	private int pageType;
	private int currentIndex;

	public ArrayList<WebView> getWebViews() {
		return webViews;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
}
