// Stand-in for React Native's ReactBridge (it loads the bridge's native library, which can't load on the JVM): marks
// the bridge initialized without loading it, so the bridge's data classes (NativeArray, NativeMap) can be loaded by
// the JVM host's context and proxies; nothing native is ever called through them here.
package com.facebook.react.bridge;

public class ReactBridge {
    private static volatile boolean initialized;
    private static long loadStartTime;
    private static long loadEndTime;

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void staticInit() {
        if (initialized) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        initialized = true;
        loadEndTime = System.currentTimeMillis();
    }

    public static long getLoadStartTime() {
        return loadStartTime;
    }

    public static long getLoadEndTime() {
        return loadEndTime;
    }
}
