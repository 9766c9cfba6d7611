package start;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.engine.offset.Angles;
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.size.Size;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera at the start: Robolectric's, except that a picture taken comes as a JPEG of the camera's
 * picture size (a plain grey frame), as a camera gives it, where Robolectric's gives no bytes. Its preview frames
 * (the camera views' engine needs a GL surface the JVM lacks): the image the script names, as NV21 frames from the
 * front camera, handed to the frame processors of the camera view on screen; and the platform's JPEG encoder for
 * such frames (YuvImage), which Robolectric lacks.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    @RealObject
    private Camera camera;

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

    /** COUNT preview frames of the image at PATH to the frame processors of the current screen's camera view. */
    public static int frames(Activity activity, String path, int count) {
        CameraView view = cameraView(activity.getWindow().getDecorView());
        Bitmap image = BitmapFactory.decodeFile(path);
        if (view == null || image == null) {
            throw new IllegalStateException(view == null ? "no camera view on screen" : "no image at " + path);
        }
        int width = image.getWidth() & ~1;
        int height = image.getHeight() & ~1;
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = image.getPixel(x, y);
                int r = (c >> 16) & 0xff;
                int g = (c >> 8) & 0xff;
                int b = c & 0xff;
                nv21[y * width + x] = (byte) clamp((66 * r + 129 * g + 25 * b + 128 >> 8) + 16);
                if ((x & 1) == 0 && (y & 1) == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    nv21[uv] = (byte) clamp((112 * r - 94 * g - 18 * b + 128 >> 8) + 128);
                    nv21[uv + 1] = (byte) clamp((-38 * r - 74 * g + 112 * b + 128 >> 8) + 128);
                }
            }
        }
        Angles angles = new Angles();
        angles.setSensorOffset(Facing.FRONT, 0);
        ByteBufferFrameManager frames = new ByteBufferFrameManager(1, buffer -> { });
        frames.setUp(ImageFormat.NV21, new Size(width, height), angles);
        List<FrameProcessor> processors = ReflectionHelpers.getField(view, "mFrameProcessors");
        int given = 0;
        for (int i = 0; i < count && !processors.isEmpty(); i++, given++) {
            Frame frame = frames.getFrame(nv21.clone(), System.currentTimeMillis());
            for (FrameProcessor processor : processors) {
                processor.process(frame);
            }
            frame.release();
        }
        return given;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static CameraView cameraView(View view) {
        if (view instanceof CameraView) {
            return (CameraView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CameraView found = cameraView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
