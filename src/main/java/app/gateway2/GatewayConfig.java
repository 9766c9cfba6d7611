/*
 * Holds gateway client settings as final fields: context, region, base URL, app identity, version,
 * locale, signing, logging and a set of ValueProvider hooks. A Builder collects values through
 * chained setters or by assigning its public fields, build checks three of them, and the
 * constructor copies every field through the Builder's static getters. The ValueProviders are
 * stored as objects, not as values, so each read goes back to the provider at that moment.
 */
package app.gateway2;

import android.content.Context;

import app.logging5.ErrorHandler;

import com.ixbevo.network.gateway.api.AppSourceType;

import netconfig.ConfigSource;

/**
 * Every field is public and final, so reading a field and calling its getter give the same value.
 */
public class GatewayConfig {
  public final Context context;
  public final String appType;
  /**
   * Boxed so null can stand for not configured; the Builder leaves it null unless its public field
   * is assigned.
   */
  public final Boolean debugEnabled;
  public final Logger2 logger;
  public final ErrorHandler crypto;
  public final ConfigSource traceListener;
  public final String region;
  public final String baseUrl;
  public final AppInfoProvider2 appInfo;
  public final Signer2 signer;

  /**
   * The config keeps the provider itself, so each getValue call returns whatever the provider
   * yields at that moment.
   */
  public final ValueProvider cookieProvider;
  public final ValueProvider deviceIdProvider;


  public final String appId;
  public final String appSecret;
  public final AppSourceType sourceType;
  public final ValueProvider sessionProvider;
  public final ValueProvider tokenProvider;
  public final ValueProvider networkProvider;
  public final ValueProvider uidProvider;
  public final ValueProvider cacheProvider;
  public final int versionCode;
  public final String versionName;
  public final String language;
  public final String country;

  /**
   * Copies every value through Builder's static getters and does no validation itself, so calling
   * it directly instead of build skips the region, version and context checks.
   */
  public GatewayConfig(Builder builder) {
    this.appInfo = Builder.getAppInfo(builder);
    this.region = Builder.getRegion(builder);
    this.baseUrl = Builder.getBaseUrl(builder);
    this.context = Builder.getContext(builder);
    this.signer = Builder.getSigner(builder);
    this.cookieProvider = Builder.getCookieProvider(builder);
    this.deviceIdProvider = Builder.getDeviceIdProvider(builder);
    this.appId = Builder.getAppId(builder);
    this.appSecret = Builder.getAppSecret(builder);
    this.sourceType = Builder.getSourceType(builder);
    this.appType = Builder.getAppType(builder);
    this.sessionProvider = Builder.getSessionProvider(builder);
    this.tokenProvider = Builder.getTokenProvider(builder);
    this.networkProvider = Builder.getNetworkProvider(builder);
    this.uidProvider = Builder.getUidProvider(builder);
    this.cacheProvider = Builder.getCacheProvider(builder);
    this.versionCode = Builder.getVersionCode(builder);
    this.versionName = Builder.getVersionName(builder);
    this.language = Builder.getLanguage(builder);
    this.country = Builder.getCountry(builder);
    this.logger = Builder.getLogger(builder);
    this.crypto = Builder.getCrypto(builder);
    this.traceListener = Builder.getTraceListener(builder);
    this.debugEnabled = Builder.getDebugEnabled(builder);
  }


  public static class Builder {
    /**
     * Default that build rejects; only this exact string fails, so setRegion(null) still passes
     * the check.
     */
    public String region = "UNKNOWN";
    /**
     * Kept unless the public field is reassigned.
     */
    public String appType = "app";
    /**
     * Stays null unless assigned, and getDebugEnabled then returns that null; unboxing it to
     * boolean would throw NullPointerException.
     */
    public Boolean debugEnabled = null;
    public Logger2 logger;
    public ErrorHandler crypto;
    public ConfigSource traceListener;
    public Context context;
    public String baseUrl;
    public Signer2 signer;

    public ValueProvider cookieProvider;
    public ValueProvider deviceIdProvider;
    public ValueProvider sessionProvider;
    public ValueProvider tokenProvider;
    public ValueProvider networkProvider;
    public ValueProvider uidProvider;
    public ValueProvider cacheProvider;
    /**
     * Defaults to 0, which passes build's non-negative check; a value such as -1 is rejected.
     */
    public int versionCode;
    public String versionName;
    public String appId;
    public String appSecret;
    public String language;
    public String country;
    public AppSourceType sourceType;
    public AppInfoProvider2 appInfo;

    /**
     * Each setter assigns and returns this for chaining; calling the same setter again overwrites
     * the earlier value.
     */
    public Builder setTraceListener(ConfigSource traceListener) {
      this.traceListener = traceListener;
      return this;
    }

    public Builder setContext(Context context) {
      // Keeps the application context instead of the passed Activity or Service, so the config
      // does not hold a short-lived component; a null context stays null and build then throws.
      this.context = null == context ? null : context.getApplicationContext();
      return this;
    }

    public Builder setAppInfo(AppInfoProvider2 appInfo) {
      this.appInfo = appInfo;
      return this;
    }

    public Builder setAppSecret(String appSecret) {
      this.appSecret = appSecret;
      return this;
    }

    public Builder setAppId(String appId) {
      this.appId = appId;
      return this;
    }

    public Builder setCookieProvider(ValueProvider provider) {
      this.cookieProvider = provider;
      return this;
    }

