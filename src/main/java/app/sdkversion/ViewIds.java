/*
 * Integer view ids; the adapter finds each row's clickable view with ITEM_ICON_ID.
 */
package app.sdkversion;

public final class ViewIds {

    public static final int ITEM_ICON_ID = 0x7f0a0200;

    public static final int LIST_ID = 0x7f0a05ee;

    public static final int CLOSE_BUTTON_ID = 0x7f0a0677;

}
