/*
 * On dialog confirm, clears each kind of stored browsing data whose slot in clearChoices is 1, as
 * set by CookieChoiceListener. Slot 0 is dataStore's list at index 0, slot 1 the web cache, slot 2
 * saved form data and slot 3 all cookies. Each slot is tested on its own, so any mix can be
 * cleared in one click.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebViewDatabase;

class ClearSelectedDataListener implements DialogInterface.OnClickListener
{
    final MoreActivity activity;
    ClearSelectedDataListener(MoreActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if(activity.clearChoices[0] == 1)
        {
            activity.dataStore.clear(0);
            // save writes the cleared store back so the removal lasts.
            activity.dataStore.save();
        }

        if(activity.clearChoices[1] == 1)
        {
            activity.clearWebCache();
        }

        if(activity.clearChoices[2] == 1)
        {
            // The browser's stored form data, not just one view's autocomplete popup.
            WebViewDatabase.getInstance(activity).clearFormData();
        }

        if(activity.clearChoices[3] == 1)
        {
            // A CookieSyncManager instance is created before CookieManager is used, since older
            // platform versions require one to exist first.
            CookieSyncManager.createInstance(activity);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
        }
    }
}
