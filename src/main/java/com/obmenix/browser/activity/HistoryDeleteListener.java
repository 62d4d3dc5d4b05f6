/*
 * On dialog confirm, passes the URL given at construction to the owning screen's openMainWithUrl;
 * this handler removes nothing.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;

class HistoryDeleteListener implements DialogInterface.OnClickListener
{
    final MoreActivity activity;
    final String url;
    HistoryDeleteListener(MoreActivity owner, String url)
    {
        activity = owner;
        this.url = url;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.openMainWithUrl(url);
    }
}
