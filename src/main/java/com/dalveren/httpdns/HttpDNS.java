/*
 * Singleton facade over a DNS manager that resolves host names through an HTTP DNS service and
 * hooks the result into OkHttp clients. init stores the context and key, sets the channel and
 * restores the saved enabled flag. After that, start loads config when enabled and always starts
 * domain preloading, and setBuilder or setOkHttpClient attach the resolver to OkHttp. Several
 * methods first check the manager's enabled flag and silently return, or return null, when DNS is
 * off.
 */
package com.dalveren.httpdns;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import network.preload.DnsSettings;
import network.preload.DomainPreloader;
import network.preload.HttpDnsLogListener;
import network.preload.InnerConfigManager;

import dns.config.DnsConfigData;

import app.httpdns.HttpDnsClient;

import app.network.address.Logger2;
import app.network.address.DomainValidator;
import app.network.address.SpUtils;

import net.zalrorix.DnsManager;

import listener.UploadListener;

@Keep
public class HttpDNS {
  private static final String TAG = "HttpDNS";
  /**
   * Static and read only in init, so setTestMode must run before init to have any effect.
   */
  private static boolean TEST_MODE = false;
  private Context mContext = null;
  private String mSecKey = null;
  /**
   * Latches on the first call that passes the enabled check, so later clients are ignored; a call
   * made while disabled does not latch.
   */
  private boolean initOkHttpClient = false;
  /**
   * Set before delegating, so if DNS is disabled at that moment, the default client is never
   * attached on a later call either.
   */
  private boolean isDNSInit = false;

  private HttpDNS() {
  }

  public void setBuilder(OkHttpClient.Builder builder) {
    // Defaults sdkEnable to true.
    setBuilder(builder, true);
  }

  public void setBuilder(OkHttpClient.Builder builder, boolean sdkEnable) {
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    if (!settings.isEnabled()) {
      return;
    }

    HttpDnsClient.INSTANCE.configureBuilder(builder, sdkEnable);
  }

  public void setOkHttpClient(OkHttpClient client) {
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    if (!settings.isEnabled()) {
      return;
    }

    if (initOkHttpClient) {
      return;
    }
    initOkHttpClient = true;

    HttpDnsClient.INSTANCE.setClient(client);
  }

  public ArrayList<String> getIPByDomain(final String host) {
    // Invalid hosts give null rather than an empty list; unlike most methods here, there is no
    // enabled check.
    if (!DomainValidator.isValid(host)) {
      return null;
    }
    return DnsManager.INSTANCE.getHostResolver().getHostIps(host);
  }

  public void disableHost(final String host) {
    if (!DomainValidator.isValid(host)) {
      return;
    }
    // Passes the host to the resolver's addHost; no enabled check.
    DnsManager.INSTANCE.getHostResolver().addHost(host);
  }

  public List<String> getSupportDomains() {
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    if (!settings.isEnabled()) {
      return null;
    }

    DnsConfigData configData = manager.getConfigProvider().getConfig();
    if (configData == null) {
      // Null also when no config has been loaded yet.
      return null;
    }
    return configData.getSupportDomains();
  }

  /**
   * The instance is built when this holder class is first initialized; the field is public, so it
   * is the same object getInstance returns.
   */
  public static class InstanceHolder {
    public static final HttpDNS instance = new HttpDNS();

    public static HttpDNS getInstance() {
      return instance;
    }
  }

  public static HttpDNS getInstance() {
    return InstanceHolder.getInstance();
  }

  public static void setTestMode(boolean test) {
    Log.d(TAG, "set test mode " + test);
    TEST_MODE = test;
  }


  public DnsSettings getConfiguration() {
    return DnsManager.INSTANCE.getSettings();
  }

  public Context getContext() {
    return mContext;
  }

  public String getSecKey() {
    return mSecKey;
  }

  public void setLogListener(HttpDnsLogListener listener) {
    Logger2.setLogListener(listener);
  }

  public void setAPMListener(UploadListener listener) {
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    if (!settings.isEnabled()) {
      return;
    }
    settings.setUploadListener(listener);
  }

  public void updateServerConfig(boolean forceUpdate) {
    long beginTime = System.currentTimeMillis();
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    if (!settings.isEnabled()) {
      return;
    }

    // On the main thread the request goes to the manager's executor so the caller is not blocked,
    // and the logged time covers only the submission; off the main thread it runs synchronously.
    if (Looper.getMainLooper() == Looper.myLooper()) {
      manager.getExecutor().execute(() -> {
        DnsManager.INSTANCE.getConfigProvider().requestConfig(forceUpdate);
      });
      long time = System.currentTimeMillis() - beginTime;
      Logger2.d(TAG, "FuncStub >>> Thread: " + Thread.currentThread().getId()
          + "  updateServerConfig stub1 times: " + time);
    } else {
      manager.getConfigProvider().requestConfig(forceUpdate);
      long time = System.currentTimeMillis() - beginTime;
      Logger2.d(TAG, "FuncStub >>> Thread:" + Thread.currentThread().getId()
          + "  updateServerConfig stub2 times: " + time);
    }
  }

  public void updateToggle(boolean enable) {
    DnsManager manager = DnsManager.INSTANCE;
    // No enabled check, since this sets the flag itself.
    manager.setDnsEnabled(enable);
  }

  public void init(final Context context, String secKey) {
    // Uses a fixed default channel name.
    this.init(context, secKey, "shopee");
  }

  public void init(final Context context, String secKey, String channel) {
    // Test mode enables the test settings and installs an embedded raw config before the normal
    // setup below.
    if (TEST_MODE) {
      // test mode
      DnsManager.INSTANCE.getSettings().setTestEnabled(true);
      InnerConfigManager.INSTANCE.setRawConfig("VR88CVxLKh5xVD8fDAcUTh8JfEIXD2FaGhN+XhcfY04fCXxCFw9hWhoTfl8YHxJADFkqC1xcKwlxTSoeR1IrM11YLANAWW1WHAV3XB4RbQ9BUykFSWI+GUtPNjNHUzsJXEsuAHFOKg9BUytOFA5/XAIfKR5LTBAAR1AmGAwHflxT");
    }

    mContext = context;
    mSecKey = secKey;
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    settings.setChannel(channel);
    SpUtils.init(context);
    // Runs after SpUtils is given the context; keep this order when changing init.
    manager.restoreDnsEnabled();
  }

  public void initWithDefaultOkHttpClient() {
    if (isDNSInit) {
      return;
    }
    isDNSInit = true;
    setOkHttpClient(null);
  }

  public void start() {
    DnsManager manager = DnsManager.INSTANCE;
    DnsSettings settings = manager.getSettings();
    // Config is loaded only when enabled, but preloading starts in both cases.
    if (settings.isEnabled()) {
      manager.getConfigProvider().loadConfig();
    }
    DomainPreloader.preloadAsync();
  }
}
