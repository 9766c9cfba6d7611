// Stand-in for react-native-webview's RNCWebViewModule (an npm package, not served by Maven): the module JS asks
// before showing a web view.
package com.reactnativecommunity.webview;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNCWebViewModule extends ReactContextBaseJavaModule {
    public RNCWebViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNCWebView";
    }

    /** Web views here can pick files (through the activity's file chooser). */
    @ReactMethod
    public void isFileUploadSupported(Promise promise) {
        promise.resolve(true);
    }
}
