/*
 * Creates effect controllers by name, checks whether an effect is available, and lists effect
 * names.
 */
package app.media.camera;

public interface EffectProvider {

    CameraControlListener createEffect(String name, RecordingStateListener stateListener);

    boolean isEffectAvailable(String effect);

    String[] getEffectNames();
}
