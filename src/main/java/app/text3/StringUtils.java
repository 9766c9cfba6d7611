/*
 * Small string helpers for case conversion and emptiness checks.
 */
package app.text3;

@SuppressWarnings("WeakerAccess")
public class StringUtils {

    /**
     * Converts a string to "CONSTANT_CASE"
     */
    public static String toConstantCase(String text) {
        // Null text throws NullPointerException here.
        StringBuilder sb = new StringBuilder(text);
        // Only text with no spaces gets underscores, one before each upper-case letter, and offset
        // shifts each insert past the underscores already added: "fooBar" becomes "foo_Bar" then
        // "FOO_BAR", while "foo bar" just becomes "FOO BAR".
        if(!text.contains(" ")) {
            int length = text.length();
            int offset = 0;
            for (int i = 0; i < length; ++i) {
                if(Character.isUpperCase(text.charAt(i))) {
                    sb.insert(i + offset, "_");
                    ++offset;
                }
            }
        }
        String result = sb.toString().toUpperCase();
        // Drops the underscore a leading capital produces, so "FooBar" also gives "FOO_BAR".
        if(result.startsWith("_")) {
            result = result.substring(1);
        }
        return result;
    }

    /**
     * Upper-cases the first character; returns null for null or empty input
     */
    public static String capitalize(String text) {
        if(isNullOrEmpty(text)) {
            return null;
        }
        if(Character.isUpperCase(text.charAt(0))) {
            return text;
        } else {
            return String.valueOf(Character.toUpperCase(text.charAt(0))) + text.substring(1);
        }
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.equals("");
    }
}
