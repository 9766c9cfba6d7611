/*
 * AppUtils gathers app-level facts from Android's package and activity services, reached through
 * the context held by AppContextHolder. The PackageManager, ActivityManager, ApplicationInfo and
 * PackageInfo are cached in private fields after the first lookup; a failed lookup stores null, so
 * the next call tries again. Manifest meta-data supplies the API key, region and build uuid, each
 * with a fallback. Host-specific values come from an AppRuntimeInfo given to setRuntimeInfo, and
 * until one is set the getters return empty strings, 0 or -1.
 */
package com.dalveren.luban.common.utils.app

import android.app.Activity
import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import appstate.AppContextHolder
import com.dalveren.android.foody.kit.common.LazyFactory
import app.settings.LaunchTimeSync
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.model.portal.PortalInfo
import contextutils.getActivityManagerFrom
import okhttp3.OkHttpClient

object AppUtils {
    /**
     * Plain prefix match, so "com.foo" also matches "com.foobar.X", and an empty package string
     * matches every class name.
     */
    fun isProjectClass(className: String, projectPackages: Collection<String>): Boolean {
        if (projectPackages.isEmpty()) {
            return false
        }
        for (pkg in projectPackages) {
            if (className.startsWith(pkg)) {
                return true
            }
        }
        return false
    }

    /**
     * The ActivityManager property exists only from API 28 (P), so older devices and a missing
     * manager both report false.
     */
    fun isBackgroundRestricted(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
            getActivityManager()?.isBackgroundRestricted == true
    }

    /**
     * getMemoryInfo fills the new MemoryInfo in place; with no ActivityManager it stays unfilled
     * and lowMemory keeps its default of false.
     */
    fun isLowMemory() = ActivityManager.MemoryInfo().apply {
        getActivityManager()?.getMemoryInfo(this)
    }.lowMemory

