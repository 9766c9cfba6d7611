/*
 * Wraps ReactSDK as the app's React service. init stores the application, checks downloaded
 * bundles in debug builds, registers itself as the SDK's init listener, builds the navigation
 * router and then starts the SDK. When the SDK calls onReactReady, the ready flag is set, a
 * name-to-version JSON of app records is built, queued listeners each fire once and the main
 * bundle is preloaded. Callers can suspend in waitDrabeNorReady until the SDK is ready, or in
 * waitMainBundleReady until the main bundle renders. Page opening goes through the router service,
 * while events and bundle queries pass straight to ReactSDK.
 */
package com.dalveren.android.react.impl

import hijack.HijackerGroup
import hijack.HijackRegistry
import android.app.Activity
import android.app.Application
import android.content.Context
import android.widget.Toast
import app.json4.NavigationRouter
import app.logging2.LogManager
import app.react.launcher.AppReactPackage
import app.react.launcher.BusinessReactLauncher
import app.react.webview.WebViewPackage
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.facebook.react.ReactPackage
import com.horcrux.svg.SvgPackage
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.impl.activity.stubs.RNContainers
import com.dalveren.android.react.impl.module.BundleInfoManager
import com.dalveren.android.react.impl.utils.BundleFileUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.ReactUtils
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.spear.SpearImpl
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.config.DefaultDebugConfig
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.multi.MultiBundleLoader
import com.dalveren.react.sdk.packagemanager.app.AppRecords
import com.dalveren.react.sdk.packagemanager.app.AppVersion
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.tencent.mmkv.MMKV
import misc.MiscReactPackage
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import transition.TransitionHandler
import animation.Animations

/**
 * Acts both as the public service and as the listener ReactSDK calls back once it is ready, so the
 * SDK's readiness and this object's state move together.
 */
@SpearImpl
class ReactImpl : IReactService, IReactInitListener {

    private var application: Application? = null

    /**
     * Set only in onReactReady and read from other threads without a lock, so it is volatile; it
     * gates getReactRuntime and the record JSON.
     */
    @Volatile
    private var isRnInitReady = false

    /**
     * Becomes true in the main bundle's onRender callback and is read before and inside the lock
     * on mWaitMainBundleContinuations.
     */
    @Volatile
    private var mIsMainBundleLoaded = false
    private var mNavigator: NavigationRouter? = null
    /**
     * Maps each app record name to its version; it stays null until onReactReady has run.
     */
    private var mRnBundleJson: JsonObject? = null

    /**
     * Holds listeners waiting for readiness; a lock-free queue lets poll and remove race without
     * double delivery.
     */
    private val rnInitReadyListenerList =
        ConcurrentLinkedQueue<IReactInitListener>()

    /**
     * The router service is looked up on first use only; when it is null, openRNPage builds no
     * route and opens nothing.
     */
    private val mRouterService: IRouterService? by LazyFactory.create {
        SpearServiceLoader.getService(
            IRouterService::class.java
        )
    }

    /**
     * Coroutines suspended in waitMainBundleReady; the list itself is the lock for every access.
     */
    private val mWaitMainBundleContinuations = ArrayList<Continuation<Unit>>()

    private fun initNavigator(
        reactInterface: ReactInterface,
        routerRegistry: HijackRegistry
    ): NavigationRouter {
        // Uses the animator from the host's navigate config when both the config and its animator
        // exist; otherwise router stays null and the built-in handler is used.
        var router: NavigationRouter? = null
        if (reactInterface.navigateConfig != null && reactInterface.navigateConfig.navigationAnimator != null) {
            router = NavigationRouter.initNew(
                routerRegistry,
                reactInterface.navigateConfig.navigationAnimator,
                null
            )
        }
        if (router == null) {
            // Fall back to the built-in transition animations
            val handler = TransitionHandler.Builder()
                .put(
                    0,
                    Animations.pushEnter()
                )
                .put(
                    1,
                    Animations.pushExit()
                )
                .put(
                    2,
                    Animations.popEnter()
                )
                .put(
                    3,
                    Animations.popExit()
                )
                .put(
                    5,
                    Animations.modalEnter()
                )
                .put(
                    6,
                    Animations.modalExit()
                )
                .build()
            router = NavigationRouter.initNew(routerRegistry, handler, null)
        }
        return router
    }

