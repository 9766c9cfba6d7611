/*
 * Resolves optional module APIs for launch, LCP, FPS, WelneDex, network, ZallaTec2, custom events
 * and storage, then forwards app startup, activity input, tab visibility and Glide memory cache
 * callbacks to them. Each module property asks SpearServiceLoader first and falls back to the
 * factory in SpearServiceRegistry. When AppContextHolder.defaultFlag is set, a missing factory
 * result throws; otherwise resolution quietly yields null or a default implementation. The
 * forwarding methods wrap every module call in its own try so one failing module never stops the
 * others. onAppAttachStart must run before the others, since it calls LuBanInit.initSpearCollector
 * before it first uses launch2ModuleApi.
 */
package com.dalveren.luban.inner

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.dalveren.luban.LuBanApplication
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.api.fps.FpsModuleApi
import com.dalveren.luban.api.launch2.Launch2ModuleApi
import com.dalveren.luban.api.lcp.LcpModuleApi
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.api.zallatec2.ZallaTec2ModuleApi
import com.dalveren.luban.api.welnedex.WelneDexModuleApi
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.init.LuBanInit
import appstate.AppContextHolder
import com.bumptech.glide.load.engine.Resource as CacheItem
import com.bumptech.glide.load.Key as CacheKey
import app.event.LubanCustomModule
import com.dalveren.android.foody.kit.common.LazyFactory
import app.storage.cache.GlideMemoryCacheListener
import app.network.module.NetworkModuleImpl
import okhttp3.Interceptor
import app.albedor.PageTrackingProvider
import app.zallatec.NoopZallaTec2Module
import app.spear.SpearServiceRegistry

/**
 * Singleton shared by every caller, so each module property is resolved in one place for the whole
 * process.
 */
object LuBanCoreInner {

