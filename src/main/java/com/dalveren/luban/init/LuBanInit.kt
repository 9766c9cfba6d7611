/*
 * Brings up the monitoring library in stages from one singleton. initCore stores the Application,
 * its base context and the debug and testing flags once, and both startCrashMonitor and
 * startMonitors call it, so either may run first. startCrashMonitor clears the stored config and
 * toggles, then runs the second stage. startMonitors loads config and toggles, configures the HTTP
 * reporter and sample rate, routes non-fatal reports to reportNonFatal, then runs the first stage
 * and the remaining monitors. Every stage ends with TaskManager.sortAndDispatch.
 * startCrashMonitor, startMonitors and both update methods catch any Throwable and log it.
 */
package com.dalveren.luban.init

import android.app.Application
import android.os.SystemClock
import androidx.annotation.MainThread
import appstate.AppContextHolder
import app.bootstrap.LuBanBootstrap
import app.bootstrap.PageInfoTracker
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.ccms.CcmsApmConfigManager
import com.dalveren.luban.common.mmkv.MMKVMgr
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import com.dalveren.luban.common.utils.sample.SampledByDaysUtils
import com.dalveren.luban.common.utils.tracker.TrackerHelper
import com.dalveren.luban.core.SpearCollector
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.luban.module.portal.BasePortalTask
import com.dalveren.luban.report.reporter_http.OkHttpReporter
import com.dalveren.luban.threads.NonFatalExceptionHandler
import com.dalveren.luban.toggle.FeatureToggleManager
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.dispatch2.LuBanDispatchers
import app.dispatch2.TimeoutScheduler
import java.util.concurrent.atomic.AtomicBoolean
import com.dalveren.android.foody.kit.common.LazyFactory
import app.spear.SpearServiceRegistry
import app.threads.ThreadDump
import apm.config.ApmToggles
import apm.config.ApmSwitches

object LuBanInit {
    /**
     * A getter returning the object itself, so no separate instance exists.
     */
    val instance get() = this

    private const val TAG = "LuBanInit"

    /**
     * Built on first read through getAppInfo; the lambda creates a new LuBanBootstrap.
     */
    val appInfoLazy = LazyFactory.create { LuBanBootstrap() }
    val pageInfoLazy = LazyFactory.create { PageInfoTracker }

    /**
     * Set only after addSpearApi returns, so a call that throws is tried again on the next
     * initSpearCollector.
     */
    val spearInitialized = AtomicBoolean(false)
    /**
     * Set as the last step of initCore, so if any earlier step throws, the next call repeats the
     * whole setup.
     */
    val started = AtomicBoolean(false)

    /**
     * Runs on first access to the object, so Spear APIs are added before any method here executes.
     */
    init {
        initSpearCollector()
    }

    fun initSpearCollector() {
        try {
            if (spearInitialized.get()) {
                return
            }
            SpearCollector.addSpearApi()
            spearInitialized.set(true)
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
        }
    }

    fun initFileCache() {
        // Prefers the resolved Application and falls back to the stored context; if both are null
        // the file cache is not initialized.
        val app = AppContextHolder.resolveApplication() ?: AppContextHolder.appContext ?: return
        FileCacheService.init(app, LuBanDispatchers.io, AppContextHolder.defaultFlag)
    }

    /**
     * Called from startMonitors just before launchMonitors, after MMKV and the tracker are set up.
     */
    fun startFirstStage() {
        SpearCollector.initAll()

        TaskManager.sortAndDispatch()
    }

    /**
     * Called from startCrashMonitor, and only when a context was stored by initCore.
     */
    fun startSecondStage() {
        SpearCollector.installStartupModules()

        TaskManager.sortAndDispatch()
    }

    fun startOtherMonitors() {
        try {
            // uptimeMillis is monotonic, so the logged duration is not skewed by wall-clock
            // changes.
            val start = SystemClock.uptimeMillis()
            startCoreMonitors()
            LLog.info(TAG, "luban takes ${SystemClock.uptimeMillis() - start}ms to start other monitors")
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
        }
    }

    /**
     * Runs either on the caller's thread or on luBanInitThread, depending on launchMonitors. The
     * network listener is posted to TimeoutScheduler, so it registers after this method returns
     * rather than within it.
     */
    fun startCoreMonitors() {
        SpearCollector.installModules()

        TimeoutScheduler.post {
            registerNetworkListener()
        }
        SpearCollector.retryAndReportAll()

        TaskManager.sortAndDispatch()
    }

    fun initCore(app: Application, isDebugEnv: Boolean, isAutomatedTesting: Boolean) {
        if (!started.get()) {
            // Later methods use appContext as their null check, so it must be set before any stage
            // runs.
            AppContextHolder.appContext = app.baseContext
            AppContextHolder.setApplication(app)
            AppContextHolder.defaultFlag = isDebugEnv
            LLog.setDebug(isDebugEnv)
            AppContextHolder.bypassFlag = isAutomatedTesting

            LaunchTimeProvider.attachInfo(app)

            initFileCache()

            started.set(true)
        }
    }

    @MainThread
    fun startCrashMonitor(
        app: Application,
        isDebugEnv: Boolean,
        isAutomatedTesting: Boolean,
    ) {
        if (AppContextHolder.defaultFlag) {
            check(ThreadDump.isOnMainThread()) { "must call luban start on main thread" }
        }

        try {
            val start = SystemClock.uptimeMillis()

            initCore(app, isDebugEnv, isAutomatedTesting)

            // Skipped when no context was stored, so the stage runs only after initCore succeeded.
            AppContextHolder.appContext?.let { ctx ->
                CcmsApmConfigManager.clear(ctx)
                FeatureToggleManager.clear(ctx)

                startSecondStage()
            }

            LLog.info(TAG, "luban takes ${SystemClock.uptimeMillis() - start}ms to start crash monitor")
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
            // Besides logging, the failure goes to NonFatalExceptionHandler.
            NonFatalExceptionHandler.report(t)
        }
    }

