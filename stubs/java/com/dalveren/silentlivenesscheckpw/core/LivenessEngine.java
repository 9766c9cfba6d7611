// Stand-in for the silent liveness check's native library, which does not load on the JVM: LivenessCheckProcessor
// hands it the camera's NV21 frames when the library is not there. It judges each frame from its luma: too dark,
// too bright, no face (nothing in the middle stands out from the backdrop at the top), too far, too near or blurred,
// else a face; after GOOD_FRAMES frames in a row with a face it saves the last one as the captured image, writes the
// frames' measures to a debug file and reports success; after MAX_FRAMES without that, the time-expired result of
// the last state. It tells no live face from a photo.
package com.dalveren.silentlivenesscheckpw.core;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.dalveren.iv.inhousefacedetection.Face;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener.Result;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener.State;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LivenessEngine {

    static final int GOOD_FRAMES = 5;
    static final int MAX_FRAMES = 150;

    private final Context context;
    private final String uuid;
    private final StringBuilder log = new StringBuilder();
    private int frames;
    private int goodFrames;
    private int state = -1;
    private boolean done;
    private Face face;
    private File faceFile;

    public LivenessEngine(Context context, String uuid) {
        this.context = context;
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public String getFaceFilePath(int imageNumber) {
        return faceFile == null || imageNumber != 1 ? null : faceFile.getAbsolutePath();
    }

    public Face getProminentFace() {
        return face;
    }

    public synchronized void receiveFrame(byte[] nv21, int width, int height, LivenessCheckListener listener) {
        if (done || listener == null) {
            return;
        }
        if (frames++ == 0) {
            listener.onGeneratedUUID(uuid);
            report(State.lookingForFace, listener);
        }
        int[] box = new int[4];
        int next = judge(nv21, width, height, box);
        report(next, listener);
        goodFrames = next == State.checkingSlc ? goodFrames + 1 : 0;
        try {
            if (goodFrames == GOOD_FRAMES) {
                face = new Face();
                face.setBoundingBoxes(box[0], box[1], box[2], box[3], 1f);
                // its five points, as the face engine's callers read them: eyes, nose, mouth's corners
                float w = box[2] - box[0], h = box[3] - box[1];
                face.setBboxPoints(new float[] {box[0] + w * 0.3f, box[1] + h * 0.4f, box[0] + w * 0.7f, box[1] + h * 0.4f,
                    box[0] + w * 0.5f, box[1] + h * 0.6f, box[0] + w * 0.35f, box[1] + h * 0.8f, box[0] + w * 0.65f,
                    box[1] + h * 0.8f});
                faceFile = save(uuid + "_1.jpg", photo(nv21, width, height));
                listener.onSaveCaptureImage(faceFile, 1);
                finish(Result.success, listener);
            } else if (frames >= MAX_FRAMES) {
                finish(expired(state), listener);
            }
        } catch (Exception e) {
            done = true;
            listener.onNativeLog("liveness engine: " + e);
        }
    }

    private void finish(int result, LivenessCheckListener listener) throws Exception {
        done = true;
        String name = uuid + ".log";
        listener.onSaveDebugFile(save(name, log.toString().getBytes("UTF-8")), name);
        report(State.waitSlcResult, listener);
        listener.onResult(result, uuid);
    }

    private void report(int next, LivenessCheckListener listener) {
        if (next != state) {
            state = next;
            listener.onStateChanged(next);
        }
    }

    /** The frame's state from its luma (the NV21 frame's first width * height bytes); box: the face's bounds. */
    private int judge(byte[] nv21, int width, int height, int[] box) {
        long sum = 0;
        long top = 0;
        int band = Math.max(1, height / 10);
        for (int i = 0; i < width * height; i++) {
            int y = nv21[i] & 0xFF;
            sum += y;
            if (i < band * width) {
                top += y;
            }
        }
        int mean = (int) (sum / ((long) width * height));
        int backdrop = (int) (top / ((long) band * width));
        int left = width, upper = height, right = -1, lower = -1, count = 0, edges = 0;
        for (int r = band; r < height; r++) {
            for (int c = 0; c < width; c++) {
                int y = nv21[r * width + c] & 0xFF;
                if (Math.abs(y - backdrop) > 30) {
                    count++;
                    left = Math.min(left, c);
                    right = Math.max(right, c);
                    upper = Math.min(upper, r);
                    lower = Math.max(lower, r);
                    if (c > 0) {
                        edges += Math.abs(y - (nv21[r * width + c - 1] & 0xFF));
                    }
                }
            }
        }
        float share = count == 0 ? 0 : (right - left + 1f) * (lower - upper + 1f) / (width * height);
        box[0] = left;
        box[1] = upper;
        box[2] = right;
        box[3] = lower;
        log.append(String.format("frame %d: mean %d backdrop %d face %d,%d-%d,%d share %.2f edges %.2f%n", frames, mean,
                backdrop, left, upper, right, lower, share, count == 0 ? 0f : (float) edges / count));
        if (mean < 40) {
            return State.lookingForFaceDark;
        } else if (mean > 215) {
            return State.lookingForFaceBright;
        } else if (count < width * height / 50) {
            return State.noFace;
        } else if (share < 0.08f) {
            return State.faceTooFar;
        } else if (share > 0.6f) {
            return State.faceTooNear;
        } else if ((float) edges / count < 0.5f) {
            return State.lookingForFaceBlur;
        }
        return State.checkingSlc;
    }

    private static int expired(int state) {
        switch (state) {
            case State.lookingForFaceDark:
                return Result.timeExpiredDark;
            case State.lookingForFaceBright:
                return Result.timeExpiredBright;
            case State.lookingForFaceBlur:
                return Result.timeExpiredBlur;
            default:
                return Result.timeExpired;
        }
    }

    /** The NV21 frame as a JPEG, through the platform's encoder (as the app's IvUtils.yuvToBitmap does). */
    private static byte[] photo(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 90, out);
        return out.toByteArray();
    }

    private File save(String name, byte[] bytes) throws IOException {
        File folder = new File(context.getCacheDir(), "slc");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
