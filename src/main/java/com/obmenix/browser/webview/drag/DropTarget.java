package com.obmenix.browser.webview.drag;

import android.graphics.Rect;

/**
 * A view that dragged items can be dropped on; it is told when a drag enters, moves over,
 * leaves or drops on it.
 */
public interface DropTarget {

	void onDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo);

	// the View methods the controller uses to hit test the target
	void getHitRect(Rect outRect);

	void getLocationOnScreen(int[] location);

	int getLeft();

	int getTop();
}
