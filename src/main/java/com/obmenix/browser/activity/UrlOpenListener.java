/*
 * On dialog confirm, loads the URL given at construction through the main screen's loadUrl with
 * -1, the same argument the home and toolbar listeners pass.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;

class UrlOpenListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final String url;
    UrlOpenListener(MainActivity owner, String url)
    {
        activity = owner;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.loadUrl(url, -1);
    }
}
