/*
 * Converts a w by h frame whose chroma follows the luma as interleaved U,V byte pairs into one
 * with a whole U plane followed by a whole V plane; dst is reused only when its length is exactly
 * w*h*3/2.
 */
package lantatix;

public class YuvPlaneConverter {
    public static byte[] semiPlanarToPlanar(byte[] src, byte[] dst, int w, int h) {
        if (dst == null || dst.length != (w * h * 3 / 2)) {
            dst = new byte[w*h * 3/2];
        }

        int size = w * h;
        int part = size / 4;
        int full_w = w;
        int half_w = w/2;

        // Y
        System.arraycopy(src, 0, dst, 0, size);

        for (int i=0; i<h/2; i++) {
            int pos = i*full_w/2 + size;

            for (int j=0; j<half_w; j++) {
                // U
                dst[pos + j] = src[size+i*full_w+2*j];

                // V
                dst[pos + part + j] = src[size+i*full_w+2*j+1];
            }

        }

        return dst;

    }
}
