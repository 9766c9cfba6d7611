/*
 * Holds four compile-time integer constants named as resource identifiers, listed in ascending
 * numeric order.
 */
package resourceids;

public final class ViewResIds {
    public static final int firstResourceId = 2131362849;
    public static final int secondResourceId = 2131362867;
    public static final int thirdResourceId = 2131362880;
    public static final int fourthResourceId = 2131363218;
}
