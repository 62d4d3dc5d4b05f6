/*
 * On dialog confirm, saves the text of homeUrlInput as the "home_url" setting and copies it into
 * settings.homeUrl. When homeUrlLabel is on screen, it also shows that text in homeUrlView, or
 * hides the view if the text is empty.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.view.View;

class HomeUrlSaveListener implements DialogInterface.OnClickListener
{
    final MoreActivity activity;
    HomeUrlSaveListener(MoreActivity owner)
    {
        activity = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.saveSetting(2, "home_url", true, 0, activity.homeUrlInput.getText().toString());
        activity.settings.homeUrl = activity.homeUrlInput.getText().toString();

        if(activity.homeUrlLabel != null && activity.homeUrlLabel.isShown())
        {
            // An empty field hides homeUrlView instead of showing a blank line.
            if(activity.homeUrlInput.getText().toString() != null && activity.homeUrlInput.getText().toString().length() > 0)
            {
                activity.homeUrlView.setVisibility(View.VISIBLE);
                activity.homeUrlView.setText(activity.homeUrlInput.getText().toString());
            }
            else
            {
                activity.homeUrlView.setVisibility(View.GONE);
            }

            activity.settings.homeUrl = activity.homeUrlInput.getText().toString();
        }
    }
}
