/*
 * On dialog confirm, stores the seek bar's progress in AppConfig.lightLevel and writes it to the
 * "apcPre" preferences under "light_level". LightToggleListener reads this value back when it
 * turns brightness on.
 */
package com.obmenix.browser.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import com.obmenix.browser.config.AppConfig;

class LightLevelSaveListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final SeekBar seekBar;

    LightLevelSaveListener(MainActivity owner, SeekBar bar)
    {
        activity = owner;
        seekBar = bar;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // A progress of 0 is saved as is; LightToggleListener then uses 50 in its place.
        AppConfig.lightLevel = seekBar.getProgress();

        SharedPreferences prefs = activity.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("light_level", AppConfig.lightLevel);
        editor.commit();
    }
}
