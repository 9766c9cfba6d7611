/*
 * Holds the settings a gateway client reads: host and path parts, timeouts and retry count, client
 * identity strings, and providers that are asked for credential-like values each time a getter
 * runs. GatewayConfigBuilder gathers values through chained setters, and build hands the builder
 * to the constructor, which copies every field through the static read accessors. Apart from
 * context, every field is final, so a built config changes only through what its providers return.
 * Path checks consult the shared PathConfig sets, and an optional StringFilter decides which URLs
 * count as blocked.
 */
package app.gateway;

import android.content.Context;

import com.ixbevo.network.gateway.PathConfig;
import com.ixbevo.network.gateway.constant.GatewayType;

import app.gateway2.Signer2;
import app.gateway2.StringFilter;
import app.gateway2.ValueProvider;
import app.httpclient.HttpDnsListener;
import http.headers.StringUtils;

import okhttp3.EventListener;

public class GatewayConfig {

    /**
     * Boxed so it can be null: the builder leaves it null unless setEncryptionEnabled is called,
     * which gives three states, null, true and false, and unboxing the null state throws
     * NullPointerException.
     */
    public final Boolean encryptionEnabled;
    public final String businessCode;

    /**
     * Filled from the builder's setHttpDnsListener; the field name and the setter name differ, so
     * search for both when tracing where it comes from.
     */
    public final HttpDnsListener cryptoConfig;
    /**
     * Typed Signer2 although named as a provider; it comes from setEnvironmentProvider and is
     * returned unchanged by getEnvironmentProvider.
     */
    public final Signer2 environmentProvider;
    public final String userAgent;
    /**
     * The ValueProvider fields may be null; each has a matching get...Value method that turns an
     * absent provider into an empty string and otherwise asks the provider on every call, so the
     * value seen can change after build.
     */
    public final ValueProvider appIdProvider;
    public final ValueProvider sessionTokenProvider;
    public final String language;
    public final String appVersion;
    public final EventListener.Factory eventListenerFactory;
    public final String region;
    /**
     * The three timeouts and retryCount are plain ints that stay 0 when their setters are never
     * called; nothing here checks their range or unit.
     */
    public final int connectTimeout;
    public final int retryCount;
    public final int writeTimeout;
    public final int readTimeout;
    public final String domain;
    public final ValueProvider authProvider;
    /**
     * False unless setDebugMode(true) was called on the builder.
     */
    public final boolean debugMode;
    public final ValueProvider accountProvider;
    public final String scene;
    public final ValueProvider sessionIdProvider;
    public final ValueProvider cookieProvider;
    /**
     * Drives getTypeName; stays null if setGatewayType is never called.
     */
    public final GatewayType gatewayType;
    public final String pathPrefix;
    public final ValueProvider secretProvider;
    public final String apiPath;

    /**
     * The only non-final field, so it can be replaced after build; the builder's value is only the
     * starting one.
     */
    public Context context;

    /**
     * Optional; when null, isBlocked reports every URL as not blocked.
     */
    public final StringFilter blockChecker;

    /**
     * Copies each builder field as it is at this moment, so setter calls made on the same builder
     * afterwards do not reach this instance, while provider objects and the context are shared by
     * reference.
     */
    public GatewayConfig(GatewayConfigBuilder builder){
        // Assignment order has no effect here, since each reader only returns one builder field
        // and none depends on another.
        context = GatewayConfigBuilder.readContext(builder);
        environmentProvider = GatewayConfigBuilder.readEnvironmentProvider(builder);
        appIdProvider = GatewayConfigBuilder.readAppIdProvider(builder);
        gatewayType = GatewayConfigBuilder.readGatewayType(builder);
        scene = GatewayConfigBuilder.readScene(builder);
        sessionTokenProvider = GatewayConfigBuilder.readSessionTokenProvider(builder);
        appVersion = GatewayConfigBuilder.readAppVersion(builder);
        language = GatewayConfigBuilder.readLanguage(builder);
        region = GatewayConfigBuilder.readRegion(builder);
        retryCount = GatewayConfigBuilder.readRetryCount(builder);
        domain = GatewayConfigBuilder.readDomain(builder);
        pathPrefix = GatewayConfigBuilder.readPathPrefix(builder);
        apiPath = GatewayConfigBuilder.readApiPath(builder);
        businessCode = GatewayConfigBuilder.readBusinessCode(builder);
        cookieProvider = GatewayConfigBuilder.readCookieProvider(builder);
        connectTimeout = GatewayConfigBuilder.readConnectTimeout(builder);
        readTimeout = GatewayConfigBuilder.readReadTimeout(builder);
        writeTimeout = GatewayConfigBuilder.readWriteTimeout(builder);
        eventListenerFactory = GatewayConfigBuilder.readEventListenerFactory(builder);
        userAgent = GatewayConfigBuilder.readUserAgent(builder);
        secretProvider = GatewayConfigBuilder.readSecretProvider(builder);
        sessionIdProvider = GatewayConfigBuilder.readSessionIdProvider(builder);
        authProvider = GatewayConfigBuilder.readAuthProvider(builder);
        accountProvider = GatewayConfigBuilder.readAccountProvider(builder);
        debugMode = GatewayConfigBuilder.readDebugMode(builder);
        cryptoConfig = GatewayConfigBuilder.readCryptoConfig(builder);
        blockChecker = GatewayConfigBuilder.readBlockChecker(builder);
        encryptionEnabled = GatewayConfigBuilder.readEncryptionEnabled(builder);
    }


