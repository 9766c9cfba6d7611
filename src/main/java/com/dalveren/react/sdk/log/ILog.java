package com.dalveren.react.sdk.log;

import okhttp3.Interceptor;

/**
 * The host's logger for the React Native SDK (ReactInterface.getLog()).
 */
public interface ILog {
    void d(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);

    default Interceptor getNetLogInterceptor() {
        return null;
    }
}
