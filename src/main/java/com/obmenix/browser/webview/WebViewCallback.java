package com.obmenix.browser.webview;

/**
 * Listener for page load start and finish, URL change, download start and zoom change.
 */
public interface WebViewCallback {

	/**
	 * 页面开始加载时回调
	 */
	void onPageStart();

	/**
	 * 标签的地址改变时回调
	 */
	void onUrlChanged(String url);

	/**
	 * 发起下载时回调
	 */
	void onDownloadStart(String url, String userAgent,
						 String contentDisposition, String mimetype);


	/**
	 * 缩放比例改变时回调
	 */
	void onZoomChanged(float zoom);

	/**
	 * 页面加载结束时回调
	 */
	void onPageFinish();

}
