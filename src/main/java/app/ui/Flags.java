/*
 * Holds constants set once at class load: two false flags and a fixed two-element string array.
 */
package app.ui;

public final class Flags {
    public static final Boolean disabled;
    public static final Boolean disabledRef;
    public static final String[] signatures;

    static {
        // Both flags get this same Boolean.FALSE instance, so they are one reference.
        Boolean flag = Boolean.FALSE;
        disabled = flag;
        disabledRef = flag;
        signatures = new String[]{"bb80be4db57fbf97e6b1673ad6b05ff7", "03ce23dbdab621a172551c1ce3d3f421"};
    }
}
