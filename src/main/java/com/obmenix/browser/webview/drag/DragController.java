/*
 * Drag-and-drop engine driven by DragLayer's touch methods. A touch down is recorded in
 * onInterceptTouchEvent; startDragView or startDrag then snapshots a view and shows a floating
 * DragView at that down point. While dragging, the layer intercepts the gesture, onTouchEvent
 * moves the DragView and sends enter, over and exit calls to the registered drop targets, and the
 * up event drops on the target under the finger. Screen coordinates are clamped to the display
 * size read on each touch down.
 */
package com.obmenix.browser.webview.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class DragController {
	public static int MODE_HIDE = 0;
	public static int MODE_KEEP = 1;
	private Context context;
	private View dragSourceView;
	private View dropTarget;
	private Object dragObject;
	private boolean dragging;
	private DragSource dragSource;
	private DragListener dragListener;
	private DropTarget lastDropTarget;
	private float downX;
	private float downY;
	private float offsetX;
	private float offsetY;
	private DragView dragView;
	private InputMethodManager inputMethodManager;
	private IBinder windowToken;
	private Rect dragRect = new Rect();
	private final int[] locationOnScreen = new int[2];
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();

	/**
	 * Keeps a value in [min, max): on a 1080 px wide display, 1080 becomes 1079 and -5 becomes 0.
	 */
	private static int clamp(int value, int min, int max) {
		if (value < min) {
			return min;
		} else {
			return value < max ? value : max - 1;
		}
	}

	public DragController(Context context) {
		this.context = context;
	}

	/**
	 * Snapshots a view through its drawing cache with a transparent background, then restores the
	 * view's cache settings.
	 */
	private Bitmap getViewBitmap(View v) {

		v.clearFocus();
		v.setPressed(false);
		boolean willNotCache = v.willNotCacheDrawing();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		// An existing cache drawn with another background colour is discarded so the rebuild uses
		// the transparent one.
		if (color != 0) {
			v.destroyDrawingCache();
		}
		v.buildDrawingCache();
		Bitmap cacheBitmap = v.getDrawingCache();
		if (cacheBitmap == null) {
			Log.e("DragController", "failed getViewBitmap(" + v + ")", new RuntimeException());
			return null;
		} else {

			// The cache is copied because it is destroyed right after.
			Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

			v.destroyDrawingCache();
			v.setWillNotCacheDrawing(willNotCache);
			v.setDrawingCacheBackgroundColor(color);
			return bitmap;
		}
	}

	private void updateDisplayMetrics() {
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
	}

	/**
	 * Returns the last added target whose on-screen hit rectangle contains (x, y), and rewrites
	 * loc to the point relative to that target's top-left.
	 */
	private DropTarget findDropTarget(int x, int y, int[] loc) {
		Rect r = dragRect;
		int count = dropTargets.size();
		for (int i = count - 1; i >= 0; i--) {
			DropTarget target = dropTargets.get(i);
			target.getHitRect(r);
			target.getLocationOnScreen(loc);
			// getHitRect is in parent coordinates; shifting by screen location minus left/top
			// gives screen coordinates.
			r.offset(loc[0] - target.getLeft(), loc[1] - target.getTop());
			if (r.contains(x, y)) {
				// For a target whose top-left is at (0, 75) on screen, a touch at (100, 300) gives
				// loc (100, 225).
				loc[0] = x - loc[0];
				loc[1] = y - loc[1];
				return target;
			}
		}

		return null;
	}

	/**
	 * The parameters are the current release point, not the recorded down point.
	 */
	private boolean handleDrop(float downX, float downY) {
		boolean result = false;
		int[] loc = locationOnScreen;
		DropTarget target = findDropTarget((int) downX, (int) downY, loc);
		if (target != null) {
			target.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
			if (target.acceptDrop(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject)) {
				target.onDrop(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
				dragSource.setHovered((View) target, true);
			} else {
				dragSource.setHovered((View) target, false);
			}
			// True whenever a target was under the point, whether or not it accepted the drop.
			result = true;
		}
		return result;
	}

	/**
	 * Does nothing unless a drag is active, so repeated calls are harmless.
	 */
	private void endDrag() {
		if (dragging) {
			dragging = false;
			if (dragSourceView != null) {
				dragSourceView.setVisibility(View.VISIBLE);
			}
			if (dragListener != null) {
				dragListener.onDragEnd();
			}
			if (dragView != null) {
				dragView.remove();
				dragView = null;
			}
		}
	}

	public void cancelDrag() {
		endDrag();
	}

	/**
	 * Uses downX and downY from the latest touch down, so it must follow onInterceptTouchEvent's
	 * ACTION_DOWN.
	 */
	public void startDrag(Bitmap bmp, int viewLeft, int viewTop, int bitmapLeft, int bitmapTop, int width, int height, DragSource source, Object data, int mode) {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		if (dragListener != null) {
			dragListener.onDragBegin(source, data, mode);
		}
		// The offset is where inside the view the finger grabbed: a view at (50, 200) touched at
		// (80, 260) gives (30, 60).
		int left = (int) downX - viewLeft;
		int top = (int) downY - viewTop;
		offsetX = downX - viewLeft;
		offsetY = downY - viewTop;
		dragging = true;
		dragSource = source;
		dragObject = data;
		dragView = new DragView(context, bmp, left, top, bitmapLeft, bitmapTop, width, height);
		dragView.show(windowToken, (int) downX, (int) downY);
	}

	public void startDragView(View view, DragSource source, Object data, int mode) {
		if (source.isDragEnabled()) {
			dragSourceView = view;
			Bitmap bitmap = getViewBitmap(view);
			if (bitmap != null) {
				view.getLocationOnScreen(locationOnScreen);
				startDrag(bitmap, locationOnScreen[0], locationOnScreen[1], 0, 0, bitmap.getWidth(), bitmap.getHeight(), source, data, mode);
				bitmap.recycle();
				// The source view is hidden only in MODE_HIDE; endDrag makes it visible again.
				if (mode == MODE_HIDE) {
					view.setVisibility(View.GONE);
				}
				return;
			}
		}
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	public void addDropTarget(DropTarget target) {
		dropTargets.add(target);
	}

	/**
	 * All key events are consumed while a drag is active.
	 */
	public boolean handleKeyEvent(KeyEvent event) {
		return dragging;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Display metrics are refreshed only on touch down; later events in the gesture clamp
			// against them.
			updateDisplayMetrics();
		}
		int x = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
		int y = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);
		switch (action) {
			default:
				break;

			// Down resets the last hovered target so a new drag starts with an enter call.
			case MotionEvent.ACTION_DOWN: {
				downX = x;
				downY = y;
				lastDropTarget = null;
			}
		/* fall through */

			case MotionEvent.ACTION_MOVE:
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (dragging) handleDrop(x, y);
				endDrag();
				// endDrag has already cleared dragging, so this returns false.
				return dragging;
			}
		}
		// Once a drag has started this returns true, so the layer takes the rest of the gesture
		// into onTouchEvent.
		return dragging;
	}

	/**
	 * Delegates to dropTarget only when that field is set; otherwise returns false.
	 */
	public boolean dispatchUnhandledMove(View focused, int direction) {
		return dropTarget != null && dropTarget.dispatchUnhandledMove(focused, direction);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		// Outside a drag, events are left to the layer's other handling.
		if (!dragging) {
			return false;
		}
		int action = ev.getAction();
		int x = clamp((int) ev.getRawX(), 0, displayMetrics.widthPixels);
		int y = clamp((int) ev.getRawY(), 0, displayMetrics.heightPixels);
		switch (action) {
			default:
				break;

			case MotionEvent.ACTION_MOVE: {

				DropTarget target;
				int[] loc;
				// The floating view follows unclamped raw coordinates, while target lookup uses
				// clamped ones.
				dragView.move((int) ev.getRawX(), (int) ev.getRawY());
				loc = locationOnScreen;
				target = findDropTarget(x, y, loc);
				if (target != null) {
					if (lastDropTarget == target) {
						target.onDragOver(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
					} else {
						if (lastDropTarget != null) {
							lastDropTarget.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
						}
						target.onDragEnter(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
					}
				} else if (lastDropTarget != null) {
					lastDropTarget.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragObject);
				}
				// Remembering the target turns the next move over it into onDragOver instead of
				// onDragEnter.
				lastDropTarget = target;
				break;
			}


			case MotionEvent.ACTION_DOWN: {
				downX = x;
				downY = y;
				break;
			}

			case MotionEvent.ACTION_CANCEL:
				// Cancel ends the drag without any drop call.
				cancelDrag();
				break;

			case MotionEvent.ACTION_UP: {
				if (dragging) {
					handleDrop(x, y);
				}
				endDrag();
			}
		}
		return true;
	}
}
