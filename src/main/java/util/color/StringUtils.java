/*
 * Treats null, the empty string and the literal text "null" as empty.
 */
package util.color;

public class StringUtils {
    public static boolean isNullOrEmpty(String str) {
        if (str == null) return true;
        return "".equals(str) || "null".equals(str);
    }
}
