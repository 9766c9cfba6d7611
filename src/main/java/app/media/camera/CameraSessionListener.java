/*
 * Callbacks for an ISSZMediaCameraSession: opened; each preview frame as raw bytes with size,
 * orientation, facing and timestamp; frames as an SSZMatrix4 with format; closed; and errors with
 * a message. onSessionReset carries no session.
 */
package app.media.camera;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.mediacamera.contracts.camera.ISSZMediaCameraSession;

public interface CameraSessionListener {
    void onSessionOpened(ISSZMediaCameraSession session);

    void onPreviewFrame(ISSZMediaCameraSession session, byte[] data, int width, int height, int orientation, int facing, long timestamp);

    void onFrameMatrix(ISSZMediaCameraSession session, int width, int height, int orientation, int facing, SSZMatrix4 matrix, int format, long timestamp);

    void onSessionClosed(ISSZMediaCameraSession session);

    void onSessionError(ISSZMediaCameraSession session, String message);

    void onSessionReset();
}
