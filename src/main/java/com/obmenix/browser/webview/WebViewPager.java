package com.obmenix.browser.webview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.tabs.TabItem;

/**
 * Pages 0 and 1 hold the two fixed views; page n from 2 on shows web view n-2 of the current
 * TabItem.
 */
public class WebViewPager extends ViewPager {


	private Context context;

	private View firstView;

	private View secondView;

	private WebViewPagerAdapter adapter;

	private TabItem data;
	

	public WebViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	public WebViewPager(Context context) {
		super(context);
		this.context = context;

	}

	/**
	 * Needs setPageViews first, since the adapter is created there; without data it does nothing.
	 */
	public void refreshPages() {

		if (data != null) {
			adapter.setData(data);
			adapter.notifyDataSetChanged();

			// States 0 and 1 select the fixed pages, state 2 the tab's current web view; any other
			// state keeps the page.
			switch (data.getPageType()) {

			case 0:

				setCurrentItem(0);

				break;

			case 1:

				setCurrentItem(1);

				break;

			case 2:

				setCurrentItem(data.getCurrentIndex() + 2);

				break;

			}

		}

	}

	/**
	 * Each call builds a new adapter with no data, so refreshPages must run again to fill it.
	 */
	public void setPageViews(View firstView, View secondView) {

		this.firstView = firstView;

		this.secondView = secondView;

		adapter = new WebViewPagerAdapter(context);

		adapter.setPageViews(this.firstView, this.secondView);


		setAdapter(adapter);

	}

	public void showHomePage(boolean animation) {

		setCurrentItem(0, animation);

	}

	public void showSecondPage(boolean animation) {

		setCurrentItem(1, animation);

	}

	public boolean isShowingWebPage() {

		return getCurrentItem() >= 2;

	}

	/**
	 * Stops loading on the web page being left before paging back; failures such as missing data
	 * are swallowed.
	 */
	public void goBack() {
		try {

			int currentItem = getCurrentItem();
			if (currentItem >= 2) {

				WebView view = data.getWebViews().get(currentItem - 2);

				view.stopLoading();
			}

			if (currentItem > 0) {

				setCurrentItem(currentItem - 1, true);

			}

		} catch (Exception e) {

		}

	}

	/**
	 * Tests scrollability within child views of v given a delta of dx.
	 *
	 * @param v      View to test for horizontal scrollability
	 * @param checkV Whether the view v passed should itself be checked for scrollability (true), or just its children (false).
	 * @param dx     Delta scrolled in pixels. Only the sign of this is used.
	 * @param x      X coordinate of the active touch point
	 * @param y      Y coordinate of the active touch point
	 * @return true if child views of v can be scrolled by delta of dx.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		return super.canScroll(v, checkV, dx, x, y);
	}

	/**
	 * Unlike goBack this has no guard, so data must be set whenever a web page is showing.
	 */
	public void goForward() {
		int currentItem = getCurrentItem();

		if (currentItem >= 2) {

			WebView view = data.getWebViews().get(currentItem - 2);
			view.stopLoading();
		}

		if ((currentItem + 1) < adapter.getCount()) {

			setCurrentItem((currentItem + 1));
		}

	}

	public boolean canGoBack() {

		int currentItem = getCurrentItem();

		return currentItem > 0;

	}

	public void showCurrentWebPage() {

		setCurrentItem(data.getCurrentIndex() + 2, false);

	}

	/**
	 * Uses the tab's current index, not the shown page; returns null if the lookup fails.
	 */
	public WebView getCurrentWebView() {

		WebView view = null;

		try {
			view = data.getWebViews().get(data.getCurrentIndex());

		} catch (Exception e) {

		}

		return view;

	}

	public TabItem getItem() {

		return data;

	}
	private float lastX;
	private float lastY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		try {

			int currentItem = getCurrentItem();

			// On the fixed pages the pager pages normally.
			if (currentItem < 2) {

				return super.onInterceptTouchEvent(ev);

			} else {
				switch (ev.getAction()) {

					case MotionEvent.ACTION_DOWN:

						lastY = ev.getY();

						break;


					case MotionEvent.ACTION_MOVE:
							// Multi-touch gestures stay with the web view.
							if(ev.getPointerCount()>1){
								return false;
							}
							if(((ApcWebView) getCurrentWebView()).isTouchBlocked()){
								return false;
							}
							// leave the gesture to the web view while it can still scroll horizontally
							if(ev.getX() >=lastX&&((ApcWebView)getCurrentWebView()).canScrollLeft()){
								lastX = ev.getX();
								return false;
							}else if(ev.getX() <=lastX&&((ApcWebView) getCurrentWebView()).canScrollRight()){
								lastX = ev.getX();
								return false;
							}
							// Returning without updating lastX lets the distance add up over
							// moves; the pager takes over only after 50 density-scaled pixels,
							// e.g. 100 px at density 2.
							if(Math.abs(ev.getX()-lastX)<50* AppConfig.density){
								return false;
							}

						break;

				}

			}

		} catch (Exception ex) {

		}

		// Any failure, such as a current web view that is null or not an ApcWebView, ends here and
		// falls back to default paging.
		lastX = ev.getX();

		return super.onInterceptTouchEvent(ev);

	}



	public void setData(TabItem item) {

		data = item;

	}

}
