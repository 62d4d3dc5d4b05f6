/*
 * On click, clears the main screen's panels and does nothing more; the two exit listeners run the
 * same step before quitting.
 */
package com.obmenix.browser.activity;

import android.view.View;

class SimpleClickListener implements View.OnClickListener
{
    final MainActivity activity;
    SimpleClickListener(MainActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(View v)
    {
        activity.clearPanels();
    }
}
