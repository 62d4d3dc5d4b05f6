/*
 * Message handler that shows the selection handle layer over the web view and stretches it to
 * cover the whole page content, so handles can be placed anywhere on the page.
 */
package com.obmenix.browser.webview;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class ContentHeightHandler extends Handler
{
    
    ContentHeightHandler(ApcWebView webview)
    {

        webView = webview;
        
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Does nothing once the selection has been cleared, or while the layer is already shown.
        if (webView.selectionRect != null && !webView.isDragLayerAttached())
        {
            webView.addView(webView.handleLayer);

            // The selection message is sent once the layer is attached, so whatever it triggers
            // runs with the layer in place.
            webView.sendSelectionMessage();

            // Page content height goes through dpToPx and is rounded up, so a converted 300.4
            // becomes 301 and the layer never falls short of the content.
            int contentHeight = (int)(Math.ceil(webView.dpToPx(webView.getContentHeight(),webView.hostContext)));
            ViewGroup.LayoutParams lp = webView.handleLayer.getLayoutParams();
           
            lp.height = contentHeight;
            lp.width = webView.contentWidth;

            webView.handleLayer.setLayoutParams(lp);

        }

    }
    
    final ApcWebView webView;
    
}
