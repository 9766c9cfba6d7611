/*
 * An empty deprecated class with no members, used as the type RouteProvider returns.
 */
package app.navigation3;

@Deprecated
public class Route2 {
}
