/*
 * ViewGroup that places each child at the x and y of its MyAbsoluteLayoutParams, measured from the
 * top-left padding. It sizes itself to fit the farthest child edge. Children given other params
 * are converted through generateLayoutParams when added, because checkLayoutParams rejects them.
 */
package com.obmenix.browser.webview.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class MyAbsoluteLayout extends ViewGroup {
    public MyAbsoluteLayout(Context context) {
        super(context);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MyAbsoluteLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // A child added without params is laid out at (0, 0) at its wrap-content size.
        return new MyAbsoluteLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MyAbsoluteLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MyAbsoluteLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// The layout bounds passed in are ignored; only padding and each child's x and y matter.
    	int count = getChildCount();
    	int left = getPaddingLeft();
    	int top = getPaddingTop();
    	
    	for (int i = 0; i < count; i++) {
    		View child = getChildAt(i);
    		// Children marked GONE are skipped and take no space, both here and in measurement.
    		if (child.getVisibility() != View.GONE) {
    			MyAbsoluteLayoutParams lp = (MyAbsoluteLayoutParams) child.getLayoutParams();
    			// With left padding 10, x 40 and measured width 100, the child spans 50 to 150.
    			int childLeft = left + lp.x;
    			int childTop = top + lp.y;
    			child.layout(childLeft, childTop,
    				childLeft + child.getMeasuredWidth(),
    				childTop + child.getMeasuredHeight());
    		}
    	}

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int count = getChildCount();
            int maxWidth = 0;
            int maxHeight = 0;
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    int childRight;
                    int childBottom;
                    MyAbsoluteLayoutParams lp = (MyAbsoluteLayoutParams) child.getLayoutParams();
                    childRight = lp.x + child.getMeasuredWidth();
                    childBottom = lp.y + child.getMeasuredHeight();
                    maxWidth = Math.max(maxWidth, childRight);
                    maxHeight = Math.max(maxHeight, childBottom);
                }
            }
            // Children reaching right edges of 150 and 300 with 10 px padding on each side ask for
            // 320 wide, raised to the suggested minimum and then resolved against the parent's
            // spec.
            setMeasuredDimension(resolveSize(Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
            return;
        } catch (Exception e) {
            // If measuring throws, the inherited measurement is used instead.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
}
