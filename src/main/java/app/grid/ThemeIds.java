package app.grid;

/**
 * Theme attribute resource id, taken from the generated R class.
 */
public final class ThemeIds {
    
    public static final int themeAttr = R.attr.mmsSdkTheme;
}
