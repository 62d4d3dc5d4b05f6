/*
 * Applies request-client messages to one WebImageView on the view's handler. what 1 reports a
 * start, 2 carries loaded bytes and 3 a failure. The request's tag holds the URL it was made for.
 * Replies for a URL the view no longer shows are dropped. A failed cache-file read falls back to a
 * network request. A decoded bitmap, empty or undecodable bytes, or a failed network request ends
 * the load. Each of these sets the view's state, calls its hook and releases the view's handler
 * from the request client.
 */
package com.obmenix.browser.ui.webimageview;

import android.os.Handler;
import android.os.Message;

import com.obmenix.net.RequestClient;
import com.obmenix.net.request.Request;

class ImageLoadHandler extends Handler {

	final WebImageView view;

	ImageLoadHandler(WebImageView view) {
		super();
		this.view = view;
	}

	@Override
    public void handleMessage(Message msg) {
		final Request request = (Request) msg.obj;
		final String url = (String) request.getTag();

		if (request == null || url == null) {
			return;
		}

		switch (msg.what) {
		case 1:
			// Only a start for the URL the view currently holds reaches the hook.
			if (url.equals(view.url)) {
				view.onLoadStarted((String) request.getTag());
			}
			break;
		case 2:
			if (request.getCategory().equals("FILEIMAGE_REQUEST_CATEGORY")) {
				if (!url.equals(view.url)) {
					return;
				}

				// an empty reply leaves no earlier image behind
				view.bitmap = null;
				// Empty data is treated like undecodable data: the bitmap stays null and the load
				// fails.
				if (request.getData() != null && request.getData().length > 0) {
					view.bitmap = view.decodeBitmap(request.getData());
				}

				// Bitmap不为空，表示磁盘缓存图加载成功
				if (view.bitmap != null) {
					view.setImageBitmap(view.bitmap);
					// State 1 marks success and state 2 failure, and getRequestState reports these
					// values.
					view.state = 1;
					view.onImageLoaded(url, view.bitmap); // 成功状态
					RequestClient.getInstance().release(view.handler);
				}
				else {
					view.setImageBitmap(null);
					view.state = 2;
					view.onImageFailed(url); // 失败状态
					RequestClient.getInstance().release(view.handler);
				}
			}
			else if (request.getCategory().equals("HTTPIMAGE_REQUEST_CATEGORY")) {

				if (!url.equals(view.url)) {
					return;
				}
				// This branch decodes in the same way as the file branch. On failure the view is
				// also invalidated so it redraws without the old image.
				view.bitmap = null;
				if (request.getData() != null && request.getData().length > 0) {
					view.bitmap = view.decodeBitmap(request.getData());
				}

				if (view.bitmap != null) {
					view.setImageBitmap(view.bitmap);
					view.state = 1;
					view.onImageLoaded(url, view.bitmap); // 成功状态
					RequestClient.getInstance().release(view.handler);
				}
				else {
					view.setImageBitmap(null);
					view.state = 2;
					view.onImageFailed(url); // 失败状态
					view.invalidate();
					RequestClient.getInstance().release(view.handler);
				}
			}

			break;
		case 3:

			if (request.getCategory().equals("FILEIMAGE_REQUEST_CATEGORY")) {

				// A failed file read means the image is not cached yet, so it is fetched from the
				// network; only a failed network request marks the view failed.
				view.loadFromNetwork(url);
			}
			else if (request.getCategory().equals("HTTPIMAGE_REQUEST_CATEGORY")) {
				// A late failure for a URL the view has moved away from must not clear the current
				// image.
				if (!url.equals(view.url)) {
					return;
				}

				view.setImageBitmap(null);
				view.state = 2;
				view.onImageFailed(url); // 失败状态
				view.invalidate();
				RequestClient.getInstance().release(view.handler);
			}
			break;
		default:
			break;
		}
	}
}
