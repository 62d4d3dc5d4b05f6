/*
 * Touch listener for the selection handles that, on touch down, starts a handle drag and records
 * which handle was touched.
 */
package com.obmenix.browser.webview;

import android.view.MotionEvent;
import android.view.View;

class TagTouchListener implements View.OnTouchListener
{
   
    TagTouchListener(ApcWebView webview)
    {
        


        webView = webview;
        
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only the down event is acted on; for any other action the listener returns false.
            handled = webView.onHandleDrag(v);

            // The view's tag must be an Integer identifying the handle, or the cast fails.
            webView.activeHandle = ((Integer)v.getTag()).intValue();

        }
        
        return handled;
        
    }

    final ApcWebView webView;

}
