/*
 * Builds and holds one process-wide Cronet engine, then creates UrlRequest objects on it.
 * initCornetEngine sets up a builder (cache directory, QUIC, HTTP/2, Brotli, experimental options,
 * thread priority, QUIC hints) and builds the engine. It then applies settings that need the built
 * engine: a request-finished listener, QUIC URL paths, DNS retry intervals, cache rules and QUIC
 * metrics. Most of these run only when the engine is a CronetUrlRequestContext. Until init
 * succeeds, createRequest returns null. The QUIC metrics hook is installed once, either at the end
 * of init or on the first listener registration made after init.
 */
package com.dalveren.cronet.lib;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dalveren.cronet.config.CronetConfiguration;
import com.dalveren.cronet.entity.Host;
import com.dalveren.cronet.lib.metrics.NetWorkMetrics;
import com.dalveren.cronet.lib.request.RequestConvert;
import com.dalveren.cronet.lib.response.RequestFinishedListenerImpl;
import com.dalveren.cronet.lib.utils.JsonHelper;
import com.dalveren.cronet.lib.utils.LogUtils;
import com.dalveren.cronet.service.CronetEventListener;
import com.dalveren.cronet.service.CronetQuicMetricsListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.Request;

import org.chromium.net.ApiVersion;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.UrlRequest;
import org.chromium.net.impl.CronetUrlRequestContext;
import org.json.JSONObject;

public final class CronetFactory {

    private static final String TAG = "CronetFactory";

    // 磁盘缓存模式
    private static final int CRONET_DISK_CACHE = 3;

    /**
     * 单例
     */
    public static class CronetHolder {
        /**
         * The JVM runs this initializer once, the first time CronetHolder is touched, so get()
         * needs no locking.
         */
        private static final CronetFactory INSTANCE = new CronetFactory();

        private CronetHolder() {
        }
    }

    public static CronetFactory get() {
        return CronetHolder.INSTANCE;
    }

    private CronetFactory() {
    }

