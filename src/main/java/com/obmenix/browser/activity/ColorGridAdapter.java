/*
 * Feeds a grid with one coloured swatch for each entry of HomeNineView.backgroundColors, so a
 * position is also an index into that array.
 */
package com.obmenix.browser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obmenix.browser.ui.HomeNineView;
import com.obmenix.browser.util.DisplayUtil;

/**
 * The editor's colour grid: one swatch per HomeNineView.backgroundColors entry, in its order.
 */
class ColorGridAdapter extends BaseAdapter {

    private final HomeItemEditActivity activity;

    ColorGridAdapter(HomeItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return HomeNineView.backgroundColors.length;
    }

    @Override
    public Object getItem(int position) {
        return HomeNineView.backgroundColors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView;
        // Only new swatches get the 40 dp row height; a recycled one keeps it.
        if (swatch == null) {
            swatch = new View(activity);
            swatch.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(40)));
        }
        // Set for every call, because a recycled swatch still carries the colour of its old
        // position.
        activity.setRoundedBackground(swatch, HomeNineView.backgroundColors[position]);
        return swatch;
    }
}
