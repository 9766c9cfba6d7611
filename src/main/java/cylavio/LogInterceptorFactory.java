/*
 * Returns null for any log, so no interceptor is ever created.
 */
package cylavio;

import com.dalveren.react.sdk.log.ILog;

import okhttp3.Interceptor;

public final class LogInterceptorFactory {

    public static Interceptor createInterceptor(ILog log) {
        return null;
    }

}