    private          ExperimentalCronetEngine        mCronetEngine          = null;
    /**
     * A one-thread pool handed to RequestFinishedListenerImpl; tasks the pool refuses are dropped
     * silently under DiscardPolicy.
     */
    private          ExecutorService                 mMetricsExecutor       = new ScheduledThreadPoolExecutor(1, new ThreadPoolExecutor.DiscardPolicy());
    /**
     * A three-thread pool passed to every RequestConvert that createRequest builds.
     */
    private          ExecutorService                 mRequestExecutor       = new ScheduledThreadPoolExecutor(3, new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Keyed by listener class, so registering a second instance of the same class replaces the
     * first.
     */
    private final    Map<Class, CronetEventListener> mMetricsListeners      = new ConcurrentHashMap<>();
    private final    Map<Class, CronetQuicMetricsListener> mQuicMetricsListeners = new ConcurrentHashMap<>();
    /**
     * It is volatile so isCronetInit sees the value from any thread; it is written only inside the
     * synchronized init.
     */
    private volatile boolean                         mCronetInit            = false;
    /**
     * Set once the QUIC metrics hook is installed, so later initQuicMetrics calls return at once.
     */
    private          boolean                         mQuicMetricsEnabled    = false;
    /**
     * Assigned only after a successful init, so it stays null before init or after init fails.
     */
    @Nullable
    private          CronetConfiguration             mConfig                = null;

    /**
     * 创建Call
     */
    @Nullable
    public UrlRequest createRequest(Request request, UrlRequest.Callback callback, NetWorkMetrics networkMetrics)
            throws IOException {
        // Callers must handle null before init or after init fails.
        if (mCronetEngine == null) {
            return null;
        }
        RequestConvert convert = new RequestConvert(mCronetEngine, mRequestExecutor, request, callback, networkMetrics);
        return convert.create();
    }

    /**
     * 初始化Cronet
     * @param config 由业务传入配置
     */
    public synchronized void initCornetEngine(Context context, CronetConfiguration config) {
        // Logs on every call, including repeated calls that do nothing.
        LogUtils.d(TAG + " initCornetEngine " + ApiVersion.getCronetVersion());
        // After a successful init, later calls return here and ignore their config.
        if (mCronetInit) {
            return;
        }
        // If a post-build step throws, mCronetEngine stays set while mCronetInit stays false.
        // Later calls then skip this block, and isCronetInit keeps returning false.
        if (mCronetEngine == null) {
            try {
                final File cacheDir = new File(context.getCacheDir(), "cronet-cache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(context);
                // CRONET_DISK_CACHE selects a disk cache, which relies on the storage path set in
                // this same chain.
                builder.enableQuicPlaintextCryption(config.isEnableQuicPlaintextCryption())
                    .enableBrotli(true)// 启动Brotli
                    .enableHttp2(true) // ALPN comunication use h2
                    .enableQuic(true)// 开启Quic
                    .setStoragePath(cacheDir.getAbsolutePath()).enableHttpCache(CRONET_DISK_CACHE, config.getCronetCacheMaxSize());
                // These three steps change the builder, so they must run before build().
                setExperOptions(builder, config);
                initNetworkThreadPriority(builder, config);
                initQuicHints(builder, config);
                mCronetEngine = builder.build();
                // Runs before mCronetInit is set, so isCronetInit only becomes true once every
                // post-build step has returned.
                onCronetEngineInitFinished(config);
                mCronetInit = true;
                mConfig = config;
                LogUtils.d("init CornetEngine Finished");
            } catch (Throwable e) {
                // Any Throwable is swallowed here. If it came before build(), the engine stays
                // null and createRequest keeps returning null.
                e.printStackTrace();
                LogUtils.d("initCornetEngine " + "exception:" + e.getMessage());
            }
        }
    }

    private void onCronetEngineInitFinished(CronetConfiguration config) {
        // Finished-request metrics are handled on mMetricsExecutor, not on Cronet's threads.
        mCronetEngine.addRequestFinishedListener(new RequestFinishedListenerImpl(mMetricsExecutor));
        addQuicUrls(config);
        initHttpDnsConfig(config);
        initCache(config);
        // Installs the hook for QUIC listeners registered before the engine existed.
        initQuicMetrics();
    }

    /**
     * 增加线程优先级设置
     */
    private void initNetworkThreadPriority(ExperimentalCronetEngine.Builder builder, CronetConfiguration config) {
        // When disabled, the builder keeps Cronet's default thread priority.
        if (!config.isEnabledCustomNetworkThreadPriority()){
            return;
        }
        int priority = config.getNetworkThreadPriority();
        // THREAD_PRIORITY_LOWEST = 19;
        // THREAD_PRIORITY_AUDIO_HIGHEST = PROCESS_THREAD_PRIORITY_AUDIO_HIGHEST = -20;
        if (priority >= -20 && priority <= 19) {
            // Only values from -20 to 19 are applied. For example, 25 is skipped silently and the
            // default stays, while -20 and 19 are both accepted.
            builder.setThreadPriority(priority);
        }
    }

    /**
     * 设置quic host
     */
    private void addQuicUrls(CronetConfiguration config) {
        if (config == null) {
            LogUtils.w(TAG, "add quic urls config cannot null");
            return;
        }
        // A null list throws at size(). The exception reaches initCornetEngine's catch, and init
        // is left unmarked.
        List<Host> quicUrls = config.getHosts();
        // Only the implementation class offers addQuicUrl, so other engine types get no QUIC
        // paths.
        if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
            return;
        }
        // 兼容多版本
        CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
        // Every host is added, including hosts without ports, unlike initQuicHints, which filters
        // them out.
        for(int i = 0; i < quicUrls.size(); ++i) {
            // 硬编码路径
            cronetUrlRequestContext.addQuicUrl(quicUrls.get(i).host, "/*");
        }
        LogUtils.d("add quic urls from host :" + quicUrls.size());
    }

    /**
     * 设置实验选项
     */
    private void setExperOptions(ExperimentalCronetEngine.Builder builder, CronetConfiguration config) {
        try {
            JSONObject experimentalOptions = new JSONObject();
            JSONObject quicOptions = new JSONObject();
            // Becomes the "QUIC" object in the experimental options JSON that the builder receives
            // as a string.
            quicOptions.put("initial_delay_for_broken_alternative_service_seconds", 10);
            // Enable BBR
            if (config.isCongestionControlBBREnabled()) {
                // Added only when BBR is enabled in the config; otherwise the QUIC object holds
                // just the delay setting.
                quicOptions.put("set_quic_flags", "FLAGS_quic_reloadable_flag_quic_default_to_bbr=true");
            }
            experimentalOptions.put("QUIC", quicOptions);
            LogUtils.d("experimentalOptions:" + experimentalOptions.toString());
            builder.setExperimentalOptions(experimentalOptions.toString());
        } catch (Exception e) {
            // If building the JSON fails, no experimental options are set, and init continues.
            e.printStackTrace();
        }
    }

    private void initCache(CronetConfiguration config) {
        // On engine types other than CronetUrlRequestContext, neither the validator nor the
        // whitelist is applied.
        if (!(mCronetEngine instanceof CronetUrlRequestContext)) {
            return;
        }
        // 兼容多版本
        CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
        // The validator setting is applied on its own, whatever the whitelist flag says.
        if (config.isCacheControlValidatorEnabled()) {
            cronetUrlRequestContext.enabledCacheControlValidator(true);
        }
        if (config.isCacheTransactionWhiteListEnabled()) {
            cronetUrlRequestContext.enabledCacheTransactionWhiteList(true);
        } else {
            // With the whitelist disabled, the whitelist paths are never added.
            return;
        }
        // 设置缓存事物白名单
        addCronetCacheWhitelist(cronetUrlRequestContext, config);
    }

    private void addCronetCacheWhitelist(CronetUrlRequestContext cronetUrlRequestContext,
        CronetConfiguration config) {
        List<String> cacheList = config.getCronetCachePathWhitelist();
        // A null or empty list leaves the whitelist with no paths.
        if (cacheList == null || cacheList.size() <= 0) {
            return;
        }
        for (String path : cacheList) {
            // Each path is passed unchanged, in list order.
            cronetUrlRequestContext.addCacheWhiteList(path);
        }
    }

    private void initHttpDnsConfig(CronetConfiguration config) {
        List<Integer> connectTimeoutRetryIntervals = config.getConnectTimeoutRetryIntervals();
        // Exactly two intervals are required, and the engine must be the implementation class.
        if (connectTimeoutRetryIntervals == null
                || connectTimeoutRetryIntervals.size() != 2
                || !(mCronetEngine instanceof CronetUrlRequestContext)){
            return;
        }
        int []array = new int[2];
        for (int i = 0; i < connectTimeoutRetryIntervals.size(); i++) {
            // One non-positive value cancels the whole config, even after an earlier value was
            // copied. For example, [3000, 0] sets nothing.
            if (connectTimeoutRetryIntervals.get(i) <= 0){
                return;
            }
            array[i] = connectTimeoutRetryIntervals.get(i);
        }
        // For example, intervals [2000, 4000] become the array {2000, 4000}, together with the
        // multiple-address flag.
        CronetUrlRequestContext.HttpDNSConfig httpDnsConfig = new CronetUrlRequestContext.HttpDNSConfig(
                array,
                config.isMultipleAddressEnabled());
        CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
        cronetUrlRequestContext.setHttpDNSConfig(httpDnsConfig);
        LogUtils.d("connect timeout retry intervals :" + connectTimeoutRetryIntervals);
    }

    /**
     * Runs before build(), because QUIC hints are builder settings.
     */
    private void initQuicHints(ExperimentalCronetEngine.Builder builder, CronetConfiguration config) {
        try {
            if (config == null) {
                LogUtils.e(TAG, "init quic hints config cannot null");
                return;
            }
            List<Host> quicHintList = config.getHosts();
            for (int i = 0; i < quicHintList.size(); i++) {
                Host host = quicHintList.get(i);
                // A host needs a non-empty name and both ports above zero. For example, new
                // Host("a.com") gets no hint here, but addQuicUrls still adds it.
                if (!TextUtils.isEmpty(host.host) && host.quicPort > 0 && host.quicAlternatePort > 0) {
                    builder.addQuicHint(host.host, host.quicPort, host.quicAlternatePort);
                }
            }
        } catch (Exception e) {
            // Exceptions here, including a null host list, are swallowed, so the engine is still
            // built.
            e.printStackTrace();
        }
    }

    /**
     * 注册自定义指标Listener
     */
    public void registerEventListener(CronetEventListener listener) {
        if(null != listener){
            // A null listener is ignored.
            mMetricsListeners.put(listener.getClass(), listener);
        }
    }

    /**
     * 注册自定义Quic监控指标Listener
     */
    public void registerQuicMetricsListener(CronetQuicMetricsListener listener) {
        if(null != listener){
            // A null listener skips the put, but the install attempt below still runs.
            mQuicMetricsListeners.put(listener.getClass(), listener);
        }
        // The collector hook is installed at most once. Registrations made before the engine
        // exists install it when init finishes.
        initQuicMetrics();
    }

    private void initQuicMetrics() {
        if(mQuicMetricsEnabled){
            return;
        }
        // With no listeners, nothing is installed and the flag stays false, so a later
        // registration can still install the hook.
        if(mQuicMetricsListeners.size() == 0){
            return;
        }
        // Before the engine exists, this returns early; the call at the end of init retries it.
        if(!(mCronetEngine instanceof CronetUrlRequestContext)){
            return;
        }
        // 兼容多版本
        CronetUrlRequestContext cronetUrlRequestContext = (CronetUrlRequestContext) mCronetEngine;
        // The loop reads the live map, so listeners registered after installation also receive
        // metrics.
        cronetUrlRequestContext.setQuicMetricsListener(collector -> {
            try {
                for (CronetQuicMetricsListener listener : mQuicMetricsListeners.values()) {
                    // The collector is converted to JSON separately for each listener.
                    listener.handleQuicMetrics(JsonHelper.toJson(collector));
                }
            } catch (Exception e) {
                // One listener throwing stops delivery to the remaining listeners for that
                // collector.
                LogUtils.d("initQuicMetrics " + "exception:" + e.getMessage());
            }
        });
        mQuicMetricsEnabled = true;
    }

    @Nullable
    public CronetConfiguration getCronetConfiguration() {
        return mConfig;
    }

    public ExperimentalCronetEngine getCronetEngine() {
        // Returns null before init, or when building the engine failed.
        return mCronetEngine;
    }

    /**
     * 监控指标事件的Listener
     */
    public Map<Class, CronetEventListener> getMetricsListeners() {
        // Returns the live registry, not a copy, so changes made by callers affect it.
        return mMetricsListeners;
    }

    /**
     * 是否初始化Cornet
     */
    public boolean isCronetInit() {
        return mCronetInit;
    }
}
