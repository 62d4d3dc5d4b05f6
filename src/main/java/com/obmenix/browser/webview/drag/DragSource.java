/*
 * Lets a drag start only when enabled and receives the drop outcome.
 */
package com.obmenix.browser.webview.drag;

import android.view.View;

public interface DragSource {
    boolean isDragEnabled();
    void setHovered(View view, boolean hovered);
}
