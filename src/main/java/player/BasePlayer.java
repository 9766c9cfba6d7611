package player;

import android.os.Handler;
import android.os.Looper;

/**
 * A player drawn into an output of width x height: the render loop calls updatePosition with each
 * frame's time, and work that must run on the main thread goes through runOnMainThread.
 */
public abstract class BasePlayer {

    public int width;
    public int height;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void updatePosition(long ts);

    /** Runs the work at once when called on the main thread, else posts it there. */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
