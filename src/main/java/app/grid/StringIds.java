package app.grid;

import com.dalveren.foody.driver.id.R;

/**
 * Title and subtitle ids, both read from color resources in R.
 */
public final class StringIds {
    public static final int titleText = R.color.mms_sdk_title;
    public static final int subtitleText = R.color.mms_sdk_subtitle;
}
