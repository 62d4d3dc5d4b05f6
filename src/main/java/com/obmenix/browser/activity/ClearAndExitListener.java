/*
 * On click, clears the main screen's panels and then exits through the shared MainApplication
 * instance; unlike ExitClickListener it leaves the history store as it is.
 */
package com.obmenix.browser.activity;

import android.view.View;

import com.obmenix.browser.MainApplication;

class ClearAndExitListener implements View.OnClickListener
{
    final MainActivity activity;
    ClearAndExitListener(MainActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(View v)
    {
        activity.clearPanels();
        MainApplication app = MainApplication.getInstance();
        app.exit();
    }
}
