/*
 * Observes a lifecycle owner and, on pause, stop or destroy, calls
 * TooltipAttachListener.removeListener; every other lifecycle event returns without doing
 * anything.
 */
package com.dalveren.ui.component.tooltip;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

class PTooltipViewHolder$1 implements LifecycleEventObserver {
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Pause, stop and destroy share one branch through case fall-through.
        switch (event) {
            case ON_PAUSE:
            case ON_STOP:
            case ON_DESTROY:
                TooltipAttachListener.removeListener(null);
                throw null;
            default:
                return;
        }
    }
}