    // Resolved through Spear first, then through the registered factory
    val launch2ModuleApi: Launch2ModuleApi? by LazyFactory.create {
        // Ends as null when neither Spear nor the registry can supply a Launch2ModuleApi; every
        // caller then skips launch hooks through ?. calls.
        var result: Launch2ModuleApi?
        try {
            result = SpearServiceLoader.getService(Launch2ModuleApi::class.java)
        } catch (ex: Throwable) {
            result = null
        }
        if (result == null) {
            // With defaultFlag set, a missing factory is a setup error. The exception is not
            // caught here and reaches whoever reads the property; the forwarding methods below
            // catch it and report it.
            if (AppContextHolder.defaultFlag) {
                // The as? cast turns a factory that returns some other type into null, which then
                // triggers the exception below. A factory that throws is not caught in this
                // branch.
                result = SpearServiceRegistry.factories[Launch2ModuleApi::class.java]?.invoke() as? Launch2ModuleApi
                if (result == null) {
                    throw RuntimeException(
                        "get ${Launch2ModuleApi::class.java.name} before init" +
                            ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                // Without defaultFlag, a missing factory, a wrong type and a throwing factory all
                // give null.
                result = try {
                    SpearServiceRegistry.factories[Launch2ModuleApi::class.java]
                        ?.invoke() as? Launch2ModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result
    }

    @JvmStatic
    val lcpInfo: LcpModuleApi? by LazyFactory.create {
        var result: LcpModuleApi?
        try {
            result = SpearServiceLoader.getService(LcpModuleApi::class.java)
        } catch (ex: Throwable) {
            result = null
        }
        if (result == null) {
            if (AppContextHolder.defaultFlag) {
                result = SpearServiceRegistry.factories[LcpModuleApi::class.java]?.invoke() as? LcpModuleApi
                if (result == null) {
                    throw RuntimeException(
                        "get ${LcpModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                result = try {
                    SpearServiceRegistry.factories[LcpModuleApi::class.java]
                        ?.invoke() as? LcpModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result
    }

    @JvmStatic
    val fpsInfo: FpsModuleApi? by LazyFactory.create {
        var result: FpsModuleApi?
        try {
            result = SpearServiceLoader.getService(FpsModuleApi::class.java)
        } catch (ex: Throwable) {
            result = null
        }

        if (result == null) {
            if (AppContextHolder.defaultFlag) {
                result = SpearServiceRegistry.factories[FpsModuleApi::class.java]?.invoke() as? FpsModuleApi
                if (result == null) {
                    throw RuntimeException(
                        "get ${FpsModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                result = try {
                    SpearServiceRegistry.factories[FpsModuleApi::class.java]
                        ?.invoke() as? FpsModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result
    }

    @JvmStatic
    val welneDexModuleApi: WelneDexModuleApi? by LazyFactory.create {
        var result: WelneDexModuleApi?
        try {
            result = SpearServiceLoader.getService(WelneDexModuleApi::class.java)
        } catch (ex: Throwable) {
            result = null
        }

        if (result == null) {
            if (AppContextHolder.defaultFlag) {
                result = SpearServiceRegistry.factories[WelneDexModuleApi::class.java]?.invoke() as? WelneDexModuleApi
                if (result == null) {
                    throw RuntimeException(
                        "get ${WelneDexModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                }
            } else {
                result = try {
                    SpearServiceRegistry.factories[WelneDexModuleApi::class.java]
                        ?.invoke() as? WelneDexModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result
    }

    @JvmStatic
    val networkApi: NetworkModuleApi by LazyFactory.create {
        val result = try {
            SpearServiceLoader.getService(NetworkModuleApi::class.java)
        } catch (ex: Throwable) {
            null
        } ?: run {
            if (AppContextHolder.defaultFlag) {
                SpearServiceRegistry.factories[NetworkModuleApi::class.java]
                    ?.invoke() as? NetworkModuleApi
                    ?: throw RuntimeException(
                        "get ${NetworkModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    SpearServiceRegistry.factories[NetworkModuleApi::class.java]
                        ?.invoke() as? NetworkModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        // A null from the non-default branch is replaced with NetworkModuleImpl, so
        // getOkHttpInterceptor always has a module to call.
        result ?: NetworkModuleImpl()
    }

    @JvmStatic
    val zallaTec: ZallaTec2ModuleApi by LazyFactory.create {
        val result = try {
            SpearServiceLoader.getService(ZallaTec2ModuleApi::class.java)
        } catch (ex: Throwable) {
            null
        } ?: run {
            if (AppContextHolder.defaultFlag) {
                SpearServiceRegistry.factories[ZallaTec2ModuleApi::class.java]
                    ?.invoke() as? ZallaTec2ModuleApi
                    ?: throw RuntimeException(
                        "get ${ZallaTec2ModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    SpearServiceRegistry.factories[ZallaTec2ModuleApi::class.java]
                        ?.invoke() as? ZallaTec2ModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result ?: NoopZallaTec2Module()
    }

    @JvmStatic
    val custom: CustomModuleApi by LazyFactory.create {
        val result = try {
            SpearServiceLoader.getService(CustomModuleApi::class.java)
        } catch (ex: Throwable) {
            null
        } ?: run {
            if (AppContextHolder.defaultFlag) {
                SpearServiceRegistry.factories[CustomModuleApi::class.java]
                    ?.invoke() as? CustomModuleApi
                    ?: throw RuntimeException(
                        "get ${CustomModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
            } else {
                try {
                    SpearServiceRegistry.factories[CustomModuleApi::class.java]
                        ?.invoke() as? CustomModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        result ?: LubanCustomModule()
    }

    /**
     * Uses Kotlin's lazy rather than LazyFactory. It is synchronized by default and keeps its
     * first result, including null. If the initializer throws, nothing is stored and the next
     * access runs it again.
     */
    val glideCacheListener: GlideMemoryCacheListener? by lazy {

        val api = try {
            SpearServiceLoader.getService(StorageModuleApi::class.java)
        } catch (ex: Throwable) {
            null
        } ?: run {
            if (AppContextHolder.defaultFlag) {
                val result = SpearServiceRegistry.factories[StorageModuleApi::class.java]
                    ?.invoke() as? StorageModuleApi
                if (result == null) {
                    throw RuntimeException(
                        "get ${StorageModuleApi::class.java.name} before init" +
                                ", please check your init logic, and ensure deploy by reflect in SpearCollector"
                    )
                } else {
                    result
                }
            } else {
                try {
                    SpearServiceRegistry.factories[StorageModuleApi::class.java]
                        ?.invoke() as? StorageModuleApi
                } catch (ex: Throwable) {
                    null
                }
            }
        }
        // Null when no StorageModuleApi was found or when it supplies no listener; the cache
        // callbacks below then do nothing.
        api?.getGlideMemoryCacheListener()
    }

    /**
     * No try here, so an exception from resolving networkApi with defaultFlag set reaches the
     * caller.
     */
    @JvmStatic
    fun getOkHttpInterceptor(): Interceptor {
        return networkApi.okhttpInterceptor()
    }

    @JvmStatic
    fun onActivityTouch(activity: Activity, event: MotionEvent) {
        try {
            launch2ModuleApi?.onTouchEvent(activity, event)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
        try {
            launch2ModuleApi?.dispatchKeyEvent(activity, event)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            lcpInfo?.dispatchKeyEvent(activity, event)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
        try {
            launch2ModuleApi?.dispatchTouchEvent(activity, ev)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            lcpInfo?.dispatchTouchEvent(activity, ev)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            fpsInfo?.dispatchTouchEvent(activity, ev)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            welneDexModuleApi?.dispatchTouchEvent(activity, ev)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
        try {
            launch2ModuleApi?.onKeyDown(activity, keyCode, event)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            lcpInfo?.onKeyDown(activity, keyCode, event)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    @JvmStatic
    fun onActivityNewIntent(activity: Activity, intent: Intent) {
        try {
            lcpInfo?.onActivityNewIntent(activity, intent)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun onActivityRestart(activity: Activity) {
        try {
            lcpInfo?.onActivityRestart(activity)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun onTabHide(view: View, pageTracking: PageTrackingProvider) {
        try {
            lcpInfo?.onTabHide(view, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            fpsInfo?.onTabHide(view.context, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            welneDexModuleApi?.onTabHide(view.context, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    @JvmStatic
    fun onTabShow(view: View, pageTracking: PageTrackingProvider, isShouldBeLcp: Boolean) {
        try {
            LuBanInit.getPageInfo().register(view.context, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            lcpInfo?.onTabShow(view, pageTracking, isShouldBeLcp)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            fpsInfo?.onTabShow(view.context, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
        try {
            welneDexModuleApi?.onTabShow(view.context, pageTracking)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    /**
     * The startup and lifecycle hooks use runCatching and print the stack trace instead of calling
     * the non-fatal reporter.
     */
    fun onActivityReportFullyDrawn(activity: Activity) {
        runCatching {
            launch2ModuleApi?.onActivityReportFullyDrawn(activity)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * app is not used here; only context reaches the launch module.
     */
    fun onAppAttachEnd(context: Context, app: Application) {
        runCatching {
            launch2ModuleApi?.onAppAttachEnd(context)
        }.exceptionOrNull()?.printStackTrace()
    }

    fun onAppAttachStart(context: Context, app: Application) {
        runCatching {
            // appBeginTime stays 0 when the Application is not a LuBanApplication, so the launch
            // module receives 0 instead of a class-load time.
            val appBeginTime = if (app is LuBanApplication) {
                LuBanApplication.getClassLoadedTime()
            } else {
                0L
            }
            // uptimeMillis is read before initSpearCollector runs, so the attach start time
            // includes the collector setup.
            val attachBeginTime = SystemClock.uptimeMillis()
            // Sets up the Spear collector before launch2ModuleApi is read on the next line, so the
            // launch module can be found when it is resolved.
            LuBanInit.initSpearCollector()
            launch2ModuleApi?.onAppAttachStart(context, attachBeginTime, appBeginTime)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Forwards the end of Application.onCreate to the launch module; errors are printed, not
     * thrown.
     */
    fun onAppOnCreateEnd(app: Application) {
        runCatching {
            launch2ModuleApi?.onAppOnCreateEnd(app)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Paired with onAppOnCreateEnd so the launch module can measure the span between the two
     * calls.
     */
    fun onAppOnCreateStart(app: Application) {
        runCatching {
            launch2ModuleApi?.onAppOnCreateStart(app)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * Only the launch module is told when an activity's enter animation completes.
     */
    fun onActivityEnterAnimationComplete(activity: Activity) {
        runCatching {
            launch2ModuleApi?.onActivityEnterAnimationComplete(activity)
        }.exceptionOrNull()?.printStackTrace()
    }

    /**
     * The cache item is ignored; only the key reaches the listener's onRemove.
     */
    fun removeCacheEntry(key: CacheKey, item: CacheItem<*>?) {
        try {
            this.glideCacheListener?.onRemove(key)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    /**
     * Unlike removal and clearing, both key and item reach the listener, and item may be null.
     */
    fun putCacheEntry(key: CacheKey, item: CacheItem<*>?) {
        try {
            this.glideCacheListener?.onPut(key, item)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }

    /**
     * Maps a clear to the listener's onEvict with the key only. Errors go to the non-fatal
     * reporter so cache work never fails because of the listener.
     */
    fun clearCacheEntry(key: CacheKey, item: CacheItem<*>?) {
        try {
            this.glideCacheListener?.onEvict(key)
        } catch (e: Throwable) {
            LuBanSDK.nonFatal().reportException(e)
        }
    }
}
