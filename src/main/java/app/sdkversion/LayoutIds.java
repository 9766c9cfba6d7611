/*
 * Holds integer layout resource ids used when inflating list rows.
 */
package app.sdkversion;

public final class LayoutIds {

    public static final int LAYOUT_ITEM_VERSION = 0x7f0d0202;

    public static final int LAYOUT_ITEM_GROUP = 0x7f0d0203;
}
