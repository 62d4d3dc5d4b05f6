/*
 * Keeps the main screen's title, favicon and full-screen state in step with the tab pager as pages
 * are selected. Indexes 0 and 1 are fixed pages: they record their page type, clear the title,
 * show the default icon and leave full screen, and index 1 also refreshes navigation. Every index
 * from 2 up maps to a web view of the current tab. Scroll events are ignored.
 */
package com.obmenix.browser.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obmenix.browser.R;
import com.obmenix.browser.webview.ApcWebView;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final MainActivity activity;
    PageChangeListener(MainActivity owner)
    {
        activity = owner;
    }

    public void onPageScrollStateChanged(int state)
    {

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    public void onPageSelected(int position)
    {
        // The page type matches the branch: 0 and 1 for the fixed pages and 2 for any web page.
        if(position == 0)
        {
            activity.tabPager.getItem().setPageType(0);
            activity.setTitleText("");
            activity.faviconView.setImageResource(R.drawable.default_icon);
            activity.refreshTabBar();
            // Fixed pages leave full screen whatever appSettings.fullscreen holds.
            activity.exitFullscreen();
        }
        else if(position == 1)
        {
            activity.tabPager.getItem().setPageType(1);
            activity.refreshNavigation();
            activity.setTitleText("");
            activity.faviconView.setImageResource(R.drawable.default_icon);
            activity.refreshTabBar();
            activity.exitFullscreen();
        }
        else
        {
            // pages from index 2 on are web pages
            activity.tabPager.getItem().setPageType(2);
            // The web view index is offset by the two fixed pages; for example, pager position 4
            // selects web view 2 of the tab.
            activity.tabPager.getItem().setCurrentIndex(position - 2);
            // If no web view is returned, the title and icon keep their old values, but the
            // full-screen step below still runs.
            WebView webview = activity.tabPager.getCurrentWebView();
            if(webview != null)
            {
                ((ApcWebView)webview).onTabSelected();
                // A page with no title yet shows its URL instead.
                if (!TextUtils.isEmpty(webview.getTitle()))
                {
                    activity.setTitleText(webview.getTitle());
                }
                else
                {
                    activity.setTitleText(webview.getUrl());
                }

                activity.faviconView.setImageBitmap(webview.getFavicon());
                // A null favicon falls back to the default icon.
                if(webview.getFavicon() != null)
                {
                    activity.faviconView.setImageBitmap(webview.getFavicon());
                }
                else
                {
                    activity.faviconView.setImageResource(R.drawable.default_icon);
                }

                webview.requestFocus();
            }

            // Full screen is entered again on each web page selection while the setting is on,
            // because the fixed-page branches leave it.
            if(activity.appSettings.fullscreen)
            {
                activity.enterFullscreen();
            }
        }
    }
}
