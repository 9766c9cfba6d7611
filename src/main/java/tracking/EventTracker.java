package tracking;

import android.content.Context;

import com.dalveren.shopeetracker.TrackerFactory;
import com.squareup.wire.Message;

/**
 * Hands the media SDKs' report events (tracking Events: header and encoded body) to the APMS tracker, which
 * sends them on with the app's other reports.
 */
public final class EventTracker {

    private static volatile EventTracker instance;

    private EventTracker() {
    }

    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    /**
     * event: a tracking Event (header and body).
     */
    public void track(Message event) {
        TrackerFactory.getApmsTracker().logAsync(event.encode());
    }
}
