/*
 * Exposes one theme attribute id from the app's R class as a constant.
 */
package app.grid;

import com.dalveren.foody.driver.id.R;

public final class ThemeIds {
    
    public static final int themeAttr = R.attr.mmsSdkTheme;
}
