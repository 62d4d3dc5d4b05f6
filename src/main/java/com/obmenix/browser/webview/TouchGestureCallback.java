/*
 * Callbacks for touch, scroll and vertical slide gestures reported by a view.
 */
package com.obmenix.browser.webview;

import android.view.MotionEvent;

public interface TouchGestureCallback {

    void onScrollStart();

    void onScrollEnd();

    void onTouchDown(MotionEvent ev);

    void onTouchMove(MotionEvent ev);


    void onTouchUp(MotionEvent ev);

    void onSlideUp();

    void onSlideDown();
}
