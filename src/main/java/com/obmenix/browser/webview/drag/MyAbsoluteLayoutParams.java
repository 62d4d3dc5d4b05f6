/*
 * Holds a child's width and height plus the x, y pixel position where the parent places it. It can
 * be built from code, from XML attributes, or copied from other params.
 */
package com.obmenix.browser.webview.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Layout params of a MyAbsoluteLayout child: its size and its x, y position.
 */
public class MyAbsoluteLayoutParams extends ViewGroup.LayoutParams {

	private static final int[] POSITION_ATTRS = { android.R.attr.layout_x, android.R.attr.layout_y };

	public int x;
	public int y;

	public MyAbsoluteLayoutParams(int width, int height, int x, int y) {
		super(width, height);
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads android:layout_x and android:layout_y besides the size.
	 */
	public MyAbsoluteLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Indexes 0 and 1 of the typed array follow POSITION_ATTRS order, and both default to 0
		// when absent. recycle hands the array back to the pool.
		TypedArray a = context.obtainStyledAttributes(attrs, POSITION_ATTRS);
		x = a.getDimensionPixelOffset(0, 0);
		y = a.getDimensionPixelOffset(1, 0);
		a.recycle();
	}

	public MyAbsoluteLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
		// Params of any other type supply only their size, so x and y stay 0.
		if (source instanceof MyAbsoluteLayoutParams) {
			x = ((MyAbsoluteLayoutParams) source).x;
			y = ((MyAbsoluteLayoutParams) source).y;
		}
	}
}
