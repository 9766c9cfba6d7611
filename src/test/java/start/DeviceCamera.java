package start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera at the start: Robolectric's, except that a picture taken comes as a JPEG of the camera's
 * picture size (a plain grey frame), as a camera gives it, where Robolectric's gives no bytes; its preview frames
 * show the picture a script names; and the platform's JPEG encoder for such frames (YuvImage), which Robolectric
 * lacks.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

    /** The camera whose preview runs, or null. */
    private static DeviceCamera previewing;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = this;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        previewing = previewing == this ? null : previewing;
    }

    /**
     * The running preview sees the picture in that file: it gives that many frames of it (NV21 of the preview size, as a
     * camera's preview callback does), one each 33 ms.
     */
    static void frames(Device device, String file, int count) throws Exception {
        frames(device.current().getWindow().getDecorView(), BitmapFactory.decodeFile(file), count, () -> device.waitMs(33));
    }

    /** A wait of the device's, between frames. */
    public interface Pause {
        void run() throws InterruptedException;
    }

    /** The same for a screen and a picture; pause runs after each frame. */
    public static void frames(View screen, Bitmap picture, int count, Pause pause) throws Exception {
        View cameraView = find(screen, "com.otaliastudios.cameraview.CameraView");
        if (previewing == null && cameraView != null) {
            // the screen's preview surface comes up (the GL one that CameraView draws on has no surface under the host)
            java.lang.reflect.Field field = cameraView.getClass().getDeclaredField("mCameraPreview");
            field.setAccessible(true);
            Object preview = field.get(cameraView);
            Class<?> type = preview.getClass();
            while (!type.getSimpleName().equals("CameraPreview")) {
                type = type.getSuperclass();
            }
            java.lang.reflect.Method available = type.getDeclaredMethod("dispatchOnSurfaceAvailable", int.class, int.class);
            available.setAccessible(true);
            available.invoke(preview, cameraView.getWidth(), cameraView.getHeight());
            for (int i = 0; i < 90 && previewing == null; i++) {
                pause.run();
            }
        }
        if (previewing == null) {
            throw new IllegalStateException("no camera preview running");
        }
        Camera.Size size = previewing.getParameters().getPreviewSize();
        Bitmap scaled = Bitmap.createScaledBitmap(picture, size.width, size.height, true);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int c = scaled.getPixel(x, y);
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
                nv21[y * size.width + x] = (byte) Math.round(0.299f * r + 0.587f * g + 0.114f * b);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = size.width * size.height + y / 2 * size.width + x;
                    nv21[uv] = (byte) Math.round(128 + 0.5f * r - 0.419f * g - 0.081f * b);
                    nv21[uv + 1] = (byte) Math.round(128 - 0.169f * r - 0.331f * g + 0.5f * b);
                }
            }
        }
        for (int i = 0; i < count && previewing != null; i++) {
            previewing.invokePreviewCallback(nv21.clone());
            pause.run();
        }
    }

    private static View find(View view, String className) {
        if (view.getClass().getName().equals(className)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), className);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) {
            Camera.Size size = getParameters().getPictureSize();
            Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** YuvImage.compressToJpeg: the NV21 frame's rectangle as a JPEG, through a bitmap of its colours. */
    @Implements(YuvImage.class)
    public static class Yuv {

        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] nv21 = real.getYuvData();
            int width = real.getWidth();
            int[] colors = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int luma = (nv21[y * width + x] & 0xff) - 16;
                    int uv = width * real.getHeight() + (y / 2) * width + (x & ~1);
                    int v = (nv21[uv] & 0xff) - 128;
                    int u = (nv21[uv + 1] & 0xff) - 128;
                    int r = clamp((298 * luma + 409 * v + 128) >> 8);
                    int g = clamp((298 * luma - 100 * u - 208 * v + 128) >> 8);
                    int b = clamp((298 * luma + 516 * u + 128) >> 8);
                    colors[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            return Bitmap.createBitmap(colors, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }
}
