/*
 * Runs device risk checks and reports the detected risk types, either on demand or on a repeating
 * schedule. Each check sends a numeric query through ApiClient and maps a non-empty message with
 * the expected error code to an SPSType or SPSExtType. The singleton's configure method can start
 * a self-rescheduling poll task that hands results to AppContextHolder. It can also bind a bound
 * service, which then serves as a second source for one check. The async entry points post work to
 * TaskScheduler and deliver lists to callbacks through AppContextHolder.postToMain.
 */
package com.dalveren.shpssdk.risk.detect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.IQueryService;
import com.dalveren.shpssdk.QueryResult;
import com.dalveren.shpssdk.QueryService;
import com.dalveren.shpssdk.SPSExtResultCallback;
import com.dalveren.shpssdk.SPSExtType;
import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.AppContextHolder;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.RootDetector;
import com.dalveren.shpssdk.device.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Coordinates risk detection tasks, manages bindings to the detection service and schedules polling jobs.
 */
public final class RiskDetectManager {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile RiskDetectManager instance;

    private final static long DEFAULT_INTERVAL_MS = 60 * 1000; // 60 seconds

    private static final String TAG = HexXorCodec.decodeXorHex("0606045A0518", "uvwwuwvwu");

    /**
     * When false, a poll run skips collection but still reschedules itself; pollTask sets it to
     * true after every run.
     */
    private boolean scanEnabled;
    /**
     * Read each time pollTask reschedules, so a later configure call changes the delay from the
     * next scheduling onward.
     */
    private long intervalMs = DEFAULT_INTERVAL_MS;
    /**
     * Flipped once by compareAndSet so that only one poll loop is ever posted, however often
     * configure runs.
     */
    private final AtomicBoolean pollStarted = new AtomicBoolean(false);

    /**
     * Poll loop body; with pollImmediately false the first run only arms scanEnabled, so results
     * first appear one interval later.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (scanEnabled) {
                List<SPSType> types;

                types = collectTypes(AppContextHolder.getInstance().getContext());
                if (!types.isEmpty()) {
                    for (SPSType type : types) {
                        // Each detected type is handed to AppContextHolder individually; an empty
                        // list means nothing is reported this round.
                        AppContextHolder.getInstance().pollResult(type);
                    }
                }
                
                if (AppContextHolder.getInstance().hasExtTypes()) {
                    List<SPSExtType> extTypes = collectExtTypes(AppContextHolder.getInstance().getContext());
                    // Keyed by getType(), so two entries with the same type collapse to the last
                    // one in list order.
                    Map<Integer, SPSExtType> map = new HashMap<>();
                    for (SPSExtType extType : extTypes) {
                        map.put(extType.getType(), extType);
                    }

                    AppContextHolder.getInstance().saveExtTypes(map);
                }
            }

            scanEnabled = true;

            // Reposts itself, which keeps the loop alive; nothing in this class removes the
            // pending task.
            TaskScheduler.postDelayed(pollTask, intervalMs);
        }
    };

    /**
     * Stays null until onServiceConnected runs; queryRiskResult treats null as no result.
     */
    private IQueryService remoteService = null;
    /**
     * Set once a bindService call returns without throwing, whatever it returned, so later calls
     * return early.
     */
    private AtomicBoolean bound = new AtomicBoolean(false);

    private RiskDetectManager() {
    }

