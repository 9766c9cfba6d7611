/*
 * Holds one global, mutable debug switch that defaults to false.
 */
package app.util;

public class DebugFlags {
    public static boolean debugEnabled;
}
