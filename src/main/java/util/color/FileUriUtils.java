package util.color;

import android.net.Uri;

import java.io.File;

/** A local file's path as a file:// Uri. */
public final class FileUriUtils {

    private FileUriUtils() {
    }

    public static Uri fromPath(String path) {
        return Uri.fromFile(new File(path));
    }
}
