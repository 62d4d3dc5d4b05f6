/*
 * Closes the main screen's popup menu when a touch lands outside it and consumes only that touch;
 * any other touch returns false so normal handling goes on.
 */
package com.obmenix.browser.activity;

import android.view.MotionEvent;
import android.view.View;

class DismissOnTouchListener implements View.OnTouchListener
{
    final MainActivity activity;
    DismissOnTouchListener(MainActivity owner)
    {
        this.activity = owner;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        boolean consumed = false;
        // ACTION_OUTSIDE arrives only if the window was set to receive touches outside its bounds.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            activity.popupMenu.dismiss();
            consumed = true;
        }

        return consumed;
    }
}
