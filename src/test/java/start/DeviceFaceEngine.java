package start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import com.dalveren.iv.inhousefacedetection.Face;
import com.dalveren.safe.SAFEProcessor;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener;
import com.dalveren.silentlivenesscheckpw.core.LivenessCheckProcessor;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's face engine, the native libraries behind the selfie liveness check that the JVM cannot
 * load: the liveness processor's (LivenessCheckProcessor: frames in, check states and a captured face out) and
 * "SAFEAndroid" (SAFEProcessor's natives: the face embedding of the captured image). Plain work on the frame's
 * pixels: a face is found where the frame is not blank (the box of the pixels that stand out from its mean), the
 * check passes after PASS_FRAMES frames with a face, and the embedding is the centred, normalised grey values of
 * the face's region on an 8x8 grid, so the same photo gives the same vector and another photo another one.
 */
public final class DeviceFaceEngine {

    static final int PASS_FRAMES = 3;
    static final int GRID = 8;

    private DeviceFaceEngine() {
    }

    /** The liveness processor's native library. */
    @Implements(LivenessCheckProcessor.class)
    public static class Liveness {

        @RealObject
        private LivenessCheckProcessor real;
        private final String uuid = UUID.randomUUID().toString();
        private Face face;
        private int faceFrames;

        @Implementation
        protected void receiveFrames(byte[] frame, int width, int height, int rotation, long ts) {
            LivenessCheckListener listener = ReflectionHelpers.getField(real, "checkListener");
            if (listener == null) {
                return;
            }
            long sum = 0;
            long squares = 0;
            int pixels = width * height;
            for (int i = 0; i < pixels; i++) {
                int y = frame[i] & 0xff;
                sum += y;
                squares += (long) y * y;
            }
            double mean = (double) sum / pixels;
            double deviation = Math.sqrt(Math.max(0, (double) squares / pixels - mean * mean));
            int state = deviation < 8 ? LivenessCheckListener.State.noFace
                    : mean < 30 ? LivenessCheckListener.State.lookingForFaceDark
                    : mean > 225 ? LivenessCheckListener.State.lookingForFaceBright
                    : -1;
            if (state < 0) {
                face = faceIn(frame, width, height, mean, deviation);
                state = face == null ? LivenessCheckListener.State.faceTooFar : LivenessCheckListener.State.checkingSlc;
            }
            if (state != LivenessCheckListener.State.checkingSlc) {
                faceFrames = 0;
                listener.onStateChanged(state);
                return;
            }
            if (++faceFrames < PASS_FRAMES) {
                listener.onStateChanged(state);
                return;
            }
            faceFrames = 0;
            listener.onStateChanged(LivenessCheckListener.State.waitSlcResult);
            Context context = ReflectionHelpers.getField(real, "mContext");
            File dir = new File(context.getCacheDir(), SAFEProcessor.FilePath.SLC_DIR_NAME.toString());
            dir.mkdirs();
            File capture = new File(dir, uuid + "_1.jpg");
            try (FileOutputStream out = new FileOutputStream(capture)) {
                new YuvImage(frame, ImageFormat.NV21, width, height, null)
                        .compressToJpeg(new Rect(0, 0, width, height), 90, out);
                listener.onSaveCaptureImage(capture, 1);
                listener.onResult(LivenessCheckListener.Result.success, uuid);
            } catch (Exception e) {
                listener.onStateChanged(LivenessCheckListener.State.restartSlc);
            }
        }

        @Implementation
        protected Face getProminentFace() {
            return face;
        }

        /** The box of the pixels that stand out from the frame's mean; its five points: eyes, nose, mouth. */
        private static Face faceIn(byte[] frame, int width, int height, double mean, double deviation) {
            int left = width;
            int top = height;
            int right = -1;
            int bottom = -1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (Math.abs((frame[y * width + x] & 0xff) - mean) > deviation) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            float w = right - left;
            float h = bottom - top;
            if (w < width / 10f || h < height / 10f) {
                return null;
            }
            Face face = new Face();
            face.setBoundingBoxes(left, top, right, bottom, 1f);
            face.setBboxPoints(new float[] {
                left + w * 0.3f, top + h * 0.4f, left + w * 0.7f, top + h * 0.4f,
                left + w * 0.5f, top + h * 0.6f,
                left + w * 0.35f, top + h * 0.8f, left + w * 0.65f, top + h * 0.8f,
            });
            return face;
        }
    }

    /** "SAFEAndroid", the face embedding library SAFEProcessor loads. */
    @Implements(SAFEProcessor.class)
    public static class Embedding {

        @RealObject
        private SAFEProcessor real;

        @Implementation
        protected String nativeGetSdkVersion() {
            return "device-stand-in-1";
        }

        @Implementation
        protected String nativeGetFaceEmbedModelVersion() {
            return "grid-" + GRID + "x" + GRID;
        }

        @Implementation
        protected void nativeReceiveDetection(Context context, String imagePath, Float[][] landmarks, String uuid,
                String region, String monitorEnv, String monitorTrackerUrl, String monitorSecretKey,
                String monitorAccessKey, String productLine, String userId) {
            Bitmap image = BitmapFactory.decodeFile(imagePath);
            if (image == null) {
                real.onResult(LivenessCheckListener.Result.captureImageFailed, false);
                return;
            }
            float minX = Float.MAX_VALUE;
            float minY = Float.MAX_VALUE;
            float maxX = 0;
            float maxY = 0;
            for (Float[] point : landmarks) {
                minX = Math.min(minX, point[0]);
                maxX = Math.max(maxX, point[0]);
                minY = Math.min(minY, point[1]);
                maxY = Math.max(maxY, point[1]);
            }
            // the landmarks span the inner face: widen them to the whole face
            float padX = (maxX - minX) * 0.75f;
            float padY = (maxY - minY) * 0.75f;
            int left = Math.max(0, (int) (minX - padX));
            int top = Math.max(0, (int) (minY - padY));
            int right = Math.min(image.getWidth(), (int) (maxX + padX) + 1);
            int bottom = Math.min(image.getHeight(), (int) (maxY + padY) + 1);
            Float[] vector = new Float[GRID * GRID];
            double total = 0;
            for (int gy = 0; gy < GRID; gy++) {
                for (int gx = 0; gx < GRID; gx++) {
                    int x0 = left + (right - left) * gx / GRID;
                    int x1 = Math.max(x0 + 1, left + (right - left) * (gx + 1) / GRID);
                    int y0 = top + (bottom - top) * gy / GRID;
                    int y1 = Math.max(y0 + 1, top + (bottom - top) * (gy + 1) / GRID);
                    double cell = 0;
                    for (int y = y0; y < y1; y++) {
                        for (int x = x0; x < x1; x++) {
                            int c = image.getPixel(Math.min(x, image.getWidth() - 1), Math.min(y, image.getHeight() - 1));
                            cell += 0.299 * ((c >> 16) & 0xff) + 0.587 * ((c >> 8) & 0xff) + 0.114 * (c & 0xff);
                        }
                    }
                    vector[gy * GRID + gx] = (float) (cell / ((x1 - x0) * (y1 - y0)));
                    total += vector[gy * GRID + gx];
                }
            }
            double mean = total / vector.length;
            double norm = 0;
            for (int i = 0; i < vector.length; i++) {
                vector[i] = (float) (vector[i] - mean);
                norm += vector[i] * vector[i];
            }
            for (int i = 0; i < vector.length; i++) {
                vector[i] = norm == 0 ? 0f : (float) (vector[i] / Math.sqrt(norm));
            }
            ReflectionHelpers.setField(real, "faceFeatureVector", vector);
            real.onResult(LivenessCheckListener.Result.success, false);
        }
    }
}
