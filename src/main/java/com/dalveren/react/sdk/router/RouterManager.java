package com.dalveren.react.sdk.router;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The native routes declared with @ReactRouter: the route tables the ReactProcessor generates
 * (&lt;Module&gt;ReactRouterMap.getReactRouterMap()) are added here, and MainRouter reads them all.
 */
public class RouterManager {
    private static final RouterManager INSTANCE = new RouterManager();

    private final Map<String, Class<? extends Activity>> routerMap = new LinkedHashMap<>();

    public static RouterManager get() {
        return INSTANCE;
    }

    public synchronized void addRouterMap(Map<String, Class<? extends Activity>> map) {
        routerMap.putAll(map);
    }

    public synchronized Map<String, Class<? extends Activity>> getRouterMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(routerMap));
    }
}
