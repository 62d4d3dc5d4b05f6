/*
 * Shows the editor's items list as rows of title and address. Each row's tag is its HomeItemTag,
 * so click handlers can read the item straight from the row.
 */
package com.obmenix.browser.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.data.HomeItemTag;

/**
 * The editor's list of visited pages (its current tab), each row tagged with its HomeItemTag.
 */
class ItemListAdapter extends BaseAdapter {

    private final HomeItemEditActivity activity;

    ItemListAdapter(HomeItemEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The count and rows follow activity.items directly, so after that list changes the
        // adapter needs notifyDataSetChanged.
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(R.layout.visit_row, parent, false);
        }
        // Assumes every entry of items is a HomeItemTag; any other type fails at this cast.
        HomeItemTag tag = (HomeItemTag) activity.items.get(position);
        ((TextView) row.findViewById(R.id.visit_title)).setText(tag.getTitle());
        ((TextView) row.findViewById(R.id.visit_url)).setText(tag.getUrl());
        // Retagged on every call, so a recycled row never keeps the item of its old position.
        row.setTag(tag);
        return row;
    }
}
