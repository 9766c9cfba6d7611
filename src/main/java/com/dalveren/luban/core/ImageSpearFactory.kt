/*
 * Registers ImageModuleApi with the Spear helpers and returns the loader's instance, falling back
 * to ImageModuleImpl.
 */
package com.dalveren.luban.core

import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import image.ImageModuleImpl
import java.util.concurrent.Callable
import app.spear.SpearReflectHelper
import app.spear.SpearServiceRegistry

internal object ImageSpearFactory: () -> Any {

  override fun invoke(): Any {
    val TAG = "SpearHelper"

    val registry = SpearServiceRegistry

    // This Callable serves two roles: default factory for registration, and direct source of the
    // fallback below.
    val createImageModuleImpl = Callable {
      ImageModuleImpl()
    }
    SpearReflectHelper.registerServiceSafely(
      apiInterface = ImageModuleApi::class.java,
      className = "com.dalveren.luban.module.image.business.ImageModule",
      defaultFactory = createImageModuleImpl
    )

    return SpearServiceLoader.getService(ImageModuleApi::class.java)?.also {
      if (LLog.isDebug()) {
        LLog.debug(
          TAG,
          "[fetchSpear] register ${"com.dalveren.luban.module.image.business.ImageModule"}"
        )
      }
    } ?: run {
      // Reached only when the loader returns null after registration. A loader that throws is not
      // caught here and propagates.
      LLog.warn(
        TAG,
        "[fetchSpear] empty after register, return noop"
      )
      createImageModuleImpl.call()
    }
  }
}
