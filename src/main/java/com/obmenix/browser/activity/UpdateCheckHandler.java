/*
 * Handles update-check messages on the handler's thread. Code 2 shows the progress indicator. Code
 * 0 dismisses it and shows the update dialog with the info and app URL read from historyStore, and
 * code 1 dismisses it and shows a toast. Other codes are ignored.
 */
package com.obmenix.browser.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateCheckHandler extends Handler
{
    final MoreActivity activity;
    UpdateCheckHandler(MoreActivity owner)
    {
        activity = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                activity.dismissProgress();
                // The info and URL are read when the message is handled, so historyStore must hold
                // them before code 0 is sent.
                activity.showUpdateDialog(activity.historyStore.getUpdateInfo(), activity.historyStore.getAppUrl());
                break;
            case 1:
                activity.dismissProgress();
                Toast.makeText(activity, "\u672a\u68c0\u6d4b\u5230\u65b0\u7248\u672c\u66f4\u65b0", Toast.LENGTH_LONG).show();
                break;
            case 2:
                activity.showProgress();
                break;

            default:
                break;
        }
    }
}
