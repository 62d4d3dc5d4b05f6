/*
 * On click, reads the chooser's selected index and, if it is not negative, saves it as the
 * "font_size" setting through persistSetting. A negative index saves nothing, and no open page is
 * changed here.
 */
package com.obmenix.browser.activity;

import android.view.View;

import com.obmenix.browser.menu.QrMenu;

class FontSizeClickListener implements View.OnClickListener
{
    final MainActivity activity;
    final QrMenu fontChooser;

    FontSizeClickListener(MainActivity owner, QrMenu chooser)
    {
        activity = owner;
        fontChooser = chooser;
    }

    public void onClick(View v)
    {
        int selectedIndex = fontChooser.getSelectedIndex();
        if(selectedIndex >= 0)
        {
            MainActivity.persistSetting(activity, 1, "font_size", true, selectedIndex);
        }
    }
}
