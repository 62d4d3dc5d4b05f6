/*
 * Turns feedback-screen message codes into UI steps on the handler's thread. Code 0 shows dialog 0
 * and 3 shows dialog 3. Code 1 resets the state to 0 and shows dialog 2, while 2 resets the state,
 * empties both input fields and shows dialog 1. Other codes are ignored.
 */
package com.obmenix.browser.activity;

import android.os.Handler;
import android.os.Message;

class FeedBackHandler extends Handler
{
    final FeedBackActivity activity;
    FeedBackHandler(FeedBackActivity owner)
    {
        activity = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                activity.showDialog(0);
                break;

            case 1:
                activity.setState(0);
                activity.showDialog(2);
                break;

            case 2:
                activity.setState(0);
                // Only this case empties the fields; case 1 leaves the typed text in place.
                activity.feedbackInput.setText("");
                activity.contactInput.setText("");
                activity.showDialog(1);
                break;

            case 3:
                activity.showDialog(3);
                break;

            default:
                break;
        }
    }
}
