/*
 * Exposes one drawable resource id from the app's R class as a constant.
 */
package app.grid;

import com.dalveren.foody.driver.id.R;

public final class DrawableIds {
    public static final int placeholderIcon = R.drawable.mms_sdk_bg_round_corner_transparent_40;
}
