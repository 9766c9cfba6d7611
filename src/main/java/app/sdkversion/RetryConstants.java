/*
 * Holds two delay values; the code here states no unit for them.
 */
package app.sdkversion;

public class RetryConstants {
    public static final int FIRST_DELAY = 15;

    public static final int SECOND_DELAY = 30;
}
