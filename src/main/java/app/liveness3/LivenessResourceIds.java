/*
 * Holds four fixed integer constants, the first three consecutive.
 */
package app.liveness3;

public final class LivenessResourceIds {

    public static final int idFirst = 2131558938;
    public static final int idSecond = 2131558939;
    public static final int idThird = 2131558940;
    public static final int idFourth = 2131558948;

}
