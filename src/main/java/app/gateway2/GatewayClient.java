/*
 * Builds and holds the HTTP client that sends gateway requests, configured in one of two ways
 * chosen by the builder's retryOnFailure flag. init first copies the builder's OkHttp
 * interceptors. It then either takes nearly every setting from SppGatewayManager's global config,
 * or builds its own config from builder fields while registering region environments, a logger,
 * and the encryption and network-type singletons. Both paths end in ClientFactory.createDefault,
 * and the resulting RequestExecutor serves every later enqueue and execute call. The abstract
 * builder is self-typed so chained setters return the concrete subclass, and build rejects only a
 * null gateway type before constructing the client.
 */
package app.gateway2;

import static app.gateway2.GatewayClient.GatewayClientBuilder.*;

import android.content.Context;

import app.gateway.CookieProvider2;
import app.gateway.EncryptManager;
import app.gateway.GatewayConfig;
import app.environment5.EnvironmentManager;
import app.httpclient.ClientFactory;
import app.httpclient.HttpDnsListener;
import app.httpclient.RequestExecutor;
import app.logging.DebugLogger;
import com.ixbevo.network.gateway.api.SppGatewayManager;
import com.ixbevo.network.gateway.constant.GatewayType;
import com.ixbevo.network.gateway.interceptor.adapter.ShopeePayOkHttpInterceptor;
import com.ixbevo.network.gateway.manager.NetworkTypeManager;
import http.headers.LogHolder;
import http.headers.TimeoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * 网关 Client
 */
public class GatewayClient {

    /**
     * Filled once from the builder's interceptorList during init, before either configuration
     * branch runs, and handed to every interceptor that createInterceptor makes; the list itself
     * is public and mutable.
     */
    public final List<Interceptor> interceptors = new ArrayList<>();

    /**
     * Assigned by both init paths; enqueue and execute dereference it without a check.
     */
    public RequestExecutor client;

    /**
     * Set only by initFromBuilder, where it receives the region's environments and is passed to
     * EncryptManager and CookieProvider2; in the gateway-manager path it stays null and that
     * manager's own EnvironmentManager is used instead.
     */
    public EnvironmentManager headerProvider;

    /**
     * Assigned in initWithGatewayManager and read by createInterceptor.
     */
    public GatewayConfig config;

    /**
     * build calls this after its gatewayType check, and init runs at once, so every global side
     * effect of the chosen path happens during construction.
     */
    public GatewayClient(GatewayClientBuilder<?> builder) {
        init(builder);
    }

    /**
     * The interceptor copy comes before the branch, so it applies in both modes; the
     * retryOnFailure flag only picks the configuration source here and is not passed into the
     * config by either branch.
     */
    public final void init(GatewayClientBuilder<?> builder) {
        interceptors.addAll(GatewayClientBuilder.getInterceptors(builder));
        if (GatewayClientBuilder.isRetryOnFailure(builder)) {
            initWithGatewayManager(builder);
        } else {
            initFromBuilder(builder);
        }
    }

