/*
 * Holds one compile-time integer constant, named as a resource identifier.
 */
package resourceids;

public final class AttrResIds {
    public static final int resourceId = 2130772002;
}
