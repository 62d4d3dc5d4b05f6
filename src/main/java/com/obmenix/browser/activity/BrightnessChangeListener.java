/*
 * Follows a seek bar as it moves. It sets the owning screen's brightness to the bar's progress and
 * shows the "light" icon at 0 and the "light_1" icon above 0. Touch start and stop are ignored,
 * and nothing is saved here.
 */
package com.obmenix.browser.activity;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.obmenix.browser.R;
import com.obmenix.browser.utils.BrightnessHelper;

class BrightnessChangeListener implements SeekBar.OnSeekBarChangeListener
{
    final MainActivity activity;
    final ImageView icon;

    BrightnessChangeListener(MainActivity owner, ImageView img)
    {
        this.activity = owner;
        this.icon = img;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is not checked, so setProgress calls from code, as in LightToggleListener,
        // change the brightness too.
        BrightnessHelper.setBrightness(activity, progress);
        icon.setImageResource(progress > 0 ? R.drawable.light_1 : R.drawable.light);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
