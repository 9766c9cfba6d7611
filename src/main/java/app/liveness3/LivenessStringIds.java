/*
 * Holds a single fixed integer constant.
 */
package app.liveness3;

public final class LivenessStringIds {

    public static final int idPrimary = 2131755009;

}
