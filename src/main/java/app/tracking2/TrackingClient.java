/*
 * Holds the settings a Tracker needs (context, token, base URL, OkHttp client, common params) and
 * creates the Tracker once they allow it. The nested builder collects those values, supplies a
 * default OkHttp client when none was given, copies everything into a new client and calls
 * initTracker last. Until a tracker exists, dispatchMessage and setCommonParams do nothing, so the
 * setters must run before initTracker.
 */
package app.tracking2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.squareup.wire.Message;

import trackingconfig.TrackingConfig;
import trackingparams.CommonParams;
import trackingtransport.HttpTransport;
import okhttp3.OkHttpClient;

public class TrackingClient {

    public Tracker tracker;

    @SuppressLint("StaticFieldLeak")
    public Context context;

    public String token;

    public CommonParams commonParams;

    public OkHttpClient httpClient;

    public String baseUrl;

    public TrackingClient() {
    }

    /**
     * Returns silently when the context, base URL or HTTP client is missing, which leaves the
     * tracker null. A second call builds a new config and transport but keeps the existing
     * tracker, then pushes the stored common params to it again.
     */
    public final void initTracker() {
        if (context == null || TextUtils.isEmpty(baseUrl) || httpClient == null) {
            return;
        }
        TrackingConfig config = new TrackingConfig(context, token);
        HttpTransport transport = new HttpTransport(baseUrl, httpClient);
        if (tracker == null) {
            tracker = new Tracker(config, transport);
        }
        setCommonParams(commonParams);
    }

    /**
     * Events are dropped without error while no tracker has been created.
     */
    public void dispatchMessage(Message event) {
        if (tracker != null) {
            tracker.handleMessage(event);
        }
    }

    /**
     * Null params, or a call before the tracker exists, are ignored and do not replace the stored
     * params. Otherwise the params are stored and their five fields are forwarded to the tracker.
     */
    public void setCommonParams(CommonParams params) {
        if (params == null || tracker == null) {
            return;
        }
        this.commonParams = params;
        tracker.setParams(
                commonParams.getAppId(),
                commonParams.getAppVersion(),
                commonParams.getDeviceId(),
                commonParams.getUserId(),
                commonParams.getPlatform()
        );
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public final void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static class TrackingClientBuilder {

        public Context context;

        public String token;

        /**
         * Starts as a fresh CommonParams, so build passes a non-null value to the client.
         */
        public CommonParams commonParams = new CommonParams();

        public OkHttpClient httpClient;

        /**
         * Starts empty, so unless setBaseUrl is called, the built client fails initTracker's check
         * and never creates a tracker.
         */
        public String baseUrl = "";

        public TrackingClientBuilder(Context context) {
            this.context = context;
        }

        /**
         * When no client was set, the created OkHttp client is stored back in the builder, so
         * later builds from the same builder share it.
         */
        public TrackingClient build() {
            TrackingClient client = new TrackingClient();
            if (httpClient == null) {
                httpClient = new OkHttpClient.Builder().build();
            }
            client.setHttpClient(httpClient);
            client.setContext(context);
            client.setBaseUrl(baseUrl);
            client.commonParams = commonParams;
            client.setToken(token);
            client.initTracker();
            return client;
        }

        public TrackingClientBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        public TrackingClientBuilder setHttpClient(OkHttpClient client) {
            this.httpClient = client;
            return this;
        }

        public TrackingClientBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
