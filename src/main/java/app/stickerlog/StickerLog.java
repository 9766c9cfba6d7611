package app.stickerlog;

import android.util.Log;

/** The sticker framework's log. */
public final class StickerLog {
    private static final String TAG = "Sticker";

    private StickerLog() {
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void error(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }
}
