package com.dalveren.react.sdk.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Helpers for React pages in dev mode.
 */
public final class ReactPermissionUtil {
    private ReactPermissionUtil() {
    }

    /** A small "RN" badge in the page's corner; the page makes a tap open the dev menu. */
    public static View initDebugView(Context context) {
        TextView view = new TextView(context);
        view.setText("RN");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setPadding(16, 8, 16, 8);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return view;
    }
}
