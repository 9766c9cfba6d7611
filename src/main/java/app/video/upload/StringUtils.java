/*
 * Checks for a null or zero-length string; a string of only whitespace counts as non-empty.
 */
package app.video.upload;

public class StringUtils {
  public static boolean isNullOrEmpty(String str) {
    return str == null || str.length() == 0;
  }
}
