package app.grid;

/**
 * Title and subtitle ids, both read from dimen resources in R.
 */
public final class StringIds {
    public static final int titleText = R.dimen.mms_sdk_title;
    public static final int subtitleText = R.dimen.mms_sdk_subtitle;
}
