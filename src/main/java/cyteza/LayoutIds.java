/*
 * Holds constant integer ids for the button, dialog and item layouts.
 */
package cyteza;

public final class LayoutIds {
  public static final int buttonLayoutId = 0x7f0d00ca;
  public static final int dialogLayoutId = 0x7f0d00cb;
  public static final int itemLayoutId = 0x7f0d00cc;
}
