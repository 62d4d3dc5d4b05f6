/*
 * Message handler that ends text selection: it detaches the handle layer, dismisses an open action
 * menu and clears the selection both in the view's state and in the page.
 */
package com.obmenix.browser.webview;

import android.os.Handler;
import android.os.Message;

class SelectionClearHandler extends Handler
{
    
    SelectionClearHandler(ApcWebView webview)
    {
        webView = webview;
        
    }
    

    @Override
    public void handleMessage(Message msg)
    {
        webView.removeView(webView.handleLayer);
        
        // The menu is dismissed only while the web view is attached and the menu is marked shown;
        // any exception from dismiss is swallowed.
        if (webView.getParent() != null && webView.actionMenu != null && webView.actionMenuShown)
        {
            try
            {
                webView.actionMenu.dismiss();

            }
            catch (Exception e)
            {
                
                
            }
            

        }
   
        // A null rectangle makes ContentHeightHandler skip re-adding the layer.
        webView.selectionRect = null;

        // -1 means no handle is active; TagTouchListener sets a handle's tag here when it is
        // touched.
        webView.activeHandle = -1;

        webView.loadUrl("javascript: android.selection.clearSelection();");
        

    }
    
    final ApcWebView webView;
    
}
