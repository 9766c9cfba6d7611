/*
 * Registers a React Native module whose one JavaScript-callable method, getDeviceIP, hands the
 * application context to the injected LabelProvider and resolves the promise with a map holding
 * the result under deviceIP.
 */
package com.ixbevo.addons.common.netinfo.react;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import label.LabelProvider;

@ReactModule(name = SSPNetInfoModule.NAME)
public class SSPNetInfoModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this string, so JavaScript must look the module up by it rather than by the
     * class name.
     */
    public static final String NAME = "SPPNetInfo";
    private final LabelProvider mProvider;
    public SSPNetInfoModule(@NonNull ReactApplicationContext reactContext, LabelProvider provider) {
        super(reactContext);
        mProvider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void getDeviceIP(@NonNull Promise promise) {
        // The promise has no reject path here; the map is built and resolved in one step.
        WritableMap map = Arguments.createMap();
        map.putString("deviceIP", mProvider.resolve(getReactApplicationContext()));
        promise.resolve(map);
    }
}
