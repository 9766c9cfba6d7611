/*
 * Registers NonFatalModuleApi with the Spear helpers and returns the instance the loader hands
 * back. NonFatalReporter serves both as the default factory for registration and as the fallback
 * when the lookup is empty.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import java.util.concurrent.Callable
import app.nonfatal.impl.NonFatalReporter
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object NonFatalSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createNonFatalReporter = Callable {
      NonFatalReporter()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = NonFatalModuleApi::class.java,
      className = "com.dalveren.luban.module.nonfatal.business.NonFatalModule",
      defaultFactory = createNonFatalReporter
    )

    // Only the debug message is gated by LLog.isDebug(). The warning below is called without that
    // check.
    return SpearServiceLoader.getService(NonFatalModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.nonfatal.business.NonFatalModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createNonFatalReporter.call()
    }
  }
}
