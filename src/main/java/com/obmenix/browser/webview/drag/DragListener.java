/*
 * Notified when a drag begins, with its mode, and when it ends.
 */
package com.obmenix.browser.webview.drag;

public interface DragListener {
    void onDragBegin(DragSource source, Object info, int mode);

    void onDragEnd();
}
