/*
 * Exposes two color resource ids from the app's R class as constants.
 */
package app.grid;

import com.dalveren.foody.driver.id.R;

public final class ColorIds {
    
    public static final int primaryColor = R.color.mms_sdk_primary;
    public static final int accentColor = R.color.mms_sdk_accent;
}
