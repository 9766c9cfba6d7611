/*
 * Holds a single constant integer id for the theme style.
 */
package cyteza;

public final class ThemeIds {
  public static final int themeStyle = 0x7f010060;
}
