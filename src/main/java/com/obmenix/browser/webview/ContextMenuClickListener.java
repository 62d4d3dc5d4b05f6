/*
 * Click listener for the text-selection action menu that ContextMenuHandler builds; it acts on the
 * web view's selectedText according to the item id and then marks the menu as no longer shown.
 */
package com.obmenix.browser.webview;

import com.obmenix.browser.activity.TranslateActivity;
import com.obmenix.browser.popup.ActionItem;
import com.obmenix.browser.popup.ActionItemClickListener;
import com.obmenix.browser.popup.ActionMenu;

class ContextMenuClickListener implements ActionItemClickListener
{
    
    ContextMenuClickListener(ContextMenuHandler handler)
    {
        parentHandler = handler;
        
    }
    
    @Override
    public void onItemClick(ActionItem item, ActionMenu actionMenu, int index, int id)
    {
        // Ids match those set in ContextMenuHandler; every action uses the selected text stored in
        // selectedText.
        if (id == 1)
        {
            
            parentHandler.webView.copyToClipboard(parentHandler.webView.selectedText);
            
        }
        else
        if (id == 2)
        {
            // Item 2 hands the selected text to openInMainActivity.
            parentHandler.webView.openInMainActivity(parentHandler.webView.selectedText);
            
        }
        else if(id==3){
            TranslateActivity.start(parentHandler.webView.hostContext, parentHandler.webView.selectedText);

        } else if (id == 4) {
            // The search is not run here: what 4 stands for in message form is decided in
            // SearchHandler, which builds the query URL.
            parentHandler.webView.searchHandler.sendEmptyMessage(4);
        }
        
        // Reset after any id, including unknown ones, so ContextMenuHandler can show a new menu
        // next time.
        parentHandler.webView.actionMenuShown = false;
        
    }
    
    final ContextMenuHandler parentHandler;

}
