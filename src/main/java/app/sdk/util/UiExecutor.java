package app.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: the SDK's results and UI steps are posted here from worker threads.
 */
public final class UiExecutor {

    private static final UiExecutor INSTANCE = new UiExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UiExecutor() {
    }

    public static UiExecutor getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
