package tools;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import appstate.AppContextHolder;

/** Reads the app's resources through the application context. */
public final class ResourceUtils {
    public static String getString(@StringRes int resId) {
        return AppContextHolder.getContext().getResources().getString(resId);
    }

    /** The string with its format arguments filled in. */
    public static String getFormattedString(@StringRes int resId, Object... args) {
        return AppContextHolder.getContext().getResources().getString(resId, args);
    }

    public static int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(AppContextHolder.getContext(), resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(AppContextHolder.getContext(), resId);
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth() {
        return AppContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }
}
