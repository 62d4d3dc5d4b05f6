/*
 * Handles the home grid's callbacks. A skin pick is saved and applied, and a tapped item starts an
 * action chosen by its position. Positions 0 to 4 are fixed actions: open the translate screen,
 * show the navigation page, load one of two fixed URLs, or show the QR code. Any other position
 * loads the item's own URL. Each fixed action then sends a "home_new_click" analytics event named
 * by its label.
 */
package com.obmenix.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.ui.HomeNineListener;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class HomeMenuListener implements HomeNineListener
{
    final MainActivity activity;
    HomeMenuListener(MainActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onSkinSelected(int selectedSkin)
    {
        // Picking the current skin again does nothing, so a repeat tap causes no write and no
        // refresh.
        if(selectedSkin != AppConfig.skinType)
        {
            AppConfig.skinType = selectedSkin;
            SharedPreferences prefs = activity.getSharedPreferences("apcPre", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("skin_type", AppConfig.skinType);
            // commit writes synchronously, and AppConfig.skinType is already updated when
            // refreshSkin is called.
            editor.commit();

            activity.refreshSkin();
        }
    }

    @Override
    public void onItemSelected(int position, HomeItem item)
    {
        // label stays null on the default branch, so loads of an item's own URL send no analytics
        // event.
        String label = null;
        switch (position)
        {
            case 0:
                label = "翻译";
                Intent intent = new Intent(activity, TranslateActivity.class);
                activity.startActivity(intent);
                break;

            case 1:
                label = "导航";
                activity.tabPager.showSecondPage(true);
                break;

            case 2:
                label = "百度";
                activity.loadUrl("m.baidu.com", -1);
                break;

            case 3:
                label = "二维码";
                activity.showQrCode();
                break;

            case 4:
                label = "充值";
                activity.loadUrl("http://wvs.m.taobao.com/?spm=0.0.0.0&sprefer=p23596", -1);
                break;

            default:
                // A null item at a position without a fixed action returns here, before the
                // analytics step.
                if(item == null)
                {
                    return;
                }
                activity.loadUrl(item.getUrl(), -1);
                break;
        }

        // Any exception while building or sending the event is swallowed, so an analytics failure
        // does not reach the caller.
        try
        {
            if (!TextUtils.isEmpty(label))
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", label);
                MobclickAgent.onEvent(activity, "home_new_click", map);
            }
        }catch (Exception e){}
    }
}
