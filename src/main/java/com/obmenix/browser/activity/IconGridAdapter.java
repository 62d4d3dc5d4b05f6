/*
 * Feeds the editor's icon grid from HomeNineView.iconResources, so a position is also an index
 * into that array.
 */
package com.obmenix.browser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmenix.browser.ui.HomeNineView;
import com.obmenix.browser.util.DisplayUtil;

/**
 * The editor's icon grid: one icon per HomeNineView.iconResources entry, in its order.
 */
class IconGridAdapter extends BaseAdapter {

    private final HomeItemEditActivity activity;

    IconGridAdapter(HomeItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return HomeNineView.iconResources.length;
    }

    @Override
    public Object getItem(int position) {
        return HomeNineView.iconResources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = (ImageView) convertView;
        // Only a new ImageView gets its 48 dp height and centre-inside scaling; a recycled one
        // keeps both.
        if (icon == null) {
            icon = new ImageView(activity);
            icon.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(48)));
            icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Set on every call, because a recycled view still shows the icon of its old position.
        icon.setImageResource(HomeNineView.iconResources[position]);
        return icon;
    }
}
