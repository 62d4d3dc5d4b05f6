/*
 * On click, clears the panels, empties the history store's list at index 0 and saves it, then
 * exits the app. A failure while clearing or saving is printed and does not stop the exit.
 */
package com.obmenix.browser.activity;

import android.view.View;

import com.obmenix.browser.MainApplication;

class ExitClickListener implements View.OnClickListener
{
    final MainActivity activity;
    ExitClickListener(MainActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(View v)
    {
        activity.clearPanels();
        try
        {
            activity.historyStore.clear(0);
            activity.historyStore.save();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The exit comes after the try block, so the app quits even if the store throws.
        MainApplication app = MainApplication.getInstance();
        app.exit();
    }
}