    /**
     * Outside the ready state the object is left empty, so bundleCount reports 0; onReactReady
     * sets the flag first so the records are included.
     */
    private fun initRnVersionJsonObject() {
        val bundleJson = JsonObject()
        if (isRnInitReady) {
            ReactSDK.getAppRecords()?.forEach {
                bundleJson.addProperty(it.name, it.version)
            }
        }
        mRnBundleJson = bundleJson
        LogManager.logWarning(TAG) {
            "rnBundleVersion: $mRnBundleJson"
        }
    }

    /**
     * Runs only in debug builds. It reads the last saved AppRecords JSON from MMKV and, for each
     * record whose version differs from or is missing in the APK, checks that the downloaded
     * bundle folder exists.
     */
    private fun preCheckBundle(context: Context, reactInterface: ReactInterface) {
        val debugConfig = reactInterface.debugConfig ?: DefaultDebugConfig()
        val mmkvKey = if (debugConfig.isEnableDebugBundle) {
            "debug_key_app_version"
        } else {
            "key_app_version"
        }
        // Multi-process mode shares this store with other processes of the app.
        val mmkv = MMKV.mmkvWithID("react_lib", MMKV.MULTI_PROCESS_MODE)
        val appVersionJson = mmkv.decodeString(mmkvKey, null)
        val loadedAppVersions: AppRecords? =
            Gsons.default.safelyFromJson(
                appVersionJson,
                AppRecords::class.java
            )
        // Versions bundled in the APK; a saved record matching one of these needs no file check.
        val apkAppVersions: Iterable<AppVersion> = reactInterface.appVersionsInApk
        val rawVersions: Map<String, Int> =
            apkAppVersions.associate { it.name to it.version }
        val type =
            if (debugConfig.isEnableDebugBundle) "debug_rn" else "release_rn"
        // For example, a release build under filesDir /data/x gives /data/x/release_rn/miniapps,
        // and a saved record main=5 with APK main=3 is checked at
        // /data/x/release_rn/miniapps/main/5.
        val downloadDir = context.filesDir.toString() + "/" + type + "/miniapps"
        var fileNoExistDetail = ""
        var bundleNotExist = false
        loadedAppVersions?.appVersions?.forEach {
            // Once one missing bundle is found, the remaining records are skipped, so the toast
            // names just the first one.
            if (!bundleNotExist) {
                val rawVersion = rawVersions[it.name]
                if (rawVersion == null || rawVersion != it.version) {
                    val appFilePath = downloadDir + "/" + it.name + "/" + it.version
                    LogManager.logDebug(TAG) {
                        "check $appFilePath exist"
                    }
                    try {
                        val file = File(appFilePath)
                        if (!file.exists()) {
                            LogManager.logDebug(TAG) {
                                "$appFilePath is not exist"
                            }
                            fileNoExistDetail = "${it.name}=${it.version}"
                            bundleNotExist = true
                        }
                    } catch (e: Exception) {
                        LogManager.logInfo(TAG) {
                            "check exception: $e"
                        }
                        fileNoExistDetail = "${it.name}=${it.version}"
                        bundleNotExist = true
                    }
                }
            }
        }
        if (bundleNotExist) {
            // The flag key is the version key plus the host's appVersionName, so the reset applies
            // only to this app version.
            mmkv.encode(mmkvKey + reactInterface.appInfo.appVersionName, false)
            Toast.makeText(
                context,
                String.format(
                    "[DEBUG]Rn bundle %s is not exist, app reset to use internal bundle",
                    fileNoExistDetail
                ),
                Toast.LENGTH_LONG
            ).show()
            LogManager.logWarning(TAG) {
                "rn bundle will reset to internal version"
            }
        }
    }

    override fun emitEventToRN(eventName: String, data: String) {
        emitEvent(eventName, data)
    }

    /**
     * Counts the keys of the record JSON; a null map or any failure gives 0.
     */
    override val bundleCount: Int get() {
        return kotlin.runCatching {
            mRnBundleJson?.keySet()?.size ?: 0
        }.getOrDefault(0)
    }

    override val bundleInfo: String get() {
        return kotlin.runCatching {
            mRnBundleJson?.toString() ?: ""
        }.getOrDefault("")
    }

