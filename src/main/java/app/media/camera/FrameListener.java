/*
 * Receives frames either as raw bytes with an orientation matrix or as an SSZMatrix4. It also gets
 * stop events and recording-state updates with the recording time in milliseconds.
 */
package app.media.camera;

import com.dalveren.sz.math.SSZMatrix4;

public interface FrameListener {
    void onFrameData(byte[] data, int width, int height, int orientation, float[] orientation_matrix, int format, long timestamp);
    void onMatrixFrame(int width, int height, int orientation,int type, SSZMatrix4 matrix, int format, long timestamp);
    void onStopped();
    void onRecordingState(boolean recording, int recordingTimeInMs);
}
