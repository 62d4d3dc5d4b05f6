/*
 * Builds the two kinds of request for an image URL: one reads the hashed cache file and one
 * fetches over HTTP. Both carry the URL as tag and a category string, and ImageLoadHandler
 * branches on that string.
 */
package com.obmenix.browser.ui.webimageview;

import com.obmenix.net.request.FileRequest;
import com.obmenix.net.request.HttpRequest;
import com.obmenix.net.request.Request;

public class ImageRequestFactory {
	public static Request createFileRequest(String url) {
		FileRequest request = new FileRequest();
		request.setPath(ImageCache.getInstance().getCachePath(url));
		request.setTag(url);
		request.setCategory("FILEIMAGE_REQUEST_CATEGORY");
		return request;
	}

	public static Request createHttpRequest(String url) {
		HttpRequest request = new HttpRequest(1000);
		request.setUrl(url);
		request.setTag(url);
		request.setCategory("HTTPIMAGE_REQUEST_CATEGORY");
		return request;
	}
}
