/*
 * Implements IRouterService on ARouter's static singleton. Route tables are registered with
 * LogisticsCenter before ARouter.init, either in init or lazily through ensureInit. inject and
 * each build overload call ensureInit first, so they work even if init was never called. Each
 * build wraps ARouter's postcard in Postcard. The logger, debug, log and executor methods forward
 * straight to ARouter.
 */
package com.dalveren.android.router.impl

import android.app.Application
import android.net.Uri

import com.alibaba.android.arouter.exception.InitException
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.spear.SpearImpl

import app.logging.IntentBuilder
import app.logging.Logger2
import appstate.AppContextHolder
import hh.LoggerAdapter
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter

import java.util.concurrent.ThreadPoolExecutor

@SpearImpl
class RouterService : IRouterService {

    // Initializes the router on first use if it has not been set up yet.
    private fun ensureInit() {
        try {
            // getInstance throws InitException until ARouter is initialised; that exception is the
            // only signal that triggers the lazy setup.
            ARouter.getInstance()
        } catch (e: InitException) {
            registerRouteTables()
            // No Application is passed in here, so it is taken from the app-wide context holder.
            ARouter.init(AppContextHolder.getContext().applicationContext as Application)
        }
    }

    override fun setLogger(logger: Logger2) {
        ARouter.setLogger(LoggerAdapter(logger))
    }

    override fun init(application: Application) {
        registerRouteTables()
        ARouter.init(application)
    }

    /**
     * The route tables checked in under com.alibaba.android.arouter.routes are handed to
     * LogisticsCenter before ARouter.init, as the route plugin's generated registration does; a
     * table that is not in the build is skipped.
     */
    private fun registerRouteTables() {
        // register is private in LogisticsCenter, so it is looked up by reflection and made
        // accessible; the null receiver in invoke means it is called as a static method.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // Each suffix is appended to the package prefix, e.g. Root$$impl gives
        // com.alibaba.android.arouter.routes.ARouter$$Root$$impl, and Class.forName drops any name
        // that cannot be loaded.
        ROUTE_TABLES.map { "com.alibaba.android.arouter.routes.ARouter\$\$$it" }
            .filter { runCatching { Class.forName(it) }.isSuccess }
            .forEach { register.invoke(null, it) }
    }

    override fun inject(thiz: Any) {
        ensureInit()
        ARouter.getInstance().inject(thiz)
    }

    override fun build(path: String): IntentBuilder {
        ensureInit()
        return Postcard(ARouter.getInstance().build(path))
    }

    override fun build(path: String, group: String): IntentBuilder {
        ensureInit()
        return Postcard(ARouter.getInstance().build(path, group))
    }

    override fun build(url: Uri): IntentBuilder {
        ensureInit()
        return Postcard(ARouter.getInstance().build(url))
    }

    override fun openDebug() {
        ARouter.openDebug()
    }

    override fun debuggable(): Boolean {
        return ARouter.debuggable()
    }

    override fun openLog() {
        ARouter.openLog()
    }

    override fun printStackTrace() {
        ARouter.printStackTrace()
    }

    override fun setExecutor(tpe: ThreadPoolExecutor) {
        ARouter.setExecutor(tpe)
    }

    override fun destory() {
        // Unlike build and inject, this calls getInstance without ensureInit first.
        ARouter.getInstance().destroy()
    }

    companion object {
        /**
         * Root tables map route groups to their route classes, and Providers tables list provider
         * services, for each module named after the double dollar.
         */
        private val ROUTE_TABLES = listOf(
            "Root\$\$driver", "Root\$\$hybrid", "Root\$\$impl", "Root\$\$widgets",
            "Providers\$\$impl", "Providers\$\$widgets",
            // ARouter's own tables (its interceptor and autowired services), from arouter-api
            "Root\$\$arouterapi", "Providers\$\$arouterapi"
        )
    }
}
