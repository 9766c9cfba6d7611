/*
 * Holds one compile-time integer constant, named as a resource identifier.
 */
package resourceids;

public final class LayoutResIds {
    public static final int resourceId = 2131232630;
}
