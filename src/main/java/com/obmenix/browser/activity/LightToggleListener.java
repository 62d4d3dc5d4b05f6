/*
 * Toggles brightness between off and on by moving the seek bar. Progress above 0 goes to 0 with
 * the "light" icon. Progress 0 goes to AppConfig.lightLevel, or 50 when that is not positive, with
 * the "light_1" icon.
 */
package com.obmenix.browser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;

class LightToggleListener implements View.OnClickListener
{
    final MainActivity activity;
    final SeekBar seekBar;
    final ImageView icon;

    LightToggleListener(MainActivity owner, SeekBar seekbar, ImageView image)
    {
        this.activity = owner;
        seekBar = seekbar;
        icon = image;
    }

    public void onClick(View v)
    {
        if (seekBar.getProgress() > 0)
        {
            // setProgress notifies the bar's change listener when the value changes, so any
            // brightness update happens there, not here.
            seekBar.setProgress(0);
            icon.setImageResource(R.drawable.light);
        }
        else
        {
            seekBar.setProgress(AppConfig.lightLevel > 0 ? AppConfig.lightLevel : 50);
            icon.setImageResource(R.drawable.light_1);
        }
    }
}
