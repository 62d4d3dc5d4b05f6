/*
 * On dialog confirm, resets the settings screen's settings and reloads them so the screen shows
 * the reset values. It then closes any open sub-view by removing openedContainer's child at index
 * 1 if one is there.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;

class ClearDataConfirmListener implements DialogInterface.OnClickListener
{
    final MoreActivity activity;
    ClearDataConfirmListener(MoreActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.resetSettings();

        activity.loadSettings();

        // The getChildAt check keeps removeViewAt from running when there is no second child.
        if(activity.openedContainer != null && activity.openedContainer.getChildAt(1) != null)
        {
            activity.openedContainer.removeViewAt(1);
        }
    }
}
