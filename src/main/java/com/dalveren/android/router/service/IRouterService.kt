/*
 * Declares the routing service contract: setup (init, logger, executor, debug and log switches),
 * field injection, and three ways to build a navigable IntentBuilder, from a path, a path and
 * group, or a Uri. It also declares teardown.
 */
package com.dalveren.android.router.service

import android.app.Application
import android.net.Uri

import com.dalveren.android.spear.SpearService

import app.logging.IntentBuilder
import app.logging.Logger2

import java.util.concurrent.ThreadPoolExecutor

@SpearService
interface IRouterService {
    fun setLogger(logger: Logger2)

    fun init(application: Application)

    fun inject(thiz: Any)

    fun build(path: String): IntentBuilder

    fun build(path: String, group: String): IntentBuilder

    fun build(url: Uri): IntentBuilder

    fun openDebug()

    fun debuggable(): Boolean

    fun openLog()

    fun printStackTrace()

    fun setExecutor(tpe: ThreadPoolExecutor)

    fun destory()
}
