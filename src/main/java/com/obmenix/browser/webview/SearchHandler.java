/*
 * Message handler that opens a web search for the web view's selected text in the host
 * MainActivity.
 */
package com.obmenix.browser.webview;

import android.os.Handler;
import android.os.Message;

import com.obmenix.browser.activity.MainActivity;

import java.net.URLEncoder;

class SearchHandler extends Handler {

    SearchHandler(ApcWebView webview) {

        webView = webview;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:

                // The selected text is URL-encoded before being appended as the query word.
                String url = "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=" + URLEncoder.encode(webView.selectedText);
                ((MainActivity) webView.hostContext).openUrl(url);
                break;
        }
    }

    final ApcWebView webView;


}
