package com.obmenix.browser.webview;

/**
 * What the page's selection script reports: selection start, end and change, the content width,
 * and script errors.
 */
public interface WebViewCallback {

	/**
	 * 开始选择文字时回调
	 */
	void onSelectionStart();

	/**
	 * 页面脚本出错时回调
	 */
	void onScriptError(String error);

	/**
	 * 选中的文字改变时回调
	 */
	void onSelectionChanged(String range, String text,
						 String handleBounds, String menuBounds);


	/**
	 * 页面内容宽度改变时回调
	 */
	void onContentWidthChanged(float width);

	/**
	 * 结束选择文字时回调
	 */
	void onSelectionEnd();

}
