package app.videofile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies of video files kept for upload (e.g. a video whose transcode failed). */
public final class VideoFileUtils {

    private VideoFileUtils() {
    }

    /**
     * Copies src to dst when src is at most maxSizeMb MB (the config's size for failed files); false
     * when it is larger, missing or can't be copied.
     */
    public static boolean copyFile(String src, String dst, int maxSizeMb) {
        File source = new File(src);
        if (!source.isFile() || source.length() > maxSizeMb * 1024L * 1024L) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            new File(dst).delete();
            return false;
        }
    }
}
