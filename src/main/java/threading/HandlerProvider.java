package threading;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The upload SDK's one background thread: its clients post their signaling, reports and speed
 * updates to this handler, so they run one at a time off the caller's thread.
 */
public class HandlerProvider {
    private static volatile HandlerProvider instance;
    private final Handler handler;

    private HandlerProvider() {
        HandlerThread thread = new HandlerThread("mms-upload-worker");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static HandlerProvider getInstance() {
        if (instance == null) {
            synchronized (HandlerProvider.class) {
                if (instance == null) {
                    instance = new HandlerProvider();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }
}
