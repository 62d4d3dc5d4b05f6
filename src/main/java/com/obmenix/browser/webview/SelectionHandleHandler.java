/*
 * Message handler that places the start and end selection handles around the web view's current
 * selectionRect, which must not be null when it runs.
 */
package com.obmenix.browser.webview;

import android.os.Handler;
import android.os.Message;

import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.webview.drag.MyAbsoluteLayoutParams;

class SelectionHandleHandler extends Handler
{


    SelectionHandleHandler(ApcWebView webview)
    {


        webView = webview;
        
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        MyAbsoluteLayoutParams lp = (MyAbsoluteLayoutParams) webView.startHandle.getLayoutParams();
        
        // The start handle is centred horizontally on the selection's left edge and placed 16 dp
        // below its top; with density 2, left 100, top 50 and a 40 px drawable, x = 80 and y = 82.
        lp.x = webView.selectionRect.left - webView.startHandle.getDrawable().getIntrinsicWidth() / 2;
        lp.y = (int) (webView.selectionRect.top + 16 * AppConfig.density);

        // Negative positions are clamped to 0 so a handle never sits left of or above the layer.
        lp.x = lp.x < 0 ? 0 : lp.x;
        lp.y = lp.y < 0 ? 0 : lp.y;
        
        webView.startHandle.setLayoutParams(lp);

        lp = (MyAbsoluteLayoutParams) webView.endHandle.getLayoutParams();
        
        // The end handle mirrors this on the right edge and 16 dp below the bottom.
        lp.x = webView.selectionRect.right - webView.endHandle.getDrawable().getIntrinsicWidth() / 2;
        lp.y = (int) (webView.selectionRect.bottom + 16 * AppConfig.density);

        lp.x = lp.x < 0 ? 0 : lp.x;
        lp.y = lp.y < 0 ? 0 : lp.y;

        webView.endHandle.setLayoutParams(lp);

    }
    
    final ApcWebView webView;
    

}
