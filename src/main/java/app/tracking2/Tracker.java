package app.tracking2;

import android.util.Log;

import com.squareup.wire.Message;

import java.util.LinkedHashMap;
import java.util.Map;

import trackingconfig.TrackingConfig;
import trackingtransport.HttpTransport;

/**
 * Sends tracking events to the server one at a time on its own thread (TrackingLoopManager), each
 * with the token and the client's common params as headers.
 */
public class Tracker {
    private static final int MSG_EVENT = 1;

    private final TrackingConfig config;
    private final HttpTransport transport;
    private final TrackingLoopManager loop;
    private volatile Map<String, String> params = new LinkedHashMap<>();

    public Tracker(TrackingConfig config, HttpTransport transport) {
        this.config = config;
        this.transport = transport;
        this.loop = new TrackingLoopManager(msg -> {
            if (msg.what != MSG_EVENT) {
                return false;
            }
            send((byte[]) msg.obj);
            return true;
        });
    }

    public void setParams(String appId, String appVersion, String deviceId, String userId, String platform) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("app-id", appId);
        map.put("app-version", appVersion);
        map.put("device-id", deviceId);
        map.put("user-id", userId);
        map.put("platform", platform);
        params = map;
    }

    /** Queues the event (encoded now) for the tracking thread. */
    public void handleMessage(Message event) {
        loop.postMessage(android.os.Message.obtain(null, MSG_EVENT, event.encode()));
    }

    private void send(byte[] body) {
        Map<String, String> headers = new LinkedHashMap<>(params);
        headers.put("token", config.getToken());
        if (!transport.send(body, headers)) {
            Log.w("Tracker", "tracking event not sent");
        }
    }
}
