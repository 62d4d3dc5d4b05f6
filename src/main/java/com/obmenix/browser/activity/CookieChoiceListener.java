/*
 * Records each checkbox toggle of a multi-choice dialog as 1 or 0 at the toggled item's position
 * in the settings screen's clearChoices. The item order must match the slots that
 * ClearSelectedDataListener reads.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;

class CookieChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final MoreActivity activity;
    CookieChoiceListener(MoreActivity owner)
    {
        this.activity = owner;
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        activity.clearChoices[which] = isChecked ? 1 : 0;
    }
}
