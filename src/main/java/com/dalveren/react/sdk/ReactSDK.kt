package com.dalveren.react.sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dalveren.react.sdk.config.DefaultDebugConfig
import com.dalveren.react.sdk.config.IDebugConfig
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.log.RNLog
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.packagemanager.IRemotePackageService
import com.dalveren.react.sdk.packagemanager.PackageManagerService
import com.dalveren.react.sdk.processmanager.IRemoteProcessService
import com.dalveren.react.sdk.processmanager.ProcessManagerService
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.dalveren.react.sdk.state.ISDKState
import com.dalveren.react.sdk.state.SDKStateImpl
import ipc.ServiceLocator
import com.facebook.react.ReactInstanceManager
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The React Native SDK: the host's config, the apps (bundles) it knows, one runtime per app, and events to JS.
 */
object ReactSDK {
    private const val TAG = "ReactSDK"

    private var application: Application? = null
    var reactInterface: ReactInterface? = null
        private set
    private var reactInitListener: IReactInitListener? = null
    private val initListeners = CopyOnWriteArrayList<Runnable>()
    private val appRecords = LinkedHashMap<String, AppRecord>()
    private val runtimes = LinkedHashMap<String, ReactRuntime>()

    @Volatile
    var isReady = false
        private set

    val context: Context?
        get() = application

    val debugConfig: IDebugConfig
        get() = reactInterface?.debugConfig ?: DefaultDebugConfig()

    fun setReactInitListener(listener: IReactInitListener?) {
        reactInitListener = listener
    }

    fun addInitListener(listener: Runnable) {
        if (isReady) listener.run() else initListeners.add(listener)
    }

    /**
     * Takes the host's config, records the bundles shipped in the APK and reports ready on the main thread.
     */
    fun init(application: Application, reactInterface: ReactInterface) {
        this.application = application
        this.reactInterface = reactInterface
        reactInterface.log?.let { RNLog.setLog(it) }
        ServiceLocator.getInstance().register(ISDKState::class.java, SDKStateImpl())
        ServiceLocator.getInstance().register(IRemotePackageService::class.java, PackageManagerService())
        ServiceLocator.getInstance().register(IRemoteProcessService::class.java, ProcessManagerService())
        reactInitListener?.beforeInit()
        val loader = MultiBundleLoader(application.filesDir, debugConfig.isEnableDebugBundle)
        synchronized(appRecords) {
            appRecords.clear()
            for (version in reactInterface.appVersionsInApk) {
                val record = AppRecord(version.name, version.version, null, null)
                appRecords[version.name] = AppRecord(version.name, version.version, loader.bundleFile(record), null)
            }
        }
        RNLog.i(TAG, "init: apps=%s", appRecords.keys)
        Handler(Looper.getMainLooper()).post {
            isReady = true
            reactInitListener?.onReactReady()
            initListeners.forEach { it.run() }
            initListeners.clear()
        }
    }

    fun getAppRecord(appName: String): AppRecord? = synchronized(appRecords) { appRecords[appName] }

    fun getAppRecords(): List<AppRecord>? = synchronized(appRecords) { appRecords.values.toList() }

    /** The apps whose runtime is loaded in this process. */
    fun getLoadedAppRecords(): List<AppRecord> = synchronized(runtimes) { runtimes.values.map { it.appRecord } }

    /**
     * The app's runtime, made on first use; past the config's recycling threshold the oldest unused one is released.
     */
    fun forkReactRuntime(appName: String): ReactRuntime? {
        val app = application ?: return null
        val config = reactInterface ?: return null
        val record = getAppRecord(appName) ?: return null
        synchronized(runtimes) {
            runtimes.remove(appName)?.let {
                runtimes[appName] = it
                return it
            }
            val builder = ReactInstanceManager.builder()
                .setApplication(app)
                .setJSBundleFile(record.path)
                .addPackages(config.reactPackages)
                .setNativeModuleCallExceptionHandler(config.exceptionHandler)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            config.instanceManagerConfig?.configure(builder)
            val runtime = ReactRuntime(record, builder.build())
            runtimes[appName] = runtime
            val threshold = config.processConfig?.recyclingThreshold ?: 0
            if (threshold > 0 && runtimes.size > threshold) {
                val oldest = runtimes.entries.firstOrNull {
                    it.key != appName && it.value.instanceManager?.lifecycleState == LifecycleState.BEFORE_CREATE
                }?.key
                if (oldest != null) runtimes.remove(oldest)?.destroy()
            }
            return runtime
        }
    }

    /** Sends the event to JS in every runtime that has a React context. */
    fun emitJsEventToAll(eventName: String, data: Any?) {
        val all = synchronized(runtimes) { runtimes.values.toList() }
        for (runtime in all) {
            runtime.instanceManager?.currentReactContext
                ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName, data)
        }
    }

    /** Checks for newer bundles when hot update is on. Bundles come only with the APK here, so nothing changes. */
    fun checkUpdate() {
        val config = reactInterface?.hotUpdateConfig
        RNLog.i(TAG, "checkUpdate: enabled=%b", config?.isEnableHotUpdate == true)
    }

    fun openDebugActivity(activity: Activity) {
        debugConfig.handleDebugNavigate(activity, null, "")
    }
}
