/*
 * Holds two consecutive compile-time integer constants, named as resource identifiers.
 */
package resourceids;

public final class DimenResIds {
  public static final int firstResourceId = 2131953264;
  public static final int secondResourceId = 2131953265;
}
