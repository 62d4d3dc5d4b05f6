/*
 * Carries out the action of a web page's long-press menu entry, chosen by its id. The target URL
 * and hit-test type come from the item's intent extras "EXTRA_ID_URL" and "type". Ids that act on
 * the whole page read the current tab's WebView instead. Most pairs or triples of ids share one
 * action. Navigation, tabs and the home grid go through MainActivity, copy, mail, dial and share
 * go through system services and intents, and downloads go through DownloadTaskManager. The
 * wallpaper is fetched on a thread of its own, which reports back on the UI thread.
 */
package com.obmenix.browser.activity;

import android.app.WallpaperManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obmenix.browser.data.BrowseHistoryStore;
import com.obmenix.browser.data.HomeItem;
import com.obmenix.browser.download.core.DownloadTaskManager;
import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;
import com.obmenix.browser.webview.ApcWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Acts on the long-press menu of a web page (ids 11 to 30) with the URL of the item's intent.
 */
class WebMenuClickListener implements ActionItemClickListener
{
    final MainActivity activity;

    WebMenuClickListener(MainActivity owner)
    {
        activity = owner;
    }

    public void onItemClick(ActionItem item, ActionMenu menu, int index, int id)
    {
        // With no intent the URL stays null and the type is UNKNOWN_TYPE, which still suits ids
        // 26, 27, 19 and 28 because they use only the WebView.
        Intent data = item.getIntent();
        String url = data == null ? null : data.getStringExtra("EXTRA_ID_URL");
        int type = data == null ? WebView.HitTestResult.UNKNOWN_TYPE
                : data.getIntExtra("type", WebView.HitTestResult.UNKNOWN_TYPE);
        // Fetched for every id, though only ids 27, 26 and 28 use it.
        WebView webview = activity.tabPager.getCurrentWebView();

        switch (id)
        {
        case 11:
        case 21:
            // the hit test gives a phone number without its scheme
            if (type == WebView.HitTestResult.PHONE_TYPE)
            {
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(WebView.SCHEME_TEL + url)));
            }
            else
            {
                activity.loadUrl(url, -1);
            }
            break;
        case 12:
        case 25:
            // Ids 12 and 25 differ from ids 18 and 24 only in the second argument to openInNewTab:
            // false here, true there.
            activity.openInNewTab(url, false);
            break;
        case 18:
        case 24:
            activity.openInNewTab(url, true);
            break;
        case 14:
        case 22:
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip holds the URL as plain text labelled "url".
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(activity, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            break;
        case 16:
        case 23:
        case 30:
            // Shares the hit URL as text with no subject, unlike id 26, which adds the page title.
            share(null, url);
            break;
        case 15:
            // The hit test gives an e-mail address without its scheme, so prefixing mailto: lets
            // ACTION_SENDTO open a mail composer addressed to it.
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(WebView.SCHEME_MAILTO + url)));
            break;
        case 13:
            // Starts a download from the URL alone; the other two arguments are null.
            DownloadTaskManager.getInstance().startTask(url, null, null);
            break;
        case 17:
            setWallpaper(url);
            break;
        case 27:
            HomeItem home = new HomeItem();
            // whole seconds since the epoch, as the home item editor makes ids
            home.setId((int) (System.currentTimeMillis() / 1000));
            // The cell's name is the page title, or the page URL when the title is empty.
            home.setName(TextUtils.isEmpty(webview.getTitle()) ? webview.getUrl() : webview.getTitle());
            home.setUrl(webview.getUrl());
            BrowseHistoryStore.getInstance().saveItem(home);
            activity.refreshHome();
            Toast.makeText(activity, "已添加到主页", Toast.LENGTH_SHORT).show();
            break;
        case 26:
            share(webview.getTitle(), webview.getUrl());
            break;
        case 19:
            activity.closeCurrentTab();
            break;
        case 28:
            ((ApcWebView) webview).onLongTouch();
            break;
        }
    }

    /**
     * Adds the subject only when given; the text always goes in, and the user picks the target
     * from a chooser.
     */
    private void share(String subject, String text)
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (subject != null)
        {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, "分享"));
    }

    /**
     * Fetches the image on a thread of its own and makes it the wallpaper; a toast tells how it went.
     */
    private void setWallpaper(final String url)
    {
        // A thread of its own is needed because Android throws NetworkOnMainThreadException for
        // network reads on the main thread.
        new Thread()
        {
            public void run()
            {
                // Starts as the failure text; only a decoded and applied bitmap changes it, so an
                // IOException or an undecodable answer both end in the failure toast.
                String message = "设置壁纸失败";
                try
                {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    // decodeStream returns null when the bytes are not an image it can read, which
                    // skips the wallpaper step.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    conn.disconnect();
                    if (bitmap != null)
                    {
                        WallpaperManager.getInstance(activity).setBitmap(bitmap);
                        message = "已设为壁纸";
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                final String text = message;
                // Toasts must be shown from the UI thread, so the result is posted there; text is
                // a final copy because the anonymous Runnable can only capture final locals.
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }.start();
    }
}
