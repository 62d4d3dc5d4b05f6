/*
 * Applies a chosen eye-protection background to every open page. On the dialog's confirm click it
 * reads the chooser's selected index, stores it in the app settings and preferences, then passes
 * it to each web view of each tab in MainActivity.tabs. A negative index changes nothing.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.obmenix.browser.tabs.TabItem;
import com.obmenix.browser.ui.EyeProtectDialog;
import com.obmenix.browser.webview.ApcWebView;

import java.util.ArrayList;

class BackgroundChoiceListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final EyeProtectDialog chooser;

    BackgroundChoiceListener(MainActivity owner, EyeProtectDialog chooser)
    {
        activity = owner;
        this.chooser = chooser;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        int selectedIndex = chooser.getSelectedIndex();
        if (selectedIndex >= 0) {
            activity.appSettings.backgroundType = selectedIndex;
            // It is stored under "bgtype" so it lasts across launches; the toolbar's background
            // button uses -1 under the same key for "off".
            MainActivity.persistSetting(activity, 1, "bgtype", true, selectedIndex);

            for (TabItem tab : MainActivity.tabs)
            {
                ArrayList<WebView> webviews = tab.getWebViews();
                // Each view is cast to ApcWebView, so every view a tab holds must be one or the
                // cast throws.
                for (WebView webview : webviews)
                {
                    ((ApcWebView)webview).setProtectBgColor(selectedIndex);
                }
            }
        }
    }
}