    public Signer2 getEnvironmentProvider() {
        return environmentProvider;
    }

    public String getUserAgent() {
        return userAgent;
    }


    public String getScene() {
        return scene;
    }


    public int getRetryCount() {
        return retryCount;
    }


    public String getDomain() {
        return domain;
    }


    public int getConnectTimeout() {
        return connectTimeout;
    }


    public Context getContext() {
        return context;
    }


    public String getLanguage() {
        return language;
    }

    public int getReadTimeout() {
        return readTimeout;
    }


    public int getWriteTimeout() {
        return writeTimeout;
    }


    public EventListener.Factory getEventListenerFactory() {
        return eventListenerFactory;
    }


    /**
     * Returns false only when PathConfig.openApiPaths contains the URL exactly as passed; the URL
     * is not normalised first, so a differing query or trailing slash gives true.
     */
    public boolean isAllowed(String url) {
        return !PathConfig.openApiPaths.contains(url);
    }


    /**
     * Short-circuits so a missing filter is never called; with no blockChecker, isBlocked("/a") is
     * simply false.
     */
    public boolean isBlocked(String url) {
        return blockChecker != null && blockChecker.accept(url);
    }


    public String getPathPrefix() {
        return pathPrefix;
    }


    public String getApiPath() {
        return apiPath;
    }

    public String getTypeName() {
        // A null gatewayType makes this switch throw NullPointerException; any type other than RN
        // and WEB_BRIDGE falls through to "native".
        switch (gatewayType) {
            case RN:
                return "rn";
            case WEB_BRIDGE:
                return "web";
            default:
                return "native";
        }
    }


    public boolean isInWhiteList(String api) {
        // Null or empty names are turned away before the set is consulted, so they never match
        // even if the set holds an empty string.
        if (StringUtils.isNullOrEmpty(api)) {
            return false;
        }
        // The lookup runs while holding this config's monitor; the PathConfig.apiPaths set itself
        // is static and shared by every config.
        synchronized (this) {
            return PathConfig.apiPaths.contains(api);
        }
    }

    public String getRegion() {
        return region;
    }


    public String getAppVersion() {
        return appVersion;
    }


    public String getAppIdValue() {
        // Same pattern as the other value getters below: no provider gives "", otherwise the
        // provider is called afresh on each use and nothing is cached.
        return appIdProvider == null ? "" : appIdProvider.getValue();
    }


    public String getCookieValue() {
        return cookieProvider == null ? "" : cookieProvider.getValue();
    }


    public String getSecretValue() {
        return secretProvider == null ? "" : secretProvider.getValue();
    }


    public String getSessionIdValue() {
        return sessionIdProvider == null ? "" : sessionIdProvider.getValue();
    }


    public String getAccountValue() {
        return accountProvider == null ? "" : accountProvider.getValue();
    }


    public String getAuthValue() {
        return authProvider == null ? "" : authProvider.getValue();
    }


    public String getSessionTokenValue() {
        return sessionTokenProvider == null ? "" : sessionTokenProvider.getValue();
    }


