/*
 * A deprecated base class whose single abstract method supplies a Route2 and is left to
 * subclasses.
 */
package app.navigation3;

@Deprecated
public abstract class RouteProvider {
    public abstract Route2 getRoute();
}
