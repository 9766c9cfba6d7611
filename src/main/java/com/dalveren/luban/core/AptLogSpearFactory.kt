/*
 * Registers an AptLogModuleApi implementation with the Spear loader, offering a class name plus a
 * Callable that builds LogTaskModule, then returns what the loader yields. If the loader still has
 * nothing, it logs a warning and returns a LogTaskModule from the Callable, so the result is never
 * null.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.aptlog.AptLogModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import luban.logtask.LogTaskModule
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object AptLogSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createLogTaskModule = Callable {
      LogTaskModule()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = AptLogModuleApi::class.java,
      className = "com.dalveren.luban.module.aptlog.AptLogModule",
      defaultFactory = createLogTaskModule
    )

    return SpearServiceLoader.getService(AptLogModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.aptlog.AptLogModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createLogTaskModule.call()
    }
  }
}