    /**
     * Any Throwable from the context lookup gives null, which is not cached, so later calls retry.
     */
    fun getActivityManager(): ActivityManager? {
        return cachedActivityManager ?: try {
            AppContextHolder.instance.getAppContext()
                ?.let { it.getActivityManagerFrom() }
                .also { cachedActivityManager = it }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Both a missing and an empty meta-data value fall back to the placeholder key.
     */
    fun getApiKey(): String {
        val apiKey = getApplicationInfo()?.metaData?.getString("com.dalveren.luban.API_KEY")
        if (TextUtils.isEmpty(apiKey)) {
            return "YOUR_API_KEY"
        }
        return apiKey!!
    }

    /**
     * GET_META_DATA is needed for metaData to be filled in. With no context, the name passed is
     * "", and a lookup for an unknown name throws NameNotFoundException, which is caught here and
     * gives null.
     */
    fun getApplicationInfo(): ApplicationInfo? {
        return cachedApplicationInfo ?: try {
            getPackageManager()
                ?.getApplicationInfo(getContextPackageName() ?: "", PackageManager.GET_META_DATA)
                .also { cachedApplicationInfo = it }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Only the debuggable flag decides, so missing application info also yields "production".
     */
    fun getBuildType(): String {
        var appInfo = getApplicationInfo()
        appInfo?.run {
            if ((flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return "development"
            }
        }
        return "production"
    }

    // Joins the dotted version parts, padding every part after the first to two digits
    fun getVersionCodeString(): String {
        val s = StringBuilder()
        // Anything after the first "@" is dropped. For example, "1.2.10@beta" splits into 1, 2 and
        // 10, which become "1", "02" and "10", giving "10210". With no package info the result is
        // "".
        val version = getPackageInfo()
            ?.versionName
            ?.split("@")
            ?.get(0)
            ?.split(".")
        version?.forEachIndexed { idx, v ->
            var part = v
            // The first part is never padded, a part longer than two digits is kept whole, and an
            // empty part becomes "0".
            if (part.length < 2 && idx > 0) {
                part = "0$part"
            }
            s.append(part)
        }
        return s.toString()
    }

    fun getPackageInfo(): PackageInfo? {
        return cachedPackageInfo ?: try {
            getPackageManager()
                ?.getPackageInfo(getContextPackageName() ?: "", 0)
                .also { cachedPackageInfo = it }
        } catch (e: Throwable) {
            null
        }
    }

    fun getPackageManager(): PackageManager? {
        return cachedPackageManager ?: try {
            AppContextHolder.instance.getAppContext()?.packageManager
                .also { cachedPackageManager = it }
        } catch (e: Throwable) {
            null
        }
    }

    fun getRegion(): String {
        val region = getApplicationInfo()?.metaData?.getString("com.dalveren.luban.REGION")
        if (TextUtils.isEmpty(region)) {
            return "sg"
        }
        return region!!
    }

    /**
     * Only null falls back to the fixed text; unlike getRegion, an empty string is returned as it
     * is.
     */
    fun getBuildUuid(): String {
        val uid = getApplicationInfo()?.metaData?.getString("com.dalveren.luban.BUILD_UUID")
        return uid ?: "debug env, server did not let me upload null"
    }

    var appRuntimeInfo: AppRuntimeInfo? = null

    fun getRuntimeInfo() = appRuntimeInfo

    fun setRuntimeInfo(info: AppRuntimeInfo) {
        appRuntimeInfo = info
    }

    private var cachedApplicationInfo: ApplicationInfo? = null
    private var cachedPackageManager: PackageManager? = null
    private var cachedActivityManager: ActivityManager? = null
    private var cachedPackageInfo: PackageInfo? = null

    /**
     * Both values are measured on the uptimeMillis clock, so time the device spends in deep sleep
     * is not counted.
     */
    fun getElapsedSinceStart() =
        SystemClock.uptimeMillis() - LaunchTimeSync.launchUptimeMillis

    val apmSdkVersion: String by LazyFactory.lazy {
        try {
            "1.0.8"
        } catch (e: Throwable) {
            getPackageInfo()?.versionName ?: ""
        }
    }

    /**
     * Evaluated once through LazyFactory, so if package info is unavailable at that moment the
     * value is null.
     */
    val firstInstallTime by LazyFactory.lazy {
        getPackageInfo()?.firstInstallTime
    }

    val foregroundDuration
        get() = AppForegroundMgr.foregroundDurationMillis

    /**
     * The stored flag is read before it is written, so the read that finds the default true
     * reports true and sets it to false; every read after that finds false. A missing context, a
     * null preferences object or any throwable reports false.
     */
    val isFreshInstall by LazyFactory.lazy {
        try {
            val sp = if (AppContextHolder.instance.getAppContext() != null) {
                SafelySpManager.getSafelySp("apm_sg", 0)
            } else {
                null
            }
            if (sp != null) {
                val isFreshInstall = sp.getBoolean("fresh_install", true)
                if (isFreshInstall) {
                    sp.edit().putBoolean("fresh_install", false).apply()
                }
                isFreshInstall
            } else {
                false
            }
        } catch (e: Throwable) {
            false
        }
    }

    val lastUpdateTime by LazyFactory.lazy {
        getPackageInfo()?.lastUpdateTime
    }

    val deviceId2: String
        get() = appRuntimeInfo?.getDeviceId() ?: ""

    val userId2: String
        get() = appRuntimeInfo?.getUserId() ?: ""

    /**
     * Unlike the other runtime getters, exceptions thrown by the host implementation are swallowed
     * here.
     */
    val trackingToken: String
        get() = try {
            appRuntimeInfo?.getTrackingToken() ?: ""
        } catch (e: Throwable) {
            ""
        }

    val deAppId2: Int
        get() = appRuntimeInfo?.getDeAppId() ?: 0
    val deSessionId2: String
        get() = appRuntimeInfo?.getDeSessionId() ?: ""

    var appVersionTag: String = ""

    fun getBundleCount2() = appRuntimeInfo?.getBundleCount() ?: 0

    val bundleVersion2: String
        get() = appRuntimeInfo?.getBundleVersion() ?: ""
    /**
     * -1 marks that no runtime info has been registered.
     */
    fun getRenderEngineType2(): Int {
        return appRuntimeInfo?.getRenderEngineType() ?: -1
    }

    fun getApiVersion(): String = "1.0"

    val versionCode: Int?
        get() = getPackageInfo()?.versionCode
    val versionName: String?
        get() = getPackageInfo()?.versionName

    /**
     * Reverses the padding used by getVersionCodeString by stripping leading zeros from each
     * dotted part. For example, "1.02.00@x" becomes "1.2.0", since an all-zero part turns into an
     * empty string and is then replaced by "0".
     */
    val simpleVersionName: String?
        get() = getPackageInfo()?.versionName?.split("@")?.get(0)?.split(".")
            ?.joinToString(".") { it.trimStart('0').ifEmpty { "0" } }
    val versionNameSafe: String
        get() = try {
            getPackageInfo()?.versionName ?: ""
        } catch (e: Throwable) {
            ""
        }

    fun getContextPackageName(): String? = AppContextHolder.instance.getAppContext()?.packageName

    val currentPackageName: String?
        get() = getContextPackageName()

    val appLabel: String?
        get() {
            // The `return null` inside the elvis exits the getter early when no application info
            // is available.
            return getPackageManager()?.getApplicationLabel(getApplicationInfo() ?: return null)?.toString()
        }

    /**
     * Implemented by the host app and registered with setRuntimeInfo; the getters above read their
     * values from it and fall back to defaults when none is set.
     */
    interface AppRuntimeInfo {
        fun getTrackingToken(): String?

        fun aptLog(upload: Boolean, format: String, vararg args: Any)

        fun getHttpClientFactory(): (() -> OkHttpClient)?

        fun getAbTestTrackInfo(pointId: String): String?

        fun getBundleCount(): Int

        fun getBundleVersion(): String

        fun getDeAppId(): Int

        fun getDeSessionId(): String

        fun getDeviceId(): String

        fun getDreBundleVersion(activity: Activity): String

        fun getRenderEngineType(): Int

        fun getUserId(): String

        fun isBaseActivity(activity: Activity): Boolean

        fun isExcludeViewInLcp(activity: Activity, view: View): Boolean

        fun isHomeActivity(activity: Activity): Boolean

        fun onNativeCrash(
            errClass: String,
            errMsg: String,
            nativeStackTrace: List<PortalInfo.StacktraceElement>?
        )

        fun restartApp(isCrashRecovery: Boolean, customTabId: String?, customToast: String?)
    }
}