    public String getBusinessCode() {
        return businessCode;
    }


    public boolean getDebugMode() {
        return debugMode;
    }


    /**
     * Returns the boxed value as stored; assigning a null result to a boolean throws
     * NullPointerException.
     */
    public Boolean getEncryptionEnabled() {
        return encryptionEnabled;
    }

    public HttpDnsListener getCryptoConfig() {
        return cryptoConfig;
    }


    /**
     * Mutable collector for GatewayConfig values; fields start at Java defaults (null, 0, false)
     * except where noted, each setter overwrites the previous value and returns this for chaining,
     * and build can be called repeatedly, each call producing a new config from the current state.
     */
    public static class GatewayConfigBuilder {


        public String region;

        public Context context;
        public Signer2 environmentProvider;
        public String domain;

        public String userAgent;

        public int retryCount;
        public String pathPrefix;
        public String appVersion;
        public String language;

        public GatewayType gatewayType;
        /**
         * Provider references pass into every config built from this builder as they are, so one
         * provider object ends up shared by all those configs.
         */
        public ValueProvider appIdProvider;
        public int connectTimeout;
        public String scene;
        public int readTimeout;
        public int writeTimeout;
        public EventListener.Factory eventListenerFactory;

        public boolean debugMode;
        public ValueProvider cookieProvider;
        public ValueProvider secretProvider;
        public ValueProvider sessionIdProvider;
        public ValueProvider sessionTokenProvider;
        public ValueProvider authProvider;
        public ValueProvider accountProvider;

        public String businessCode;
        public StringFilter blockChecker;

        public String apiPath;

        public HttpDnsListener cryptoConfig;
        /**
         * Written out as null so the unset state stays distinct from an explicit false.
         */
        public Boolean encryptionEnabled = null;

        /**
         * Nothing is validated here; a missing domain, path prefix or gateway type shows up only
         * when the config is used.
         */
        public GatewayConfig build() {
            return new GatewayConfig(this);
        }

        public GatewayConfigBuilder setAccountProvider(ValueProvider accountProvider) {
            this.accountProvider = accountProvider;
            return this;
        }

        public GatewayConfigBuilder setAppIdProvider(ValueProvider appIdProvider) {
            this.appIdProvider = appIdProvider;
            return this;
        }

        public GatewayConfigBuilder setAuthProvider(ValueProvider authProvider) {
            this.authProvider = authProvider;
            return this;
        }

        public GatewayConfigBuilder setBusinessCode(String businessCode) {
            this.businessCode = businessCode;
            return this;
        }

        public GatewayConfigBuilder setBlockChecker(StringFilter blockChecker) {
            this.blockChecker = blockChecker;
            return this;
        }

        public GatewayConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public GatewayConfigBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public GatewayConfigBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public GatewayConfigBuilder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public GatewayConfigBuilder setEnvironmentProvider(Signer2 environmentProvider) {
            this.environmentProvider = environmentProvider;
            return this;
        }

        public GatewayConfigBuilder setSessionTokenProvider(ValueProvider sessionTokenProvider) {
            this.sessionTokenProvider = sessionTokenProvider;
            return this;
        }


        public GatewayConfigBuilder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public GatewayConfigBuilder setSessionIdProvider(ValueProvider sessionIdProvider) {
            this.sessionIdProvider = sessionIdProvider;
            return this;
        }

        public GatewayConfigBuilder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public GatewayConfigBuilder setSecretProvider(ValueProvider secretProvider) {
            this.secretProvider = secretProvider;
            return this;
        }

        /**
         * Stored as given; zero or negative counts are not rejected.
         */
        public GatewayConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public GatewayConfigBuilder setRegion(String region) {
            this.region = region;
            return this;
        }


        public GatewayConfigBuilder setApiPath(String apiPath) {
            this.apiPath = apiPath;
            return this;
        }


        public GatewayConfigBuilder setGatewayType(GatewayType gatewayType) {
            this.gatewayType = gatewayType;
            return this;
        }

        public GatewayConfigBuilder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public GatewayConfigBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * Passing null returns the builder to the unset state.
         */
        public GatewayConfigBuilder setEncryptionEnabled(Boolean encryptionEnabled) {
            this.encryptionEnabled = encryptionEnabled;
            return this;
        }

        public GatewayConfigBuilder setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
            return this;
        }

