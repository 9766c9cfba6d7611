package util.color;

import android.app.Activity;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

/** A picture's rotation from its EXIF data, and the screen's size. */
public final class MediaUtils {

    private MediaUtils() {
    }

    /** 0, 90, 180 or 270; 0 for a file without EXIF orientation or one that cannot be read. */
    public static int getRotationDegree(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
