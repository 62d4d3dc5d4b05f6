/*
 * Dispatches the main screen's toolbar and menu buttons by view id. The actions are toggles for
 * night mode, full screen, image loading and the "wuhen" setting, plus back, forward, home and
 * reload, screen rotation, the background color, and opening other screens and dialogs. Toggles
 * flip a field on appSettings or AppConfig and persist it at once; persistSetting calls here pass
 * type 0 with a boolean and type 1 with an int. The current web view is fetched once at the start
 * and may be null.
 */
package com.obmenix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.tabs.TabItem;
import com.obmenix.browser.history.HistoryActivity;
import com.obmenix.browser.webview.ApcWebView;

import java.util.ArrayList;

class ToolbarClickListener implements View.OnClickListener
{
    final MainActivity activity;
    ToolbarClickListener(MainActivity owner)
    {
        activity = owner;
    }

    public void onClick(View v)
    {
        WebView webview = activity.tabPager.getCurrentWebView();

        if(v.getId() == R.id.night_mode)
        {
            // The flag flips before it is saved, so the stored value is the new mode.
            AppConfig.nightMode = !AppConfig.nightMode;

            SharedPreferences prefs = activity.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
            // Seconds since the epoch, cast to int, are saved in the same commit as the night-mode
            // flag.
            int lastAppTime =  (int) (System.currentTimeMillis() / 1000);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("lastLaunchApp", lastAppTime);
            editor.putBoolean("night_mode", AppConfig.nightMode);
            editor.commit();

            // refreshSkin runs after the new flag is set, then enableNightMode or disableNightMode
            // is called to match it.
            activity.refreshSkin();
            if(AppConfig.nightMode)
            {
                activity.enableNightMode();
            }
            else
            {
                activity.disableNightMode();
            }
        }
        else if(v.getId() == R.id.menu_refresh)
        {
            if(webview != null)
            {
                webview.reload();
            }
        }
        else if(v.getId() == R.id.enable_fullscreen)
        {
            activity.appSettings.fullscreen = !activity.appSettings.fullscreen;
            MainActivity.persistSetting(activity, 0, "auto_fullscreen", activity.appSettings.fullscreen, 0);

            if (activity.appSettings.fullscreen)
            {
                activity.enterFullscreen();
            }
            else
            {
                activity.exitFullscreen();
            }
        }
        else if(v.getId() == R.id.set_homeurl)
        {
            String homeUrl = activity.appSettings.homeUrl;
            // A null or empty home URL falls back to a fixed default.
            if (TextUtils.isEmpty(homeUrl))
            {
                homeUrl = "http://m.baidu.com";
            }

            activity.loadUrl(homeUrl, -1);
        }
        else if(v.getId() == R.id.toolbar_back)
        {
            activity.goBack();
        }
        else if(v.getId() == R.id.toolbar_forward)
        {
            activity.goForward();
        }
        else if(v.getId() == R.id.toolbar_home)
        {
            activity.goHome();
        }
        else if (v.getId() == R.id.main_rotate_screen)
        {
            // 0 follows the current orientation and locks it; 1 and 2 go back to 0
            switch(activity.appSettings.rotateScreen)
            {
                case 0:
                    Configuration config = activity.getResources().getConfiguration();
                    if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        // Landscape is stored as 2 and portrait as 1; any other orientation value
                        // is also stored as 1.
                        MainActivity.persistSetting(activity, 1, "rotate_screen", true, 2);
                    }
                    else {
                        MainActivity.persistSetting(activity, 1, "rotate_screen", true, 1);
                    }
                    break;
                // A value other than 0, 1 or 2 matches no case and leaves the setting unchanged.
                case 1:
                case 2:
                    MainActivity.persistSetting(activity, 1, "rotate_screen", true, 0);
                    break;
            }
        }
        else if (v.getId() == R.id.enable_load_image)
        {
            activity.appSettings.loadImage = !activity.appSettings.loadImage;
            MainActivity.persistSetting(activity, 0, "load_image", activity.appSettings.loadImage, 0);
        }
        else if (v.getId() == R.id.capture)
        {
            activity.takeScreenshot();
        }
        else if (v.getId() == R.id.my_download)
        {
            Intent intent = new Intent(activity, DownloadListActivity.class);
            activity.startActivity(intent);
        }
        else if(v.getId() == R.id.more_settings)
        {
            Intent intent = new Intent(activity, MoreActivity.class);
            activity.startActivity(intent);
        }
        else if(v.getId() == R.id.list_share)
        {
            // Only web pages, which start at pager index 2, open the web menu.
            if(activity.tabPager.getCurrentItem() >= 2 && webview != null)
            {
                activity.showWebMenu();
            }
        }
        else if(v.getId() == R.id.background)
        {
            // backgroundType -1 means off. A non-negative value is removed from every web view and
            // reset to -1, while -1 opens the chooser, whose listener sets a new value.
            if(activity.appSettings.backgroundType >= 0)
            {
                for(TabItem tab: MainActivity.tabs)
                {
                    ArrayList<WebView> ws = tab.getWebViews();
                    for(WebView w: ws)
                    {
                        ((ApcWebView)w).removeProtectColor();
                    }
                }

                activity.appSettings.backgroundType = -1;
                MainActivity.persistSetting(activity, 1, "bgtype", true, -1);
            }
            else
            {
                activity.showBackgroundChooser();
            }
        }
        else if(v.getId() == R.id.brightness)
        {
            activity.showLightSettings();
        }
        else if(v.getId() == R.id.scanqr)
        {
            activity.showQrCode();
        }
        else if(v.getId() == R.id.settings)
        {
            activity.showSettings();
        }
        else if(v.getId() == R.id.open_history)
        {
            HistoryActivity.start(activity);
        }
        else if(v.getId() == R.id.enable_cookies)
        {
            activity.appSettings.traceless = !activity.appSettings.traceless;
            MainActivity.persistSetting(activity, 0, "wuhen", activity.appSettings.traceless, 0);
        }
        else if(v.getId() == R.id.exit)
        {
            activity.showPageMenu();
        }
    }
}
