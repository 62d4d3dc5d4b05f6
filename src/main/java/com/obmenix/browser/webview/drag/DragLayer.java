/*
 * Absolute-position layout that acts as both drag source and drop target and hands all touch and
 * key handling to a DragController. setDragController must be called before any events arrive.
 * Because it accepts every drop, the dragged child is moved to where the finger lifts. The hover,
 * enter, over and exit callbacks do nothing.
 */
package com.obmenix.browser.webview.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class DragLayer extends MyAbsoluteLayout implements DragSource,
		DropTarget {

	DragController dragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setHovered(View view, boolean value) {
	}

	@Override
	public boolean isDragEnabled() {
		return true;
	}

	@Override
	public boolean acceptDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		return true;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
	}

	/**
	 * dragInfo must be a child view of this layer. Its new position is the drop point relative to
	 * the layer minus the grab offset, and its size is kept. A drop at (300, 500) with offset (30,
	 * 60) places it at (270, 440).
	 */
	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo) {
		View v = (View) dragInfo;
		int w = v.getWidth();
		int h = v.getHeight();

		MyAbsoluteLayoutParams lp = new MyAbsoluteLayoutParams(w, h, x - xOffset, y - yOffset);

		updateViewLayout(v, lp);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While a drag is active the controller consumes the key event, so normal dispatch is
		// skipped.
		return dragController.handleKeyEvent(event) || super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return dragController.dispatchUnhandledMove(focused, direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragController.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return dragController.onTouchEvent(ev);
	}

	public void setDragController(DragController dragger) {
		dragController = dragger;
	}

}
