/*
 * Makes a FrameGraphModuleApi available by registering the implementation class name together with
 * a FrameGraphModule factory, then looking the service up through SpearServiceLoader.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import framegraph.FrameGraphModule
import java.util.concurrent.Callable
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object FrameGraphSpearFactory: () -> Any {
  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    val createFrameGraphModule = Callable {
      FrameGraphModule()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = FrameGraphModuleApi::class.java,
      className = "com.dalveren.luban.module.framegraph.business.FrameGraphModule",
      defaultFactory = createFrameGraphModule
    )

    // When the lookup returns null, the run block logs a warning and falls back to a
    // FrameGraphModule from the same Callable, so the caller always receives an object.
    return SpearServiceLoader.getService(FrameGraphModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.framegraph.business.FrameGraphModule"}"
        )
      }
    } ?: run {
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createFrameGraphModule.call()
    }
  }
}
