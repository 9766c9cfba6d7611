/*
 * Stores a Handler and a BundleCallback to serve as an EventSink; it declares no methods of its
 * own.
 */
package app.player;

import android.os.Handler;

import app.config.BundleCallback;
import app.config.EventSink;

public class EventBridge implements EventSink {

    public final BundleCallback listener;
    public final Handler handler;

    public EventBridge(Handler h, BundleCallback listener) {
        this.handler = h;
        this.listener = listener;
    }


}
