/*
 * Static wrappers around the HttpDNS singleton that set it up in two phases, each doing nothing
 * when debug is false. initHttpDns initializes the library and attaches an OkHttp builder before
 * the client is built. configureHttpDns then hands over the built client, names its configuration
 * with the given id, refreshes the server config and registers an optional listener.
 * registerApmListener relays the library's upload callbacks to an HttpDnsListener.
 */
package app.httpclient;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.httpdns.HttpDNS;

import okhttp3.OkHttpClient;

import listener.UploadListener;

public class HttpDnsHelper {

    public static void configureHttpDns(@NonNull OkHttpClient builder, @NonNull String appId, HttpDnsListener listener, boolean debug) {
        if (!debug) {
            return;
        }
        HttpDNS.getInstance().setOkHttpClient(builder);
        HttpDNS.getInstance().getConfiguration().setEnabled(true);
        // The same id string is used as both the configuration name and its path.
        HttpDNS.getInstance().getConfiguration().setName(appId);
        HttpDNS.getInstance().getConfiguration().setPath(appId);
        HttpDNS.getInstance().updateServerConfig(false);
        // A null listener skips registration, and the library's callbacks are not relayed.
        if (listener != null) {
            registerApmListener(listener);
        }
    }

    public static void initHttpDns(@NonNull Context context, @NonNull OkHttpClient.Builder builder, boolean debug) {
        if (!debug) {
            return;
        }
        HttpDNS.getInstance().init(context, "YOUR_HTTPDNS_APP_KEY", "YOUR_HTTPDNS_BIZ_ID");
        HttpDNS.getInstance().updateToggle(true);
        HttpDNS.getInstance().setBuilder(builder, false);
    }

    public static void registerApmListener(@NonNull HttpDnsListener listener) {
        HttpDNS.getInstance().setAPMListener(new UploadListener() {
            @Override
            public void onError(String s) {
                // Upload error text goes to onReport, and completion goes to onFinish.
                listener.onReport(s);
            }

            @Override
            public void onComplete() {
                listener.onFinish();
            }
        });
    }

    /**
     * Sets a static flag on HttpDNS directly, regardless of the debug flag the other methods
     * check.
     */
    public static void setTestMode(boolean testMode) {
        HttpDNS.setTestMode(testMode);
    }
}
