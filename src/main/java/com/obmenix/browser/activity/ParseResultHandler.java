/*
 * Receives finished server requests on the handler's thread. For code 2 it builds a ParseResult
 * from the response body, adds it to the browse history store, refreshes the bookmark panel and
 * shows the parsed URL. Other codes are ignored.
 */
package com.obmenix.browser.activity;

import android.os.Handler;
import android.os.Message;

import com.obmenix.lib.net.ServerRequest;
import com.obmenix.browser.api.model.ParseResult;
import com.obmenix.browser.data.BrowseHistoryStore;

class ParseResultHandler extends Handler
{
    final MainActivity activity;
    ParseResultHandler(MainActivity owner) {
        this.activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj is cast before the switch, so any message sent here must carry a ServerRequest
        // or null, or the cast throws.
        ServerRequest sr = (ServerRequest) msg.obj;
        switch (msg.what) {
            case 2:
                // Any exception while decoding, parsing or updating is dropped, so a response that
                // fails gives no visible result.
                try {
                    // new String(byte[]) decodes with the platform's default charset.
                    String responseTxt = new String(sr.getBodyBytes());
                    ParseResult result = new ParseResult(responseTxt);
                    if(result != null)
                    {
                        BrowseHistoryStore.getInstance().add(result);
                        activity.bookmarkPanel.refresh();
                        MainActivity.showParseResult(activity, result.getUrl());
                    }
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
    }
}
