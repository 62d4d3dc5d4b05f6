package com.obmenix.browser.data;

/**
 * A visited page: title, address, how often and when it was last visited. List rows carry it as
 * their tag.
 */
public class HomeItemTag {

	private final String title;
	private final String url;
	int count;
	long time;

	public HomeItemTag(String title, String url, int count, long time) {
		this.title = title;
		this.url = url;
		this.count = count;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
