package tools;

import androidx.annotation.StringRes;

import appstate.AppContextHolder;

/** Reads the app's resources through the application context. */
public final class ResourceUtils {
    public static String getString(@StringRes int resId) {
        return AppContextHolder.getContext().getResources().getString(resId);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
