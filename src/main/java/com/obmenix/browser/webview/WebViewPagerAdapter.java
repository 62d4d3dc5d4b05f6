/*
 * Pager adapter whose first two positions are fixed views and whose later positions are the web
 * views of the current tab data. Position p from 2 up maps to web view p - 2, and getItemPosition
 * inverts that mapping so notifyDataSetChanged keeps known pages and drops removed ones. Each
 * page's key object is the view itself.
 */
package com.obmenix.browser.webview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obmenix.browser.tabs.TabItem;

public class WebViewPagerAdapter extends PagerAdapter {


    private Context context;

    private TabItem data;

    private View firstView;

    private View secondView;

    public WebViewPagerAdapter(Context context) {

        this.context = context;

    }

    public void setPageViews(View firstView, View secondView) {

        this.firstView = firstView;

        this.secondView = secondView;

    }

    public void setData(TabItem data) {

        this.data = data;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {

            container.removeView((View) object);

        } catch (Exception e) {

        }

    }

    @Override
    public int getCount() {

        // With no data only the two fixed pages exist; with 3 web views there are 5 pages.
        return data == null ? 2 : data.getWebViews().size() + 2;

    }

    @Override
    public int getItemPosition(Object object) {

        if (object == firstView) {

            return 0;

        } else if (object == secondView) {

            return 1;

        } else {

            // A web view that moved in the list reports its new index plus 2; one no longer in the
            // list falls through to POSITION_NONE, which makes the pager destroy it.
            if (data.getWebViews().contains(object)) {

                return data.getWebViews().indexOf(object) + 2;

            }

        }

        return POSITION_NONE;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        try {

            if (position == 0) {

                view = firstView;

            } else if (position == 1) {

                view = secondView;

            } else {

                // Throws for an out-of-range position; the exception is swallowed and null is
                // returned.
                view = data.getWebViews().get(position - 2);

            }

            // A view can still be attached from an earlier instantiation, and adding a view that
            // already has a parent throws, so it is detached first.
            if (container.indexOfChild(view) >= 0) {

                container.removeView(view);

            }

            container.addView(view);

        } catch (Exception e) {

        }

        return view;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Pages are keyed by their views, as returned from instantiateItem.
        return view == object;

    }

}