    /**
     * Requires SppGatewayManager to hold a global config already, since its getters are chained
     * without a null check. Identity, provider and locale settings come from that global config.
     * Environment, security provider, gateway type, timeouts, event listener factory, debug flag,
     * DNS listener, cookie jar and handlers still come from this builder.
     */
    public final void initWithGatewayManager(GatewayClientBuilder<?> builder) {
        app.gateway2.GatewayConfig globalConfig = SppGatewayManager.getInstance().getGlobalConfig();
        this.config =
                new GatewayConfig.GatewayConfigBuilder()
                        .setContext(globalConfig.getContext())
                        .setEnvironmentProvider(globalConfig.getSigner())
                        .setAppIdProvider(globalConfig.getCookieProvider())
                        .setScene(globalConfig.getBaseUrl())
                        .setSessionTokenProvider(globalConfig.getDeviceIdProvider())
                        .setAppVersion(globalConfig.getAppId())
                        .setLanguage(globalConfig.getAppSecret())
                        .setRegion(globalConfig.getSourceType().getSource())
                        .setRetryCount(globalConfig.getVersionCode())
                        .setDomain(globalConfig.getVersionName())
                        .setPathPrefix(globalConfig.getLanguage())
                        .setApiPath(globalConfig.getCountry())
                        .setBusinessCode(globalConfig.getAppType())
                        .setCookieProvider(globalConfig.getSessionProvider())
                        .setSecretProvider(globalConfig.getTokenProvider())
                        .setSessionIdProvider(globalConfig.getNetworkProvider())
                        .setAuthProvider(globalConfig.getUidProvider())
                        .setAccountProvider(globalConfig.getCacheProvider())
                        .setUserAgent(globalConfig.getContext().getPackageName())
                        .setEncryptionEnabled(globalConfig.getDebugEnabled())
                        .setBlockChecker(getEnvironment(builder))
                        .setEnvironmentProvider(getSecurityProvider(builder))
                        .setGatewayType(builder.gatewayType)
                        .setConnectTimeout(getConnectTimeout(builder))
                        .setReadTimeout(getReadTimeout(builder))
                        .setWriteTimeout(getWriteTimeout(builder))
                        .setEventListenerFactory(getEventListenerFactory(builder))
                        .setDebugMode(LoggingEnabled(builder))
                        .setHttpDnsListener(GatewayClientBuilder.getHttpOptions(builder))
                        .build();

        // May be null if the builder never set one; it is forwarded unchanged.
        CookieJar cookieJar = getCookieJar(builder);
        // Uses the manager's shared EnvironmentManager; this path never calls setRegion, so the
        // builder's region plays no part here.
        EnvironmentManager manager = SppGatewayManager.getInstance().getEnvManager();
        // App info comes from the global config, so the builder's credentials field is ignored in
        // this mode.
        AppInfoProvider2 appInfo = globalConfig.getAppInfo();
        client = ClientFactory.createDefault(
                appInfo,
                config,
                new CookieProvider2(config, manager),
                getHandlers(builder),
                cookieJar
        );
    }

    /**
     * Builds everything from this builder and sets process-wide state on the way: the LogHolder
     * logger and the EncryptManager and NetworkTypeManager singletons are initialised again by
     * each client built this way.
     */
    public final void initFromBuilder(GatewayClientBuilder<?> builder) {
        // A fresh manager per client; setRegion fills and selects it before it reaches
        // EncryptManager and CookieProvider2.
        this.headerProvider = new EnvironmentManager();
        AppInfoProvider2 credentialsProvider = getCredentials(builder);
        // Debug mode needs a non-null credentials provider that reports isDebug; with no
        // credentials the client runs as release and only the live environment is registered.
        boolean isDebug = credentialsProvider != null && credentialsProvider.isDebug();
        // Throws IllegalArgumentException before any other setup when the region is not one of the
        // six handled codes; the builder default "UNKNOWN" takes that path, so region must be set
        // for this mode.
        setRegion(isDebug, getRegion(builder));
        Logger2 logger = null;
        // An explicit errorHandler wins; otherwise a debug build gets a DebugLogger and a release
        // build passes null to LogHolder.
        if (getErrorHandler(builder) != null) {
            logger = getErrorHandler(builder);
        } else if (isDebug) {
            logger = new DebugLogger();
        }
        LogHolder.setLogger(logger);
        // Receives headerProvider after setRegion has filled and selected it.
        EncryptManager.getInstance().init(getContext(builder), isDebug, headerProvider);
        NetworkTypeManager.getInstance().init(GatewayClientBuilder.getContext(builder));
        // The config built here goes to ClientFactory and CookieProvider2; the user agent is the
        // context's package name, so a null context fails here, if not earlier.
        GatewayConfig config = new GatewayConfig.GatewayConfigBuilder()
                .setContext(getContext(builder))
                .setEnvironmentProvider(getSecurityProvider(builder))
                .setAppIdProvider(getInterceptorFactory(builder))
                .setGatewayType(builder.gatewayType)
                .setScene(getBaseUrl(builder))
                .setSessionTokenProvider(getRetryPolicy(builder))
                .setAppVersion(getAccessToken(builder))
                .setLanguage(getBuildNumber(builder))
                .setRegion(getChannel(builder))
                .setRetryCount(getMaxRetries(builder))
                .setDomain(getDeviceId(builder))
                .setPathPrefix(getLocale(builder))
                .setApiPath(getClientVersion(builder))
                .setBusinessCode(getServiceName(builder))
                .setCookieProvider(getErrorParser(builder))
                .setSecretProvider(getEncoder(builder))
                .setSessionIdProvider(getDecoder(builder))
                .setAuthProvider(getMetricsReporter(builder))
                .setAccountProvider(getTracer(builder))
                .setUserAgent(getContext(builder).getPackageName())
                .setDebugMode(LoggingEnabled(builder))
                .setHttpDnsListener(GatewayClientBuilder.getHttpOptions(builder))
                .setBlockChecker(getEnvironment(builder))
                .setConnectTimeout(getConnectTimeout(builder))
                .setReadTimeout(getReadTimeout(builder))
                .setWriteTimeout(getWriteTimeout(builder))
                .setEventListenerFactory(getEventListenerFactory(builder))
                .build();
        CookieJar cookieJar = getCookieJar(builder);
        // credentialsProvider may be null here and is passed on as is.
        this.client = ClientFactory.createDefault(
                credentialsProvider,
                config,
                new CookieProvider2(config, headerProvider),
                getHandlers(builder),
                cookieJar
        );
    }