    fun startMonitors(
        app: Application,
        generateCcmsConfig: () -> CcmsDataClass,
        generateToggle: () -> ApmToggles,
        isDebugEnv: Boolean,
        isInitTracker: Boolean,
        isAutomatedTesting: Boolean,
        isConnectionLive: Boolean,
    ) {
        try {
            val start = SystemClock.uptimeMillis()

            initCore(app, isDebugEnv, isAutomatedTesting)

            // Applied after initCore so it follows the flags stored there.
            AppContextHolder.setDebugOverride(isConnectionLive)

            AppContextHolder.appContext?.let { ctx ->
                CcmsApmConfigManager.load(ctx, generateCcmsConfig, AppUtils.userId2)
                FeatureToggleManager.load(ctx, generateToggle)
            }

            // Reads commonConfig after the load above; when commonConfig is null all three
            // arguments may be null.
            OkHttpReporter.configure(
                MonitorConfig.commonConfig?.forceHttp11,
                MonitorConfig.commonConfig?.useOutHttpClientTpl,
                AppUtils.getRuntimeInfo()?.getHttpClientFactory()
            )

            // The sample rate changes only when the loaded config provides one.
            MonitorConfig.commonConfig?.bgFgReportRate?.let { value ->
                BasePortalTask.updateSampleRate(value)
            }

            // From here on, failures handed to NonFatalExceptionHandler are passed to
            // reportNonFatal.
            NonFatalExceptionHandler.setReporter { t ->
                reportNonFatal(t)
            }

            AppContextHolder.appContext?.let { ctx ->
                MMKVMgr.initMmkv(ctx)
                if (isInitTracker) {
                    TrackerHelper.initTracker()
                }

                startFirstStage()
                launchMonitors()

                // Daily sampling runs 30 000 ms later; a failure to post is only printed and does
                // not abort startup.
                if (ApmSwitches.sampledByDays) {
                    try {
                        TimeoutScheduler.postDelayed({
                            runDailySampling()
                        }, delayMillis = 30_000L)
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }

            LLog.info(TAG, "luban takes ${SystemClock.uptimeMillis() - start}ms to start monitors")
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
            NonFatalExceptionHandler.report(t)
        }
    }

    // Runs the remaining monitors on a separate thread when the switch is on
    fun launchMonitors() {
        // With toggle18 on, the work runs on a new thread through startOtherMonitors, which times
        // and catches it. Otherwise startCoreMonitors runs inline, and anything it throws reaches
        // startMonitors' catch block.
        if (ApmSwitches.toggle18) {
            Thread({
                startOtherMonitors()
            }, "luBanInitThread").start()
        } else {
            startCoreMonitors()
        }
    }

    fun updateCcmsConfig(ccms: CcmsDataClass) {
        try {
            // Does nothing before initCore has stored a context; the config is saved with userId2.
            AppContextHolder.appContext?.let { ctx ->
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "update ccms config")
                }

                CcmsApmConfigManager.save(ctx, ccms, AppUtils.userId2)
            }
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
        }
    }

    fun updateToggleConfig(toggle: ApmToggles) {
        try {
            // Does nothing before initCore has stored a context.
            AppContextHolder.appContext?.let { ctx ->
                if (LLog.isDebugEnabled()) {
                    LLog.debug(TAG, "update toggle config")
                }

                FeatureToggleManager.saveToggle(ctx, toggle)
            }
        } catch (t: Throwable) {
            LLog.error(TAG, t, "")
        }
    }

    fun reportNonFatal(e: Throwable) {
        // In debug mode the error is wrapped and thrown instead of reported, so it surfaces
        // immediately.
        if (AppContextHolder.defaultFlag) {
            throw NonFatalExceptionHandler.LuBanNonFatalException(e)
        }

        try {
            // A loader failure becomes null, which leads to the factory fallback below.
            var api: NonFatalModuleApi? = try {
                SpearServiceLoader.get(NonFatalModuleApi::class.java)
            } catch (ignored: Throwable) {
                null
            }
            // Fall back to the registered factory when the loader has no instance
            if (api == null) {
                api = if (AppContextHolder.defaultFlag) {
                    SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                        ?: throw RuntimeException("get ${NonFatalModuleApi::class.java.name} before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
                } else {
                    try {
                        SpearServiceRegistry.factories[NonFatalModuleApi::class.java]?.invoke() as? NonFatalModuleApi
                    } catch (ignored: Throwable) {
                        null
                    }
                }
            }
            // When neither lookup yields an instance, nothing is reported and only the stack trace
            // below is printed.
            api?.report(e)
        } catch (th: Throwable) {
            th.printStackTrace()
        }

        // Reached whenever the debug throw above did not happen, whether or not reporting
        // succeeded.
        e.printStackTrace()
    }

    fun registerNetworkListener() {
        LaunchTimeProvider.registerForNetworkChanges()
    }

    fun runDailySampling() {
        SampledByDaysUtils.saveTodaySampled()
    }

    fun getAppInfo(): LuBanBootstrap {
        return appInfoLazy.value
    }

    fun getPageInfo(): PageInfoTracker {
        return pageInfoLazy.value
    }
}
