package com.dalveren.sz.mediasdk.mediautils;

import android.content.Context;

/** The media SDK's screen measures. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
