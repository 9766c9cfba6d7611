// Stand-in for @react-native-community/netinfo's NetInfoModule (an npm package, not served by Maven): "RNCNetInfo"
// answers JS with the device's current connection, read from ConnectivityManager.
package com.reactnativecommunity.netinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

public class NetInfoModule extends ReactContextBaseJavaModule {
    public NetInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCNetInfo";
    }

    @ReactMethod
    @SuppressWarnings("deprecation")
    public void getCurrentState(String requestedInterface, Promise promise) {
        ConnectivityManager manager = (ConnectivityManager) getReactApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        String type = !connected ? "none"
                : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                : info.getType() == ConnectivityManager.TYPE_MOBILE ? "cellular"
                : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ethernet" : "other";
        WritableMap state = Arguments.createMap();
        state.putString("type", type);
        state.putBoolean("isConnected", connected);
        state.putBoolean("isInternetReachable", connected);
        promise.resolve(state);
    }

    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(double count) {
    }
}
