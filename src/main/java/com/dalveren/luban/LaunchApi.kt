/*
 * Exposes launch-tracking calls for other code to use. Each module-backed method resolves a
 * Launch2ModuleApi through api() and forwards its arguments, catching any Throwable so that a
 * missing or failing module never reaches the caller. The page-source setters turn a
 * LaunchFromType into a source string for JumpingPageTracker, and the app-start setters go
 * straight to AppStartSource; none of these four uses api(). api() is called fresh on each
 * forwarding call, and this class keeps no reference to the module it returns.
 */
package com.dalveren.luban

import android.app.Activity
import androidx.annotation.Keep
import appstate.AppContextHolder
import app.module3.ModuleApiProvider
import app.albedor.AppStartSource
import app.albedor.JumpingPageTracker
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import launch.monitor.NoOpLaunch2Module

@Keep
class LaunchApi : ModuleApiProvider<Launch2ModuleApi>() {

    /**
     * These are the launch sources the two page-source setters accept. Each maps to a fixed source
     * string, and OTHER is passed as an empty string.
     */
    enum class LaunchFromType {
        ICON,
        NOTIFICATION,
        DEEP_LINK,
        OTHER
    }

    @Keep
    fun addLaunch2Endpoint(businessId: String, endpoint: Long) {
        // The catch also takes in the RuntimeException that api() throws in debug builds when no
        // factory is registered, so it is printed rather than thrown to the caller. Every api()
        // call in this class is guarded the same way.
        try {
            api().setLaunch2Endpoint(businessId, endpoint)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun reportNow(activity: Activity?, source: Int = 0) {
        try {
            api().reportNow(activity, source)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setLaunch2ExtraInfo1(info: Map<String, Any>) {
        try {
            api().setExtraInfo1(info)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setLaunch2ExtraInfo2(info: Map<String, Any>) {
        try {
            api().setExtraInfo2(info)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setJumpingPageRealFrom(activity: Activity, type: LaunchFromType, link: String = "") {
        // There is no try block here, unlike the module calls, so an exception from
        // JumpingPageTracker reaches the caller.
        JumpingPageTracker.setPageSource(
            activity, when (type) {
                LaunchFromType.ICON -> "icon"
                LaunchFromType.NOTIFICATION -> "notification"
                LaunchFromType.DEEP_LINK -> "deeplink"
                LaunchFromType.OTHER -> ""
            }, link
        )
    }

    @Keep
    fun setLaunch2Page(businessId: String) {
        try {
            api().setLaunch2Page(businessId)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    @Keep
    fun setTargetPageRealFrom(activity: Activity, type: LaunchFromType, url: String = "") {
        // This uses the same type-to-string mapping as setJumpingPageRealFrom, but records the
        // target source together with url.
        JumpingPageTracker.setTargetSource(
            activity,
            when (type) {
                LaunchFromType.ICON -> "icon"
                LaunchFromType.NOTIFICATION -> "notification"
                LaunchFromType.DEEP_LINK -> "deeplink"
                LaunchFromType.OTHER -> ""
            },
            url
        )
    }

    // Looks the module up via Spear, then via the registered factories; falls back to a no-op module.
    override fun api(): Launch2ModuleApi {
        // Any failure in the Spear lookup counts as absent, so the factory path below is tried
        // next.
        var service: Launch2ModuleApi? = try {
            SpearServiceLoader.get(Launch2ModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (service == null) {
            // Debug builds throw when no factory is registered or it yields another type, which
            // exposes init-order problems. Release builds instead get null, including when the
            // factory throws, and fall back to the no-op module.
            service = if (AppContextHolder.isDebug) {
                SpearServiceRegistry.factories[Launch2ModuleApi::class.java]?.invoke() as? Launch2ModuleApi
                    ?: throw RuntimeException("get " + Launch2ModuleApi::class.java.name + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    SpearServiceRegistry.factories[Launch2ModuleApi::class.java]?.invoke() as? Launch2ModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        return service ?: NoOpLaunch2Module()
    }

    @Keep
    fun setAppStartFromDeeplink(url: String = "") {
        AppStartSource.setDeeplinkStart(url)
    }

    @Keep
    fun setAppStartFromNotification(url: String = "") {
        AppStartSource.setNotificationStart(url)
    }
}
