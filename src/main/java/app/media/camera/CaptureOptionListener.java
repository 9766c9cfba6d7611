/*
 * Reports a boolean option change, or a selected option given as a string.
 */
package app.media.camera;

public interface CaptureOptionListener {
    void onOptionChanged(boolean value);
    void onOptionSelected(String option);
}
