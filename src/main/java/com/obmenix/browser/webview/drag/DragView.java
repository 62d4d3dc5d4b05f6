package com.obmenix.browser.webview.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * A window of its own that shows the picture of the dragged view under the finger.
 */
public class DragView extends View {

	private final Bitmap bitmap;
	private final int registrationX;
	private final int registrationY;
	private final WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Shows the part left, top, width, height of bmp (copied, the caller may recycle it); the
	 * point registrationX, registrationY of it is kept under the finger.
	 */
	public DragView(Context context, Bitmap bmp, int registrationX, int registrationY,
			int left, int top, int width, int height) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawBitmap(bmp, -left, -top, null);
		this.registrationX = registrationX;
		this.registrationY = registrationY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	/**
	 * Adds the window at the touch point; a null token takes the activity's.
	 */
	public void show(IBinder windowToken, int touchX, int touchY) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				touchX - registrationX, touchY - registrationY,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.token = windowToken;
		layoutParams = lp;
		windowManager.addView(this, lp);
	}

	public void move(int touchX, int touchY) {
		layoutParams.x = touchX - registrationX;
		layoutParams.y = touchY - registrationY;
		windowManager.updateViewLayout(this, layoutParams);
	}

	public void remove() {
		windowManager.removeView(this);
	}
}
