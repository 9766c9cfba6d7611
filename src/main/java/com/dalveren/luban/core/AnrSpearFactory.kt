/*
 * Registers an AnrModuleApi implementation with the Spear helpers and returns what
 * SpearServiceLoader then yields. It offers a class name together with a Callable that builds
 * NoopAnrModule. If the lookup still finds nothing, it logs a warning and returns a NoopAnrModule,
 * so the result is never null.
 */
package com.dalveren.luban.core

import app.anr2.NoopAnrModule
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object AnrSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createNoopAnrModule = Callable {
      NoopAnrModule()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = AnrModuleApi::class.java,
      className = "com.dalveren.luban.module.anr.business.AnrModule",
      defaultFactory = createNoopAnrModule
    )

    return SpearServiceLoader.getService(AnrModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.anr.business.AnrModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      // This builds a new NoopAnrModule directly from the Callable, apart from whatever the
      // registration step produced.
      createNoopAnrModule.call()
    }
  }
}