    public Builder setTokenProvider(ValueProvider provider) {
      this.tokenProvider = provider;
      return this;
    }

    public Builder setLogger(Logger2 logger) {
      this.logger = logger;
      return this;
    }

    public Builder setNetworkProvider(ValueProvider networkProvider) {
      this.networkProvider = networkProvider;
      return this;
    }

    /**
     * Needs a value other than the default for build to succeed.
     */
    public Builder setRegion(String region) {
      this.region = region;
      return this;
    }

    public Builder setDeviceIdProvider(ValueProvider provider) {
      this.deviceIdProvider = provider;
      return this;
    }

    public Builder setSourceType(AppSourceType type) {
      this.sourceType = type;
      return this;
    }

    public Builder setCacheProvider(ValueProvider provider) {
      this.cacheProvider = provider;
      return this;
    }

    public Builder setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    public Builder setUidProvider(ValueProvider uidProvider) {
      this.uidProvider = uidProvider;
      return this;
    }

    /**
     * The checks run in the order region, versionCode, context, so the first failure decides the
     * message; a builder with only setContext called fails on the region.
     */
    public GatewayConfig build() {
      if ("UNKNOWN".equals(region)) {
        throw new IllegalArgumentException("the region must be set");
      }
      if (versionCode < 0) {
        throw new IllegalArgumentException("appVersionCode < 0");
      }
      if (context == null) {
        throw new IllegalArgumentException("context == null");
      }

      return new GatewayConfig(this);
    }

    /**
     * Static accessors the GatewayConfig constructor uses to copy fields; each returns the field
     * as stored, null included.
     */
    public static AppInfoProvider2 getAppInfo(Builder builder) {
      return builder.appInfo;
    }

    public static String getRegion(Builder builder) {
      return builder.region;
    }

    public static String getAppType(Builder builder) {
      return builder.appType;
    }

    public static ValueProvider getSessionProvider(Builder builder) {
      return builder.sessionProvider;
    }

    public static ValueProvider getTokenProvider(Builder builder) {
      return builder.tokenProvider;
    }

    public static ValueProvider getNetworkProvider(Builder builder) {
      return builder.networkProvider;
    }

    public static ValueProvider getUidProvider(Builder builder) {
      return builder.uidProvider;
    }

    public static ValueProvider getCacheProvider(Builder builder) {
      return builder.cacheProvider;
    }

    public static int getVersionCode(Builder builder) {
      return builder.versionCode;
    }

    public static String getVersionName(Builder builder) {
      return builder.versionName;
    }

    public static String getLanguage(Builder builder) {
      return builder.language;
    }

    public static String getCountry(Builder builder) {
      return builder.country;
    }

    public static String getBaseUrl(Builder builder) {
      return builder.baseUrl;
    }

    public static Logger2 getLogger(Builder builder) {
      return builder.logger;
    }

    public static ErrorHandler getCrypto(Builder builder) {
      return builder.crypto;
    }

    public static ConfigSource getTraceListener(Builder builder) {
      return builder.traceListener;
    }

    public static Boolean getDebugEnabled(Builder builder) {
      return builder.debugEnabled;
    }

    public static Context getContext(Builder builder) {
      return builder.context;
    }

    public static Signer2 getSigner(Builder builder) {
      return builder.signer;
    }

    public static ValueProvider getCookieProvider(Builder builder) {
      return builder.cookieProvider;
    }

    public static ValueProvider getDeviceIdProvider(Builder builder) {
      return builder.deviceIdProvider;
    }

    public static String getAppId(Builder builder) {
      return builder.appId;
    }

    public static String getAppSecret(Builder builder) {
      return builder.appSecret;
    }

    public static AppSourceType getSourceType(Builder builder) {
      return builder.sourceType;
    }
  }

  /**
   * Plain accessors for the final fields; anything never set comes back null, or 0 for
   * versionCode.
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  public int getVersionCode() {
    return versionCode;
  }

  public ValueProvider getUidProvider() {
    return uidProvider;
  }

  public String getVersionName() {
    return versionName;
  }

  public String getAppType() {
    return appType;
  }

  public Context getContext() {
    return context;
  }

  public AppInfoProvider2 getAppInfo() {
    return appInfo;
  }

  public String getAppSecret() {
    return appSecret;
  }

  public String getAppId() {
    return appId;
  }

  public String getLanguage() {
    return language;
  }

  public ValueProvider getCookieProvider() {
    return cookieProvider;
  }

  public ValueProvider getTokenProvider() {
    return tokenProvider;
  }

  public Logger2 getLogger() {
    return logger;
  }

  public ValueProvider getNetworkProvider() {
    return networkProvider;
  }

  public ConfigSource getTraceListener() {
    return traceListener;
  }

  public ValueProvider getSessionProvider() {
    return sessionProvider;
  }

  public String getRegion() {
    return region;
  }

  public ErrorHandler getCrypto() {
    return crypto;
  }

  public ValueProvider getDeviceIdProvider() {
    return deviceIdProvider;
  }

  public String getCountry() {
    return country;
  }

  public AppSourceType getSourceType() {
    return sourceType;
  }

  public ValueProvider getCacheProvider() {
    return cacheProvider;
  }

  public Signer2 getSigner() {
    return signer;
  }

  /**
   * May return null, which throws NullPointerException if unboxed.
   */
  public Boolean getDebugEnabled() {
    return debugEnabled;
  }
}