    /**
     * Returns -1 when ReactSDK holds no record for appName, e.g. for a name that was never loaded.
     */
    override fun getBundleVersion(appName: String): Int {
        val record = ReactSDK.getAppRecord(appName)
        return record?.version ?: -1
    }

    /**
     * A fresh list is built on each read, so callers may change it without affecting later reads.
     */
    override val defaultReactPackages: MutableList<ReactPackage> get() {
        return arrayListOf<ReactPackage>(
            AppReactPackage(),
            SvgPackage(),
            WebViewPackage(),
            MiscReactPackage()
        )
    }

    override fun getModuleName(activity: Activity): String? {
        return if (activity is BusinessReactActivity) activity.screenName else null
    }

    /**
     * Returns null until onReactReady has run; afterwards each call asks ReactSDK for a runtime
     * for appName.
     */
    override fun getReactRuntime(appName: String): ReactRuntime? {
        if (!isRnInitReady) {
            return null
        }
        return ReactSDK.forkReactRuntime(appName)
    }

    override fun init(
        application: Application,
        reactInterface: ReactInterface,
        initListener: IReactInitListener?
    ) {
        this.application = application
        // The bundle check runs before ReactSDK.init is called.
        if (AppContextHolder.isDebug()) {
            preCheckBundle(application, reactInterface)
        }
        // Registered before ReactSDK.init, so a ready callback raised during init reaches this
        // object.
        ReactSDK.setReactInitListener(this)
        if (initListener != null) {
            rnInitReadyListenerList.add(initListener)
        }
        // The React launcher is grouped and added to a new registry, which the navigator is built
        // on before the SDK starts.
        val routerRegistry = HijackRegistry.create()
        val address = HijackerGroup("React-Native")
        address.add(BusinessReactLauncher())
        routerRegistry.add(1, address)
        mNavigator = initNavigator(reactInterface, routerRegistry)
        ReactSDK.init(application, reactInterface)
        RNContainers.warmUpCaches()
    }

    override fun onReactReady() {
        LogManager.logDebug(TAG) {
            "onReady: ReactSDK is ready now"
        }
        // The flag must be set before initRnVersionJsonObject, which reads records only when it is
        // true.
        isRnInitReady = true
        initRnVersionJsonObject()
        // Each listener is taken off the queue before it is notified, so each one fires at most once.
        var rnInitReadyListener: IReactInitListener? = rnInitReadyListenerList.poll()
        while (rnInitReadyListener != null) {
            rnInitReadyListener.onReactReady()
            rnInitReadyListener = rnInitReadyListenerList.poll()
        }
        // Preloading starts only after every queued listener has been told the SDK is ready.
        preloadMainBundle()
    }

    override fun openRNPage(
        rnModuleName: String,
        props: String?,
        flag: Int?,
        context: Context?
    ) {
        LogManager.logWarning(TAG) {
            "openRNPage $rnModuleName $props $flag"
        }
        // Modules of the main app are checked against BundleInfoManager; an unknown one shows a
        // toast asking for an app update and opens nothing.
        val appName: String = MultiBundleLoader.getAppName(rnModuleName)
        LogManager.logDebug(TAG) {
            "appName $appName"
        }
        if ("main" == appName && !BundleInfoManager.isModuleNameValid(rnModuleName)) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "Need to update app version to use this function",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val rnContainer = RNContainers
        val routePath = rnContainer.resolvePath(rnModuleName)
        // When the router service is missing, builder is null and the whole call does nothing.
        val builder = mRouterService?.build(routePath)?.putString(
            "moduleName",
            rnModuleName
        )
        if (builder != null) {
            // The current time is appended to the props as navStartTimestamp, so the opened page
            // receives the time the navigation began.
            val appendedPropString = ReactUtils.tryAppendParameter(
                props,
                "navStartTimestamp",
                System.currentTimeMillis().toString()
            )
            LogManager.logDebug(TAG) {
                "openRNPage() process origin props >>> $appendedPropString"
            }
            builder.putString(
                "propsString",
                appendedPropString
            )
            // The caller's intent flag is applied only for modules that have a path mapping in
            // RNContainers; otherwise it is dropped.
            if (with(rnContainer) { rnModuleName.hasPathMapping() } && flag != null) {
                builder.addFlags(flag)
            }
            // With a context the route is opened; without one the builder's build method is called
            // instead.
            if (context != null) {
                builder.open(context)
            } else {
                builder.build()
            }
        }
    }