        public GatewayConfigBuilder setUserAgent(String userAgent) {
            // The only setter that normalises input: null becomes "", so after this call the built
            // config never holds a null userAgent, though the field stays null if the setter is
            // never called.
            this.userAgent = userAgent != null ? userAgent : "";
            return this;
        }


        /**
         * Stores into cryptoConfig; the setter and field names differ.
         */
        public GatewayConfigBuilder setHttpDnsListener(HttpDnsListener cryptoConfig) {
            this.cryptoConfig = cryptoConfig;
            return this;
        }

        public GatewayConfigBuilder setCookieProvider(ValueProvider cookieProvider) {
            this.cookieProvider = cookieProvider;
            return this;
        }

        public GatewayConfigBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }


        public GatewayConfigBuilder setEventListenerFactory(EventListener.Factory factory) {
            this.eventListenerFactory = factory;
            return this;
        }

        /**
         * The static read methods below are the constructor's only path to the builder's values;
         * each returns its field untouched, so adding a setting needs a field, a setter, a reader
         * and a constructor line.
         */
        public static Context readContext(GatewayConfigBuilder builder) {
            return builder.context;
        }

        public static Signer2 readEnvironmentProvider(GatewayConfigBuilder builder) {
            return builder.environmentProvider;
        }

        public static GatewayType readGatewayType(GatewayConfigBuilder builder) {
            return builder.gatewayType;
        }

        public static int readConnectTimeout(GatewayConfigBuilder builder) {
            return builder.connectTimeout;
        }

        public static int readReadTimeout(GatewayConfigBuilder builder) {
            return builder.readTimeout;
        }

        public static int readWriteTimeout(GatewayConfigBuilder builder) {
            return builder.writeTimeout;
        }

        public static int readRetryCount(GatewayConfigBuilder builder) {
            return builder.retryCount;
        }

        public static boolean readDebugMode(GatewayConfigBuilder builder) {
            return builder.debugMode;
        }

        public static Boolean readEncryptionEnabled(GatewayConfigBuilder builder) {
            return builder.encryptionEnabled;
        }

        public static String readPathPrefix(GatewayConfigBuilder builder) {
            return builder.pathPrefix;
        }

        public static String readDomain(GatewayConfigBuilder builder) {
            return builder.domain;
        }

        public static StringFilter readBlockChecker(GatewayConfigBuilder builder) {
            return builder.blockChecker;
        }

        public static String readScene(GatewayConfigBuilder builder) {
            return builder.scene;
        }

        public static String readRegion(GatewayConfigBuilder builder) {
            return builder.region;
        }

        public static String readApiPath(GatewayConfigBuilder builder) {
            return builder.apiPath;
        }

        public static String readAppVersion(GatewayConfigBuilder builder) {
            return builder.appVersion;
        }

        public static String readUserAgent(GatewayConfigBuilder builder) {
            return builder.userAgent;
        }

        public static String readLanguage(GatewayConfigBuilder builder) {
            return builder.language;
        }

        public static String readBusinessCode(GatewayConfigBuilder builder) {
            return builder.businessCode;
        }

        public static ValueProvider readSecretProvider(GatewayConfigBuilder builder) {
            return builder.secretProvider;
        }

        public static ValueProvider readAppIdProvider(GatewayConfigBuilder builder) {
            return builder.appIdProvider;
        }

        public static ValueProvider readCookieProvider(GatewayConfigBuilder builder) {
            return builder.cookieProvider;
        }

        public static ValueProvider readSessionIdProvider(GatewayConfigBuilder builder) {
            return builder.sessionIdProvider;
        }

        public static ValueProvider readSessionTokenProvider(GatewayConfigBuilder builder) {
            return builder.sessionTokenProvider;
        }

        public static ValueProvider readAuthProvider(GatewayConfigBuilder builder) {
            return builder.authProvider;
        }

        public static ValueProvider readAccountProvider(GatewayConfigBuilder builder) {
            return builder.accountProvider;
        }

        public static HttpDnsListener readCryptoConfig(GatewayConfigBuilder builder) {
            return builder.cryptoConfig;
        }

        public static EventListener.Factory readEventListenerFactory(GatewayConfigBuilder gatewayConfigBuilder) {
            return gatewayConfigBuilder.eventListenerFactory;
        }
    }
}
