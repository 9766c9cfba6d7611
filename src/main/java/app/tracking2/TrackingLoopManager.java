/*
 * Runs a callback on its own background HandlerThread. The Handler is bound to that thread's
 * looper, and the post and remove methods queue work onto that single thread.
 */
package app.tracking2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrackingLoopManager {

    public HandlerThread handlerThread;

    public Handler handler;

    public TrackingLoopManager(Handler.Callback callback) {
        ensureStarted(callback);
    }

    /**
     * Starts a new thread and handler only when isRunning is false. The timestamp makes each new
     * thread's name unique.
     */
    public void ensureStarted(Handler.Callback callback) {
        if (!this.isRunning()) {
            handlerThread = new HandlerThread("SZTrackingLoopManager" + System.currentTimeMillis());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), callback);
        }
    }

    public boolean isRunning() {
        return handlerThread != null && handlerThread.isAlive() && handler != null;
    }


    /**
     * These calls use the handler directly; the constructor's ensureStarted sets it before any of
     * them can run.
     */
    public void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public void postEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void postMessage(Message message) {
        handler.sendMessage(message);
    }

    public void postEmptyMessageDelayed(int what, long ms) {
        handler.sendEmptyMessageDelayed(what, ms);
    }

}
