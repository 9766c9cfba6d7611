/*
 * Static factories that build an ApiClientManager and make debug helpers only when an app info
 * provider is given and reports debug mode. create uses a logger supplied by the caller.
 * createDefault makes its own logger in debug mode and returns the manager only as a
 * RequestExecutor.
 */
package app.httpclient;

import androidx.annotation.NonNull;

import app.gateway.CookieProvider2;
import app.gateway.GatewayConfig;
import app.gateway2.AppInfoProvider2;
import app.gateway2.Interceptor2;
import app.intercept.DebugInterceptor;
import app.log3.JsonFormatter;
import app.log3.NetworkLogger;
import app.log3.ProtoFormatter;
import app.log3.TextFormatter;

import java.util.List;

import okhttp3.CookieJar;

public class ClientFactory {
    public static ApiClientManager create(AppInfoProvider2 appInfoProvider2,
                                          @NonNull GatewayConfig config,
                                          @NonNull CookieProvider2 cookieProvider,
                                          List<Interceptor2> interceptor2s,
                                          NetworkLogger logger,
                                          CookieJar cookieJar
    ) {
        // A null provider or one not in debug mode yields no DebugInterceptor, so getDnsConfig
        // returns null.
        DebugInterceptor dnsConfig = appInfoProvider2 != null && appInfoProvider2.isDebug() ? new DebugInterceptor(appInfoProvider2) : null;
        return new ApiClientManager(config, cookieProvider, interceptor2s, dnsConfig, logger, cookieJar);
    }

    public static RequestExecutor createDefault(AppInfoProvider2 appInfoProvider2,
                                                @NonNull GatewayConfig config,
                                                @NonNull CookieProvider2 cookieProvider,
                                                List<Interceptor2> interceptor2s,
                                                CookieJar cookieJar
    ) {
        // Same debug test as in create, so a release build gets neither a debug interceptor nor a
        // tracer.
        DebugInterceptor dnsConfig = appInfoProvider2 != null && appInfoProvider2.isDebug() ? new DebugInterceptor(appInfoProvider2) : null;
        NetworkLogger logger = null;
        // Uses the same condition as the line above, so the logger and the debug interceptor are
        // always made together or skipped together.
        if (appInfoProvider2 != null && appInfoProvider2.isDebug()) {
            // Registers proto, text and JSON formatters, in that order.
            logger = new NetworkLogger.Builder().addFormatter(new ProtoFormatter()).addFormatter(new TextFormatter()).addFormatter(new JsonFormatter()).build();
        }
        return new ApiClientManager(config, cookieProvider, interceptor2s, dnsConfig, logger, cookieJar);
    }
}
