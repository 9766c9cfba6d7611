package util.color;

/**
 * Helper functions for formatting codes.
 */
public class ColorFormatter {

  /**
   * Drops the alpha byte and always prints six upper-case digits. For example, 0x80FF8800 gives
   * "#FF8800".
   */
  public static String toHexColor(int color) {
    return String.format("#%06X", 0xFFFFFF & color);
  }
}
