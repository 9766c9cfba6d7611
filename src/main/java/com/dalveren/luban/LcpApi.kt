package com.dalveren.luban

import android.view.View
import androidx.annotation.Keep
import appstate.AppContextHolder
import com.dalveren.luban.module.lcp.business.LcpModule
import app.lcp.LcpSequenceDebugOutput
import app.module3.ModuleApiProvider
import app.spear.SpearServiceRegistry
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader

/**
 * 该类用于提供对外API接口
 */
@Keep
class LcpApi: ModuleApiProvider<LcpModuleApi>() {
    // Looks the module up via Spear, then via the registered factories; falls back to a default module.
    override fun api(): LcpModuleApi {
        // A failed Spear lookup counts as absent and falls through to the registered factories.
        var service: LcpModuleApi? = try {
            SpearServiceLoader.get(LcpModuleApi::class.java)
        } catch (e: Throwable) {
            null
        }
        if (service == null) {
            // In debug, a missing factory throws instead of falling back.
            service = if (AppContextHolder.isDebug) {
                SpearServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                    ?: throw RuntimeException("get " + LcpModuleApi::class.java.name + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
            } else {
                try {
                    SpearServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                } catch (e: Throwable) {
                    null
                }
            }
        }
        // Falls back to a fresh LcpModule, not a no-op, so calls still reach a working module
        // when none is registered.
        return service ?: LcpModule()
    }

    /**
     * Not wrapped: in debug builds the RuntimeException from api() reaches the caller.
     */
    @Keep
    fun isInPageLoading() = api().isInPageLoading()

    /**
     * 获取指定view的页面加载时间
     */
    @Keep
    fun getTimeOfViewLoaded(view: View): Long? {
        // These view helpers call LcpModuleApi statically and bypass api(), so the debug-build
        // throw does not apply to them.
        return LcpModuleApi.getLoadedTime(view)
    }

    /**
     * 重置指定view的页面加载时间
     */
    @Keep
    fun resetTimeOfViewLoaded(view: View) {
        LcpModuleApi.resetLoadedTime(view)
    }

    /**
     * 设置指定view的页面加载时间
     */
    @Keep
    fun setTimeOfViewLoaded(view: View) {
        LcpModuleApi.setLoadedTime(view)
    }

    /**
     * 获取页面渲染的调试信息(只用于调试)
     */
    @Keep
    fun getSequenceDebugInfo(actHashCode: Int): LcpSequenceDebugOutput? = api().getSequenceDebugInfo(actHashCode)
}