    public static RiskDetectManager getInstance() {
        if (instance == null) {
            synchronized (RiskDetectManager.class) {
                if (instance == null) {
                    instance = new RiskDetectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds QueryService once per process; a null context or an earlier binding makes it only log
     * and return.
     */
    private void bindRemoteService(Context context) {
        if (context == null || bound.get()) {
            Logger2.logDebug(HexXorCodec.decodeXorHex("0407045B051A4C57170557045B16010E4A", "wwwvuuvwu") + (context != null));
            return;
        }

        // Rechecks bound under the class lock, because two threads can both pass the unlocked
        // check above.
        synchronized (RiskDetectManager.class) {
            if (bound.get()) {
                return;
            }

            try {
                long startTime = SystemClock.elapsedRealtime();

                // bindService returns at once; remoteService is filled in later on the connection
                // callback, so checks running before that skip the service.
                boolean result = context.bindService(
                        new Intent(context, QueryService.class),
                        new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                Logger2.logDebug(HexXorCodec.decodeXorHex("0407065B07184D56150557161919", "wwuvwwwvw"));
                                try {
                                    remoteService = IQueryService.QueryServiceStub.asInterface(service);
                                } catch (Throwable e) {
                                    Logger2.logError(e);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                Logger2.logDebug(HexXorCodec.decodeXorHex("0605055B06184C56150755121F05", "uuvvvwvvw"));
                            }
                        }, Context.BIND_AUTO_CREATE
                );

                Logger2.logDebug(HexXorCodec.decodeXorHex("0406045A07194D5615054B", "wvwwwvwvw") + result
                        + HexXorCodec.decodeXorHex("5B5615034A", "wvvwwvwvv") + (SystemClock.elapsedRealtime() - startTime));

                bound.set(true);
            } catch (Throwable e) {
                Logger2.logError(e);
            }
        }
    }

    /**
     * Never returns null: a missing service, a thrown exception or a null reply all yield a fresh
     * QueryResult.
     */
    private QueryResult queryRiskResult(int type) {
        QueryResult queryResult = null;
        if (remoteService != null) {
            try {
                queryResult = remoteService.fetchResult(type);
            } catch (Throwable e) {
                Logger2.logError(e);
            }
        }

        if (queryResult == null) {
            queryResult = new QueryResult();
        }

        return queryResult;
    }

    /**
     * Applies the runtime configuration for risk detection.
     *
     * @param disableCompleteLegacyTypes whether to bind the remote query service
     * @param enablePolling              whether to enable polling
     * @param pollIntervalMillis         polling interval in milliseconds
     * @param pollImmediately            whether the first scheduled run already collects results
     */
    public void configure(final boolean disableCompleteLegacyTypes, final boolean enablePolling,
                          final long pollIntervalMillis, final boolean pollImmediately) {
        // Local copy that the checks below may override; the order matters because the DeviceInfo
        // check runs last and wins over isSuspicious.
        boolean disableLegacy = disableCompleteLegacyTypes;

        // Only modify interval and start polling when enabled; keep original state when disabled
        if (enablePolling) {
            // Polling interval: <=0 uses default; otherwise uses specified value
            intervalMs = pollIntervalMillis <= 0 ? DEFAULT_INTERVAL_MS : pollIntervalMillis;

            // Starts the loop only on the first enabled call. Later calls only update intervalMs,
            // and pollImmediately is then ignored.
            if (pollStarted.compareAndSet(false, true)) {
                scanEnabled = pollImmediately;

                TaskScheduler.post(pollTask);
            }
        }

        if (AppContextHolder.getInstance().isSuspicious()) {
            // A suspicious state forces binding even when the caller passed false, as startPolling
            // does.
            disableLegacy = true;
            Logger2.logDebug(HexXorCodec.decodeXorHex("0506065807194C5517045606580414", "vvuuwvvuu"));
        }

        if (!DeviceInfo.isEnabled()) {
            // Binding is switched off whenever DeviceInfo reports disabled. For example, a
            // suspicious device with DeviceInfo disabled ends with false and binds nothing.
            disableLegacy = false;
            Logger2.logDebug(HexXorCodec.decodeXorHex("0606055805194C56170756055816171802", "uvvuuvvvu"));
        }

        Logger2.logDebug(HexXorCodec.decodeXorHex("0606045A06184C55150756045A15161848", "uvwwvwvuw") + disableLegacy);

        // Binding happens only after polling is set up, so an early poll run may still see
        // remoteService as null.
        if (disableLegacy) {
            bindRemoteService(AppContextHolder.getInstance().getContext());
        }
    }

    /**
     * Runs two queries synchronously on the calling thread; it also stores the context in
     * AppContextHolder for later use.
     */
    public List<SPSExtType> collectExtTypes(Context context) {
        long startTime = SystemClock.elapsedRealtime();

        AppContextHolder.getInstance().setContext(context);

        List<SPSExtType> results = new ArrayList<>();

        // Here error code 1 plus a non-empty message counts as a hit. For example, a hit on query
        // 65 becomes SPSExtType(100, 3, message) and a hit on 66 becomes type 101.
        QueryResult queryResult65 = ApiClient.queryType(65);
        if (queryResult65.errorCode == 1 && !TextUtils.isEmpty(queryResult65.message)) {
            results.add(new SPSExtType(100, 3, queryResult65.message));
        }

        QueryResult queryResult66 = ApiClient.queryType(66);
        if (queryResult66.errorCode == 1 && !TextUtils.isEmpty(queryResult66.message)) {
            results.add(new SPSExtType(101, 3, queryResult66.message));
        }

        long endTime = SystemClock.elapsedRealtime();
        Logger2.logDebug(HexXorCodec.decodeXorHex("05050458051A4D55100E015A1606014A", "vuwuuuwuu") + (endTime - startTime));

        return results;
    }

    /**
     * Collects risk types through the task scheduler and passes them to the callback;
     * the callback gets null if the task cannot be posted.
     */
    public void fetchTypesAsync(final Context context, final SPSResultCallback callback) {
        // Stores the context before posting, because TypeTask reads it from AppContextHolder
        // rather than taking it as a parameter.
        AppContextHolder.getInstance().setContext(context);

        boolean posted = TaskScheduler.post(new TypeTask(callback));
        if (!posted && callback != null) {
            callback.result(null);
        }
    }

    /**
     * Collects risk types.
     */
    public List<SPSType> collectTypes(final Context context) {
        long startTime = SystemClock.elapsedRealtime();

        AppContextHolder.getInstance().setContext(context);

        List<SPSType> results = new ArrayList<>();

        QueryResult queryResult36 = ApiClient.queryType(36);
        // For this check a hit is error code 2 with a non-empty message; the bound service is
        // asked only when ApiClient reports no hit.
        if (queryResult36.errorCode == 2 && !TextUtils.isEmpty(queryResult36.message)) {
            results.add(SPSType.ROOT);
        } else {
            // Fall back to the result of the remote query service
            queryResult36 = queryRiskResult(36);
            if (queryResult36.errorCode == 2 && !TextUtils.isEmpty(queryResult36.message)) {
                results.add(SPSType.ROOT);
            }
        }
        
        QueryResult queryResult38 = ApiClient.queryType(38);
        if (queryResult38.errorCode == 2 && !TextUtils.isEmpty(queryResult38.message)) {
            results.add(SPSType.EMULATOR);
        } else {
            // The EMULATOR fallback uses a second ApiClient query, where a hit is error code 1,
            // and does not use the bound service.
            queryResult38 = ApiClient.queryType(41);
            if (queryResult38.errorCode == 1 && !TextUtils.isEmpty(queryResult38.message)) {
                results.add(SPSType.EMULATOR);
            }
        }
        
        QueryResult queryResult37 = ApiClient.queryType(37);
        // HOOK is added if either the query hits or RootDetector.detect(null) returns true; the
        // detector is called only when the query misses.
        if ((queryResult37.errorCode == 2 && !TextUtils.isEmpty(queryResult37.message))
                || RootDetector.getInstance().detect(null)) {
            results.add(SPSType.HOOK);
        }

        QueryResult queryResult39 = ApiClient.queryType(39);
        if (queryResult39.errorCode == 1 && !TextUtils.isEmpty(queryResult39.message)) {
            results.add(SPSType.DEBUG);
        }
        
        QueryResult queryResult60 = ApiClient.queryType(60);
        if (queryResult60.errorCode == 1 && !TextUtils.isEmpty(queryResult60.message)) {
            results.add(SPSType.INSTALL_RISK_APP);
        }

        long endTime = SystemClock.elapsedRealtime();
        Logger2.logDebug(HexXorCodec.decodeXorHex("0406045B061A4C571404024A", "wvwvvuvww") + (endTime - startTime));

        return results;
    }

    /**
     * @param enablePolling      whether to enable polling
     * @param pollIntervalMillis interval in milliseconds between detections
     */
    public void startPolling(boolean enablePolling, long pollIntervalMillis) {
        // Polling-only shortcut: the caller never asks for binding and the first run does not
        // collect. A suspicious state can still trigger binding inside configure.
        configure(false, enablePolling, pollIntervalMillis, false);
    }

    /**
     * Collects extended risk types through the task scheduler and passes them to the callback;
     * the callback gets null if the task cannot be posted.
     */
    public void fetchExtTypesAsync(final Context context, final SPSExtResultCallback callback) {
        AppContextHolder.getInstance().setContext(context);

        // If TaskScheduler refuses the task, the callback gets null at once on the calling thread
        // instead of a list.
        boolean posted = TaskScheduler.post(new ExtTypeTask(callback));
        if (!posted && callback != null) {
            callback.result(null);
        }
    }

    /**
     * A Runnable that collects risk types and hands them to the callback.
     */
    public static class TypeTask implements Runnable {
        public SPSResultCallback callback;

        public TypeTask(SPSResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // A null callback skips collection entirely, so no queries run for it.
            if (callback == null) {
                return;
            }

            Context context = AppContextHolder.getInstance().getContext();
            final List<SPSType> types = RiskDetectManager.getInstance().collectTypes(context);

            // Collection runs on the scheduler thread, and only delivery of the finished list
            // moves to the main thread.
            AppContextHolder.getInstance().postToMain(() -> deliverResult(types));
        }

        private void deliverResult(List<SPSType> types) {
            callback.result(types);
        }
    }

    /**
     * Counterpart of TypeTask for extended types: it reads the stored context, runs
     * collectExtTypes off the main thread and posts the list back to the main thread.
     */
    public static class ExtTypeTask implements Runnable {
        public SPSExtResultCallback callback;

        public ExtTypeTask(SPSExtResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }

            Context context = AppContextHolder.getInstance().getContext();
            final List<SPSExtType> types = RiskDetectManager.getInstance().collectExtTypes(context);

            AppContextHolder.getInstance().postToMain(() -> deliverResult(types));
        }

        private void deliverResult(List<SPSExtType> types) {
            callback.result(types);
        }
    }
}
