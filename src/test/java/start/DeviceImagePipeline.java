package start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import com.facebook.imagepipeline.memory.NativeMemoryChunk;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;
import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderSoLoader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import sun.misc.Unsafe;

/**
 * The phone's native libraries of Fresco's image pipeline, which the JVM cannot load: "imagepipeline" (the memory
 * chunks of the pipeline's default buffers, NativeMemoryChunk: memory outside the JVM's heap, as the library's
 * malloc, memcpy and free) and "native-imagetranscoder" with "fb_jpegturbo" (NativeJpegTranscoder: a JPEG scaled and
 * turned, through the platform's bitmaps).
 */
public final class DeviceImagePipeline {

    private DeviceImagePipeline() {
    }

    /** "imagepipeline": NativeMemoryChunk's natives. */
    @Implements(NativeMemoryChunk.class)
    public static class Memory {

        private static final Unsafe MEMORY;

        static {
            try {
                Field field = Unsafe.class.getDeclaredField("theUnsafe");
                field.setAccessible(true);
                MEMORY = (Unsafe) field.get(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The class's loading of the library: its natives are these. */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static long nativeAllocate(int size) {
            return MEMORY.allocateMemory(size);
        }

        @Implementation
        protected static void nativeFree(long address) {
            MEMORY.freeMemory(address);
        }

        @Implementation
        protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
            MEMORY.copyMemory(null, address, array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, count);
        }

        @Implementation
        protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
            MEMORY.copyMemory(array, Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, address, count);
        }

        @Implementation
        protected static void nativeMemcpy(long to, long from, int count) {
            MEMORY.copyMemory(from, to, count);
        }

        @Implementation
        protected static byte nativeReadByte(long address) {
            return MEMORY.getByte(address);
        }
    }

    /** Loading "fb_jpegturbo" and "native-imagetranscoder": their natives are Jpeg's. */
    @Implements(NativeJpegTranscoderSoLoader.class)
    public static class JpegLibraries {

        @Implementation
        protected static void ensure() {
        }
    }

    /** "native-imagetranscoder": the JPEG scaled by numerator/8, turned clockwise, encoded at that quality. */
    @Implements(NativeJpegTranscoder.class)
    public static class Jpeg {

        @Implementation
        protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle,
                int scaleNumerator, int quality) throws IOException {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("not a JPEG");
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleNumerator / 8f, scaleNumerator / 8f);
            matrix.postRotate(rotationAngle);
            Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true)
                    .compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
