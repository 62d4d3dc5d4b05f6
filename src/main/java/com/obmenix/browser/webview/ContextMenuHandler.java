/*
 * Message handler that builds and shows the text-selection action menu at a rectangle passed as
 * the message object. It keeps only one menu through the web view's actionMenuShown flag, which it
 * sets and ContextMenuClickListener clears after an item is clicked. The four items carry ids 1 to
 * 4, which the click listener maps to copy, openInMainActivity, translation and a search message.
 */
package com.obmenix.browser.webview;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionMenu;

class ContextMenuHandler extends Handler
{
    
    ContextMenuHandler(ApcWebView webview)
    {

        
        webView = webview;
        
    }
    
    @Override
    public void handleMessage(Message msg)
    {

        // The message object must be a Rect; it is changed in place by the clamping below.
        Rect r = (Rect) msg.obj;
        
        if (!webView.actionMenuShown)
        {
            
            // The pending flag is cleared whenever no menu is shown, even if the rectangle turns
            // out empty and nothing is displayed.
            webView.menuPending = false;

            // A rectangle with no width, where right is not greater than left, shows no menu.
            if (r.right > r.left)
            {

                // Negative edges are pulled to 0, so a selection starting above or left of the
                // view, such as top -40, anchors the menu at top 0.
                r.left = Math.max(r.left, 0);
                r.top = Math.max(r.top, 0);
            
                ActionItem copyItem = new ActionItem();
            
                copyItem.setTitle("复制文字");
                copyItem.setId(1);
                
                ActionItem shareItem = new ActionItem();
                
                shareItem.setTitle("分享文字");
                shareItem.setId(2);
                
                ActionItem translateItem = new ActionItem();
                
                translateItem.setTitle("翻译文字");
                translateItem.setId(3);

                webView.actionMenu = new ActionMenu(webView.getContext());
                
                webView.actionMenu.setDismissible(false);

                webView.actionMenu.setParentView(webView);

                webView.actionMenu.addActionItem(copyItem);
                webView.actionMenu.addActionItem(shareItem);
                webView.actionMenu.addActionItem(translateItem);
                webView.actionMenu.addActionItem(new ActionItem(4, "百度搜索"));

                webView.actionMenu.setOnActionItemClickListener(new ContextMenuClickListener(this));

                // Set before show, so another message arriving while the menu is open is ignored.
                webView.actionMenuShown = true;

                webView.actionMenu.show(webView, r);
            }

        }
        
    }
    
    final ApcWebView webView;
    
}
