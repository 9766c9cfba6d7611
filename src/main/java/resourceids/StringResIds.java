/*
 * Holds two compile-time integer constants named as resource identifiers; they are not
 * consecutive.
 */
package resourceids;

public final class StringResIds {
    public static final int firstResourceId = 2131558488;
    public static final int secondResourceId = 2131558898;
}
