/*
 * Attach-state listener whose attach and detach callbacks do nothing, plus a static removeListener
 * entry point called from the tooltip lifecycle observer.
 */
package com.dalveren.ui.component.tooltip;

import android.view.View;

public class TooltipAttachListener implements View.OnAttachStateChangeListener {

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    public static void removeListener(TooltipAttachListener listener) {
        throw null;
    }
}