    override fun updateToNewestVersion() {
        LogManager.logWarning(TAG) {
            "start update to newest version. "
        }
        ReactSDK.checkUpdate()
    }

    /**
     * The fast path resumes at once if the bundle has rendered. Otherwise the flag is checked
     * again under the lock, and because onRender sets the flag before taking the same lock, a
     * waiter is either resumed here or added in time for onRender to resume it.
     */
    override suspend fun waitMainBundleReady() {
        suspendCoroutine<Unit> {
            if (mIsMainBundleLoaded) {
                it.resume(Unit)
            } else {
                synchronized(mWaitMainBundleContinuations) {
                    if (mIsMainBundleLoaded) {
                        it.resume(Unit)
                    } else {
                        mWaitMainBundleContinuations.add(it)
                    }
                }
            }
        }
    }

    /**
     * Returns true once ReactSDK is ready, suspending until then through a one-shot listener in
     * the ready queue.
     */
    override suspend fun waitDrabeNorReady(): Boolean {
        return suspendCoroutine {
            if (isRnInitReady) {
                LogManager.logDebug(TAG) {
                    "ReactSDK is Ready"
                }
                it.resume(true)
            } else {
                LogManager.logDebug(TAG) {
                    "ReactSDK is Not Ready, wait the callback"
                }
                val listener = object : IReactInitListener {
                    override fun onReactReady() {
                        LogManager.logDebug(TAG) {
                            "ReactSDK is Ready"
                        }
                        it.resume(true)
                    }
                }
                rnInitReadyListenerList.add(listener)
                // If readiness arrived between the first check and the add, the flag is now true;
                // whichever of this remove or onReactReady's poll takes the listener out of the
                // queue delivers it, so it fires exactly once.
                if (isRnInitReady && rnInitReadyListenerList.remove(listener)) {
                    listener.onReactReady()
                }
            }
        }
    }

    override fun emitEventToRN(eventName: String, data: Boolean) {
        emitEvent(eventName, data)
    }

    override fun emitEventToRN(eventName: String, data: Int) {
        emitEvent(eventName, data)
    }

    /**
     * All emitEventToRN overloads come here, and the value is sent to every running JS context.
     */
    private fun emitEvent(eventName: String, data: Any?) {
        ReactSDK.emitJsEventToAll(eventName, data)
    }

    /**
     * Loads the main app's bundle through a runtime from getReactRuntime; nothing happens when
     * that call returns null.
     */
    private fun preloadMainBundle() {
        val reactRuntime = getReactRuntime("main")
        reactRuntime?.loadBundle(object : MultiBundleLoader.BundleLoaderListener {
            override fun onRender() {
                LogManager.logDebug(TAG) {
                    "onRender main bundle"
                }
                // The flag is set before the lock is taken, which waitMainBundleReady's second
                // check depends on.
                mIsMainBundleLoaded = true
                synchronized(mWaitMainBundleContinuations) {
                    // Each waiter is resumed and the list cleared under the same lock, so later
                    // waiters take the fast path.
                    mWaitMainBundleContinuations.forEach { it.resume(Unit) }
                    mWaitMainBundleContinuations.clear()
                }
            }

            override fun onBeginLoading() {
            }

            override fun onEndLoading() {
            }

            override fun onFirstLoad() {
            }

            override fun onUIError() {
            }
        })
    }

    /**
     * Same as getBundleVersion("main"), so it is -1 while the SDK has no main record.
     */
    override val mainBundleVersion: Int get() {
        return getBundleVersion("main")
    }

    /**
     * Null until init has built the router.
     */
    override val navigator: NavigationRouter? get() {
        return mNavigator
    }

    override fun getRNContainer(path: String): String {
        return RNContainers.resolvePath(path)
    }

    override fun openDebugActivity(activity: Activity) {
        ReactSDK.openDebugActivity(activity)
    }

    override fun readContent(appName: String, fileName: String): String? {
        return BundleFileUtils.readContent(appName, fileName)
    }

    companion object {
        private const val TAG = "ReactImpl"
    }
}
