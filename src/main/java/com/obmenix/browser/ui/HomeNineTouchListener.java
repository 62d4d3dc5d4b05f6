package com.obmenix.browser.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * The home list's touch listener: keeps where a touch began and lets the grid intercept only a sideways move.
 */
class HomeNineTouchListener implements View.OnTouchListener {

	private final HomeNineView homeView;

	HomeNineTouchListener(HomeNineView homeView) {
		this.homeView = homeView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			homeView.startX = event.getX();
			homeView.startY = event.getY();
			homeView.interceptEnabled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move more sideways than up or down is a page swipe, not a scroll of the list.
			homeView.interceptEnabled = Math.abs(event.getX() - homeView.startX) > Math
					.abs(event.getY() - homeView.startY);
			break;
		}
		// The list still scrolls and its cells still take clicks.
		return false;
	}
}
