package com.obmenix.browser.activity;

import android.content.DialogInterface;

class HistoryDeleteListener implements DialogInterface.OnClickListener
{
    final MoreActivity activity;
    final String url;
    HistoryDeleteListener(MoreActivity owner, String s)
    {
        activity = owner;
        url = s;
    }

    /**
     * Opens the URL given at construction through openMainWithUrl.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        activity.openMainWithUrl(url);
    }
}
