/*
 * Runnable that, when posted and run, makes the web view it holds call checkHitTest.
 */
package com.obmenix.browser.webview;

class ApcWebViewRunnable implements Runnable
{
   
    ApcWebViewRunnable(ApcWebView webview)
    {
        super();

        webView = webview;
        
    }
    
    @Override
    public void run()
    {
        webView.checkHitTest();
        
    }

    final ApcWebView webView;
    

}
