package com.obmenix.browser.webview.drag;

/**
 * Told when a drag begins, with its source, data and mode, and when it ends.
 */
public interface DragListener {
    public abstract void onDragBegin(DragSource source, Object info, int mode);

    public abstract void onDragEnd();
}