    /**
     * Region matching ignores case, so "sg" and "SG" both match. In debug the five non-live
     * environments are added first, in the order shown, and the live one last, six in all; in
     * release only the live one is added. Any other region, including null, reaches the throw
     * before anything is selected.
     */
    public final void setRegion(boolean isDebug, String region) {
        if ("ID".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new app.environment2.DevEnvironment())
                        .addEnvironment(new app.environment2.LiveStagingEnvironment())
                        .addEnvironment(new app.environment2.StagingEnvironment())
                        .addEnvironment(new app.environment2.TestEnvironment())
                        .addEnvironment(new app.environment2.UatEnvironment());
            }
            headerProvider.addEnvironment(new app.environment2.LiveEnvironment());
        } else if ("MY".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new environment.DevEnvironment())
                        .addEnvironment(new environment.LiveStagingEnvironment())
                        .addEnvironment(new environment.StagingEnvironment())
                        .addEnvironment(new environment.TestEnvironment())
                        .addEnvironment(new environment.UatEnvironment());
            }
            headerProvider
                    .addEnvironment(new environment.LiveEnvironment());
        } else if ("PH".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new app.environment3.DevEnvironment())
                        .addEnvironment(new app.environment3.LiveStagingEnvironment())
                        .addEnvironment(new app.environment3.StagingEnvironment())
                        .addEnvironment(new app.environment3.TestEnvironment())
                        .addEnvironment(new app.environment3.UatEnvironment());
            }
            headerProvider.addEnvironment(new app.environment3.LiveEnvironment());
        } else if ("SG".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new app.env.DevEnv())
                        .addEnvironment(new app.env.LiveStagingEnv())
                        .addEnvironment(new app.env.StagingEnv())
                        .addEnvironment(new app.env.TestEnv())
                        .addEnvironment(new app.env.UatEnv());
            }
            headerProvider.addEnvironment(new app.env.LiveEnv());
        } else if ("VN".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new app.environment4.DevEnvironment())
                        .addEnvironment(new app.environment4.LiveStagingEnvironment())
                        .addEnvironment(new app.environment4.StagingEnvironment())
                        .addEnvironment(new app.environment4.TestEnvironment())
                        .addEnvironment(new app.environment4.UatEnvironment());
            }
            headerProvider.addEnvironment(new app.environment4.LiveEnvironment());
        } else if ("TH".equalsIgnoreCase(region)) {
            if (isDebug) {
                headerProvider
                        .addEnvironment(new environment.DevEnvironment())
                        .addEnvironment(new environment.LiveStagingEnvironment())
                        .addEnvironment(new environment.StagingEnvironment())
                        .addEnvironment(new environment.TestEnvironment())
                        .addEnvironment(new environment.UatEnvironment());
            }
            headerProvider.addEnvironment(new environment.LiveEnvironment());
        } else {
            throw new IllegalArgumentException("unknown value of region: " + region);
        }
        // Runs once the list is complete; the index depends only on the debug flag, not on the
        // region.
        headerProvider.selectEnvironment(isDebug ? 1 : 4);
    }

    /**
     * Hands the request and callback straight to the executor built in init.
     */
    public <T> void enqueue(GatewayRequest<T> request, Callback2<T> callback) {
        client.enqueue(request, callback);
    }

    /**
     * Blocking counterpart of enqueue, returning the executor's response unchanged.
     */
    public <T> GatewayResponse<T> execute(GatewayRequest<T> request) {
        return client.execute(request);
    }

    /**
     * Makes a new interceptor on each call, wrapping the current config field and the interceptor
     * list copied from the builder.
     */
    public Interceptor createInterceptor() {
        return new ShopeePayOkHttpInterceptor(config, interceptors);
    }

    /**
     * T is the concrete subclass, and each setter returns self() so chains keep that type. Many
     * public fields have no setter here and are assigned directly. The static getters below read
     * fields from a raw builder and are statically imported by GatewayClient.
     */
    public abstract static class GatewayClientBuilder<T extends GatewayClientBuilder<T>> {
        public final List<Interceptor2> handlers = new ArrayList<>();
        public final List<Interceptor> interceptorList = new ArrayList<>();
        /**
         * Must be replaced by a handled region code when retryOnFailure is false, or setRegion
         * throws during construction.
         */
        public String region = "UNKNOWN";
        /**
         * true makes GatewayClient.init read from SppGatewayManager's global config; false makes
         * it read this builder.
         */
        public boolean retryOnFailure = false;
        public AppInfoProvider2 credentials;
        public StringFilter environment;
        public Signer2 securityProvider;
        public ValueProvider encoderProvider;
        public ValueProvider requestFactory;
        public Logger2 errorHandler;
        public boolean LoggingEnabled;
        public CookieJar cookieJar;
        public Context context;
        public ValueProvider tracer, metricsReporter, decoder;
        public ValueProvider encoder, errorParser;
        public HttpDnsListener httpOptions;
        public String serviceName = "app";
        public String clientVersion;
        public String locale;
        public String deviceId;
        public int maxRetries;
        public String channel;
        public String buildNumber;
        public String accessToken;
        public String baseUrl;
        public EventListener.Factory eventListenerFactory;
        /**
         * Non-null by default, so build fails only after setGatewayType(null).
         */
        public GatewayType gatewayType = GatewayType.SHOPEEPAY_APP;
        /**
         * All three timeouts start at 10000 and are replaced by whatever
         * TimeoutUtils.checkDuration returns for the amount and unit given to their setters.
         */
        public int connectTimeout = 10000;
        public int readTimeout = 10000;
        public int writeTimeout = 10000;

        /**
         * The only validation here; with a null type the message reads "gatewayType can't be
         * null".
         */
        public GatewayClient build() {
            if (gatewayType == null)
                throw new IllegalArgumentException("gatewayType can't be " + gatewayType);
            return new GatewayClient(this);
        }

        public T setEnvironment(StringFilter environment) {
            this.environment = environment;
            return self();
        }

        /**
         * Subclasses return this, as DefaultGatewayClientBuilder does; every setter returns its
         * result.
         */
        public abstract T self();

        public T setCookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return self();
        }

        public T setGatewayType(GatewayType gatewayType) {
            this.gatewayType = gatewayType;
            return self();
        }

        public T setConnectTimeout(long timeout, TimeUnit unit) {
            // All three timeout setters pass the same "timeout" label to checkDuration.
            this.connectTimeout = TimeoutUtils.checkDuration("timeout", timeout, unit);
            return self();
        }

        public T setReadTimeout(long timeout, TimeUnit unit) {
            this.readTimeout = TimeoutUtils.checkDuration("timeout", timeout, unit);
            return self();
        }

        public T setRetryOnFailure(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
            return self();
        }

        public T setWriteTimeout(long timeout, TimeUnit unit) {
            this.writeTimeout = TimeoutUtils.checkDuration("timeout", timeout, unit);
            return self();
        }

        // 公共方法用于获取参数
        public static ValueProvider getInterceptorFactory(GatewayClientBuilder builder) {
            // These getters take a raw builder so any subclass can be read without its type
            // argument.
            return builder.requestFactory;
        }

        public static String getBaseUrl(GatewayClientBuilder builder) {
            return builder.baseUrl;
        }

        public static boolean LoggingEnabled(GatewayClientBuilder builder) {
            return builder.LoggingEnabled;
        }

        public static ValueProvider getRetryPolicy(GatewayClientBuilder builder) {
            // Each getter returns the field in its body, which is not always the one its name
            // suggests: getRetryPolicy returns errorParser, and getErrorParser returns encoder.
            return builder.errorParser;
        }

        public static String getAccessToken(GatewayClientBuilder builder) {
            return builder.accessToken;
        }

        public static String getBuildNumber(GatewayClientBuilder builder) {
            return builder.buildNumber;
        }

        public static String getChannel(GatewayClientBuilder builder) {
            return builder.channel;
        }

        public static int getMaxRetries(GatewayClientBuilder builder) {
            return builder.maxRetries;
        }

        public static String getDeviceId(GatewayClientBuilder builder) {
            return builder.deviceId;
        }

        public static String getLocale(GatewayClientBuilder builder) {
            return builder.locale;
        }

        public static String getClientVersion(GatewayClientBuilder builder) {
            return builder.clientVersion;
        }

        public static String getServiceName(GatewayClientBuilder builder) {
            return builder.serviceName;
        }

        public static ValueProvider getErrorParser(GatewayClientBuilder builder) {
            return builder.encoder;
        }

        public static HttpDnsListener getHttpOptions(GatewayClientBuilder builder) {
            return builder.httpOptions;
        }

        public static ValueProvider getEncoder(GatewayClientBuilder builder) {
            return builder.encoderProvider;
        }

        public static ValueProvider getDecoder(GatewayClientBuilder builder) {
            return builder.decoder;
        }

        public static ValueProvider getMetricsReporter(GatewayClientBuilder builder) {
            return builder.metricsReporter;
        }

        public static ValueProvider getTracer(GatewayClientBuilder builder) {
            return builder.tracer;
        }

        public static Context getContext(GatewayClientBuilder builder) {
            return builder.context;
        }

        public static Logger2 getErrorHandler(GatewayClientBuilder builder) {
            return builder.errorHandler;
        }

        public static String getRegion(GatewayClientBuilder builder) {
            return builder.region;
        }

        public static AppInfoProvider2 getCredentials(GatewayClientBuilder builder) {
            return builder.credentials;
        }

        public static List getHandlers(GatewayClientBuilder builder) {
            // Returns the builder's own list as a raw List, and ClientFactory receives it that
            // way.
            return builder.handlers;
        }

        public static CookieJar getCookieJar(GatewayClientBuilder builder) {
            return builder.cookieJar;
        }

        public static boolean isRetryOnFailure(GatewayClientBuilder builder) {
            return builder.retryOnFailure;
        }

        public static List getInterceptors(GatewayClientBuilder builder) {
            // Also the builder's own list; GatewayClient.init copies its current entries with
            // addAll, so entries added to the builder afterwards do not reach a built client.
            return builder.interceptorList;
        }

        public static StringFilter getEnvironment(GatewayClientBuilder builder) {
            return builder.environment;
        }

        public static Signer2 getSecurityProvider(GatewayClientBuilder builder) {
            return builder.securityProvider;
        }

        public static int getConnectTimeout(GatewayClientBuilder builder) {
            return builder.connectTimeout;
        }

        public static int getReadTimeout(GatewayClientBuilder builder) {
            return builder.readTimeout;
        }

        public static int getWriteTimeout(GatewayClientBuilder builder) {
            return builder.writeTimeout;
        }

        public static EventListener.Factory getEventListenerFactory(GatewayClientBuilder builder) {
            return builder.eventListenerFactory;
        }

    }

    /**
     * Concrete builder for callers that need no extra setters.
     */
    public static class DefaultGatewayClientBuilder extends GatewayClientBuilder<DefaultGatewayClientBuilder> {
        @Override
        public DefaultGatewayClientBuilder self() {
            return this;
        }
    }
}
