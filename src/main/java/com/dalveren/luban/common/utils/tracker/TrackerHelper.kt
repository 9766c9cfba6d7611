/*
 * Sets up the tracking SDK once per process. The builder gets the config and tracking URLs, and
 * the monitoring URL comes from PatronusEndpoints. A reflection step then gives the builder a
 * proxy handler that does nothing, and after that the SDK is initialized. Once initialized, a
 * supplier is registered that builds the tracking metadata and cookies from AppUtils values.
 * initTracker is the entry point that calls the other methods in this order.
 */
package com.dalveren.luban.common.utils.tracker

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.bimodel.TrackingCookie
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.utils.ExceptionHandler
import appstate.AppContextHolder
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import reflect.ReflectUtils
import app.receiver.PatronusEndpoints

@Suppress("SwallowedException")
object TrackerHelper {
  private const val TAG = "TrackerHelper"

  private const val CONFIG_URL = "https://tracker-config.example/track_config/config_v2.json"
  private const val TRACKING_URL = "https://tracking-api.example/v4/tr/id"

  /**
   * Answers every proxied call by returning the proxy itself, so the handler runs no logic of its
   * own.
   */
  class NoOpInvocationHandler : InvocationHandler {

    override fun invoke(proxy: Any, method: Method, args: Array<out Any>?): Any {
      return proxy
    }
  }

  /**
   * Injects a no-op logger handler into the builder via reflection.
   */
  fun fixTrackerSdkCompatIssue(builder: ShopeeTracker.Builder) {
    // A null method lookup skips the call, and any thrown error is only logged at debug level, so
    // initialization goes on without the handler.
    runCatching {
      val (handler, clazz) = createLoggerHandler()
      LLog.info(TAG, "handler: ${handler?.javaClass?.name}, class: $clazz")
      if (handler != null && clazz != null) {
        val setHandler = ReflectUtils.reflectDeclaredMethod(builder, "setHandler", clazz)
        setHandler?.apply {
          isAccessible = true
          invoke(builder, handler)
        }
      }
    }.onFailure {
      LLog.d(TAG, "fixTrackerSdkCompatIssue, err: ${it.message}")
    }
  }

  /**
   * Creates a no-op proxy for the tracker's logger handler type, falling back to [ExceptionHandler].
   */
  fun createLoggerHandler(): Pair<Any?, Class<*>?> {
    // The named logger handler type is tried first, and any load failure falls back to
    // ExceptionHandler, so the returned class is never null.
    val clazz = try {
      Class.forName("com.dalveren.shopeetracker.utils.LoggerHandler")
    } catch (e: Throwable) {
      null
    } ?: ExceptionHandler::class.java
    val proxyObj = Proxy.newProxyInstance(
      clazz.classLoader,
      arrayOf(clazz),
      NoOpInvocationHandler(),
    )
    return Pair(proxyObj, clazz)
  }

  fun initTracker() {
    val startTime = System.currentTimeMillis()
    // Returning early here keeps repeated calls from building and initializing a second time.
    if (ShopeeTracker.isInitialized()) {
      LLog.info(TAG, "tracker sdk has initialized")
      return
    }
    // This check comes first so that requireAppContext below is reached only with a context
    // present.
    if (AppContextHolder.appContext == null) {
      LLog.warn(TAG, "context is null")
      return
    }
    val builder = ShopeeTracker.Builder(AppContextHolder.requireAppContext())
      .setConfigUrl(CONFIG_URL)
      .setTrackingUrl(TRACKING_URL)
      .setApmsTrackingUrl(PatronusEndpoints.eventReceiverUrl())
      .setEnabled(true)
      .setMonitorEnabled(true)

    // The handler goes onto the builder before initialize receives it, and the metadata supplier
    // is registered only after initialization, through getInstance.
    fixTrackerSdkCompatIssue(builder)
    ShopeeTracker.initialize(builder)
    setupTrackingMeta()
    val costTime = System.currentTimeMillis() - startTime
    LLog.info(TAG, "init tracker sdk cost: $costTime ms")
  }

  fun setupTrackingMeta() {
    // Each call of the supplied function builds a fresh TrackingMeta from the current AppUtils
    // values, and locale stays null when there is no region.
    ShopeeTracker.getInstance().setTrackingMetaFunction {
      val trackingMeta = TrackingMeta()
      trackingMeta.app_version = AppUtils.getVersionCodeString()
      val region = AppUtils.getRegion()
      trackingMeta.locale = region?.uppercase()
      trackingMeta.finger_print = AppUtils.trackingToken
      val userId = AppUtils.userId2
      trackingMeta.appId = AppUtils.deAppId2
      trackingMeta.install_channel = 0
      val trackingCookie = TrackingCookie()
      trackingCookie.SPC_U = userId
      // The cookie reuses the fingerprint already set on the metadata.
      trackingCookie.SPC_F = trackingMeta.finger_print
      trackingCookie.SPC_T_ID = ""
      trackingCookie.SPC_T_IV = ""
      trackingMeta.cookies = trackingCookie
      trackingMeta
    }
  }
}
