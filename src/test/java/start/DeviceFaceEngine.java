package start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.dalveren.safe.SAFEProcessor;
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's face embedding library, "SAFEAndroid" (SAFEProcessor's natives: the face embedding of the
 * captured image), which the JVM cannot load; the liveness processor's frames go to stubs' LivenessEngine on its
 * no-library path. The embedding is the centred, normalised grey values of the face's region on an 8x8 grid, so the
 * same photo gives the same vector and another photo another one.
 */
public final class DeviceFaceEngine {

    static final int GRID = 8;

    private DeviceFaceEngine() {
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
