/*
 * Routes a path string to a screen. redirect drops empty paths and null activities. It sends paths
 * that HijackRequest claims to the React navigator, with the data as JSON text. For other paths,
 * the text before the first "?" is an action looked up in appRedirects, and that action's handler
 * gets the parsed query plus the full path and the forward-result flag. The navigator helper is
 * built once, when the object initialises.
 */
package com.dalveren.foody.driver.react.module.navigator

import android.app.Activity
import android.text.TextUtils
import app.json4.GsonHolder
import app.json4.NavigationRouter
import app.logging2.LogManager
import app.services.SpearServiceLoader
import hijack.HijackRequest
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateHelper
import java.net.URLDecoder
import com.google.gson.JsonObject

object FoodyNavigateHelper {

  /**
   * Handlers keyed by action. The only one registered is "reactNative", which init adds.
   */
  private val appRedirects: HashMap<String, RedirectHandler> = hashMapOf()

  private val reactService: IReactService? by fastLazy {
    SpearServiceLoader.getService(IReactService::class.java)
  }
  private var reactNavigatorHelper: NavigateHelper? = null

  init {
    appRedirects["reactNative"] = RedirectReactNativeActivity()
    val navigatorService = navigator
    navigatorService?.let {
      // Built only if the React service exposes a navigator at this point; otherwise navigateTo
      // does nothing.
      reactNavigatorHelper = NavigateHelper(it)
    }
  }

  fun redirect(
    activity: Activity?,
    path: String?,
    data: JsonObject?,
    needForwardResult: Boolean,
  ) {
    if (path.isNullOrEmpty()) {
      LogManager.logInfo(TAG) { "doRedirect path is empty" }
      return
    }
    if (activity == null) {
      LogManager.logInfo(TAG) { "doRedirect activity is null" }
      return
    }
    LogManager.logDebug(TAG) { "redirect $path $data" }
    val dataStr = data?.toString() ?: GsonHolder.emptyJson
    val forwarder = HijackRequest(path)
    if (forwarder.shouldHijack()) {
      navigateTo(activity, path, dataStr)
      return
    }
    redirectForAppPath(path, needForwardResult)
  }

  private fun redirectForAppPath(info: String, needForwardResult: Boolean) {
    if (TextUtils.isEmpty(info)) return
    try {
      // For example, "reactNative?module=a&b=c" gives action "reactNative" and query
      // "module=a&b=c"; a path without "?" has an empty query.
      val array = info.split("?")
      val action = array[0]
      val query = if (array.size > 1) array[1] else ""
      if (appRedirects.containsKey(action)) {
        processAppRedirect(action, info, query, needForwardResult)
      } else {
        LogManager.logInfo(TAG) { "redirectForAppPath unknow protocol" }
      }
    } catch (e: Exception) {
      LogManager.logInfo(TAG) { "redirectForAppPath: ${e.message}" }
    }
  }

  private fun processAppRedirect(
    action: String,
    info: String,
    query: String,
    needForwardResult: Boolean,
  ) {
    val handler = appRedirects[action]
    val params = parseQuery(query)
    // These keys are added after parsing, so they overwrite any query parameter with the same
    // name.
    params["ORIGINAL_QUERY"] = info
    params["__need_forward_result__"] = needForwardResult.toString()

    if (handler == null) {
      LogManager.logInfo(TAG) { "do not support action $handler" }
      return
    }
    handler.handle(params)
  }

  private fun parseQuery(info: String): HashMap<String, String> {
    val res: HashMap<String, String> = HashMap()
    val array = info.split("&")
    for (s in array) {
      val kv = s.split("=")
      // Pieces without exactly one "=", such as "flag" or "a=b=c", are skipped; a repeated key
      // keeps its last value.
      if (kv.size != 2) continue
      val key = urlDecode(kv[0]) ?: break
      val value = urlDecode(kv[1]) ?: break
      res[key] = value
    }
    return res
  }

  private fun urlDecode(str: String): String {
    return try {
      URLDecoder.decode(str, "UTF-8")
    } catch (e: java.lang.Exception) {
      URLDecoder.decode(str)
    }
  }

  val navigator: NavigationRouter? get() {
    return reactService?.navigator
  }

  fun navigateTo(activity: Activity?, path: String?, data: String?) {
    reactNavigatorHelper?.navigateTo(activity, path, data)
  }

  interface RedirectHandler {
    fun handle(params: HashMap<String, String>)
  }

  private const val TAG = "FoodyNavigateHelper"
}
