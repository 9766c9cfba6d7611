/*
 * Base class that delivers event codes to a BundleCallback on the handler's thread. The listener
 * is read inside the posted Runnable, so clearing it also silences events already queued. With a
 * null handler, events are dropped without notice.
 */
package app.player;

import android.os.Bundle;
import android.os.Handler;

import app.config.BundleCallback;

public abstract class EventDispatcher2 {

    public final Handler handler;
    public BundleCallback listener;

    public EventDispatcher2(Handler handler, BundleCallback listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void sendEvent(final int eventId, final Bundle data) {
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onResult(eventId, data);
                    }
                }
            });
        }
    }

    public void clearListener() {
        listener = null;
    }
}
