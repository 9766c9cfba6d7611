// Stand-in for the guide-view library's guide (not on Maven Central): shows a translucent mask over the
// activity with each component's view placed on its anchor side of the target view, and removes it on
// dismiss; the target is not cut out of the mask.
package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private FrameLayout mask;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (mask != null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        mask = new FrameLayout(activity);
        mask.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        mask.setClickable(!builder.overlayTarget);
        int[] target = new int[2];
        int targetWidth = 0;
        int targetHeight = 0;
        if (builder.targetView != null) {
            builder.targetView.getLocationInWindow(target);
            targetWidth = builder.targetView.getWidth();
            targetHeight = builder.targetView.getHeight();
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component component : builder.components) {
            View view = component.getView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int x = target[0];
            int y = target[1];
            switch (component.getAnchor()) {
                case Component.ANCHOR_TOP:
                    y -= builder.highTargetPadding;
                    break;
                case Component.ANCHOR_RIGHT:
                    x += targetWidth + builder.highTargetPadding;
                    break;
                case Component.ANCHOR_BOTTOM:
                    y += targetHeight + builder.highTargetPadding;
                    break;
                case Component.ANCHOR_LEFT:
                    x -= builder.highTargetPadding;
                    break;
                default:
                    break;
            }
            lp.leftMargin = Math.max(0, x + component.getXOffset());
            lp.topMargin = Math.max(0, y + component.getYOffset());
            mask.addView(view, lp);
        }
        content.addView(mask, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShown();
        }
    }

    public void dismiss() {
        if (mask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mask.getParent();
        if (parent != null) {
            parent.removeView(mask);
        }
        mask = null;
        if (builder.listener != null) {
            builder.listener.onDismiss();
        }
    }
}
