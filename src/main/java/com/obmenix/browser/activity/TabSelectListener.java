/*
 * On click, reads the list menu's selected index and, if it is not negative, passes it to the main
 * screen's naviListener.select; a negative index changes nothing.
 */
package com.obmenix.browser.activity;

import android.view.View;

import com.obmenix.browser.menu.ShareMenu;

class TabSelectListener implements View.OnClickListener
{
    final MainActivity activity;
    final ShareMenu tabList;

    TabSelectListener(MainActivity owner, ShareMenu list)
    {
        this.activity = owner;
        this.tabList = list;
    }

    public void onClick(View v)
    {
        int selectedIndex = tabList.getSelectedIndex();
        if(selectedIndex >= 0)
        {
            activity.naviListener.select(selectedIndex);
        }
    }
}
