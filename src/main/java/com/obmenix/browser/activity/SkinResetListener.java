/*
 * On dialog confirm, passes the owning main screen to BrightnessHelper.resetBrightness; the button
 * index is ignored, so any button wired to this listener does the same.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;

import com.obmenix.browser.utils.BrightnessHelper;

class SkinResetListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    SkinResetListener(MainActivity owner)
    {
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        BrightnessHelper.resetBrightness(activity);
    }
}
