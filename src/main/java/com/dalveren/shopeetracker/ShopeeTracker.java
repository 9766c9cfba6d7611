package com.dalveren.shopeetracker;

import android.content.Context;

import com.dalveren.shopeetracker.bimodel.TrackingMeta;
import com.dalveren.shopeetracker.eventhandler.EventSenderManager;
import com.dalveren.shopeetracker.interfaces.ShopeeTrackerConfigInterface;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * The tracker's entry: set up once from a Builder (endpoints, switches), then read by the senders
 * for its context, endpoints, the current tracking meta and whether the app is in the foreground.
 */
public final class ShopeeTracker {

    private static volatile ShopeeTracker instance;

    private final Context context;
    private final String configUrl;
    private final String trackingUrl;
    private final String apmsTrackingUrl;
    private final boolean enabled;
    private final boolean monitorEnabled;
    private final com.dalveren.shopeetracker.utils.ExceptionHandler handler;
    private volatile Function0<TrackingMeta> trackingMetaFunction;
    private volatile ShopeeTrackerConfigInterface configInstance;
    private volatile boolean foreground;

    private ShopeeTracker(Builder builder) {
        this.context = builder.context;
        this.configUrl = builder.configUrl;
        this.trackingUrl = builder.trackingUrl;
        this.apmsTrackingUrl = builder.apmsTrackingUrl;
        this.enabled = builder.enabled;
        this.monitorEnabled = builder.monitorEnabled;
        this.handler = builder.handler;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static synchronized void initialize(Builder builder) {
        if (instance == null) {
            instance = new ShopeeTracker(builder);
            if (builder.configUrl != null) {
                com.dalveren.shopeetracker.config.ConfigManager.INSTANCE.set(builder.configUrl);
                com.dalveren.shopeetracker.config.ConfigManager.INSTANCE.asyncRequestTrackerConfig();
            }
        }
    }

    /** Throws when called before initialize. */
    public static ShopeeTracker getInstance() {
        ShopeeTracker tracker = instance;
        if (tracker == null) {
            throw new IllegalStateException("tracker is not initialized");
        }
        return tracker;
    }

    public Context getContext() {
        return context;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getApmsTrackingUrl() {
        return apmsTrackingUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public void setTrackingMetaFunction(Function0<TrackingMeta> function) {
        this.trackingMetaFunction = function;
    }

    /** Built fresh on each read, so it follows the current user and region. */
    public TrackingMeta getTrackingMeta() {
        Function0<TrackingMeta> function = trackingMetaFunction;
        return function == null ? new TrackingMeta() : function.invoke();
    }

    public ShopeeTrackerConfigInterface getConfigInstance() {
        return configInstance;
    }

    public void setConfigInstance(ShopeeTrackerConfigInterface configInstance) {
        this.configInstance = configInstance;
    }

    /** Gets the tracker's internal errors (null: they are only logged). */
    public com.dalveren.shopeetracker.utils.ExceptionHandler getHandler() {
        return handler;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /** Follows the app to the foreground or background; going to the background sends what is cached. */
    public void schedule(boolean isForeground) {
        setForeground(isForeground);
        if (!isForeground && enabled) {
            EventSenderManager.INSTANCE.sendEvents();
        }
    }

    public static final class Builder {
        private final Context context;
        private String configUrl;
        private String trackingUrl;
        private String apmsTrackingUrl;
        private boolean enabled;
        private boolean monitorEnabled;
        private com.dalveren.shopeetracker.utils.ExceptionHandler handler;
        private final Map<String, String> configs = new HashMap<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder addConfig(String key, String value) {
            configs.put(key, value);
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setTrackingUrl(String trackingUrl) {
            this.trackingUrl = trackingUrl;
            return this;
        }

        public Builder setApmsTrackingUrl(String apmsTrackingUrl) {
            this.apmsTrackingUrl = apmsTrackingUrl;
            return this;
        }

        public Builder setHandler(com.dalveren.shopeetracker.utils.ExceptionHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setMonitorEnabled(boolean monitorEnabled) {
            this.monitorEnabled = monitorEnabled;
            return this;
        }
    }
}
