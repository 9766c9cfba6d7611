package theme;

import android.content.Context;
import android.util.TypedValue;

/** Reads colours from the context's theme. */
public final class ThemeColors {
    private ThemeColors() {
    }

    /** The theme's primary colour (colorPrimary). */
    public static int getPrimaryColor(Context context) {
        return resolveColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    /** The colour the theme gives the attribute (0 when the theme has none). */
    public static int resolveColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        return value.data;
    }

    /** The colour of the theme's enabled controls (colorPrimary). */
    public static int getThemeColor(Context context) {
        return resolveColor(context, androidx.appcompat.R.attr.colorPrimary);
    }

    /** The theme's accent, used for a focused field (colorAccent). */
    public static int getHighlightColor(Context context) {
        return resolveColor(context, androidx.appcompat.R.attr.colorAccent);
    }
}
