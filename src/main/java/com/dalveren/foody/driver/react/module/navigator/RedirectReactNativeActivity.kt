/*
 * Handles the "reactNative" redirect. It reads the module name, the forward-result flag and the
 * full original path from the parsed parameters. It then opens that module's React Native page
 * through IReactService, passing the rest of the path as props.
 */
package com.dalveren.foody.driver.react.module.navigator

import app.logging2.LogManager
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.android.react.service.IReactService

internal class RedirectReactNativeActivity : FoodyNavigateHelper.RedirectHandler {

  companion object {
    private const val TAG = "RedirectReactNativeActivity"
  }

  override fun handle(params: HashMap<String, String>) {
    val info = params["ORIGINAL_QUERY"] ?: return
    // Keeps everything after the first "reactNative", e.g. "reactNative?module=orders&id=7" yields
    // "?module=orders&id=7".
    val query = info.substring(
      info.indexOf("reactNative") + "reactNative".length
    )
    val navigationType = (params["navigationType"])?.safelyToInt() ?: 0
    val needForwardResult = try {
      // Only the text "true", in any case, gives true; a missing value gives false.
      params["__need_forward_result__"].toBoolean()
    } catch (e: Exception) {
      LogManager.logInfo(TAG) {
        "${e.message}"
      }
      false
    }
    gotoReactNativeActivity(
      params["module"],
      navigationType,
      query,
      "web",
      0,
      needForwardResult
    )
  }

  private fun gotoReactNativeActivity(
    featureName: String?,
    navigationType: Int,
    propsString: String,
    propsEvent: String,
    indicator: Int,
    needForwardResult: Boolean,
  ) {
    // No page opens unless the query has a module parameter.
    if (featureName == null) {
      LogManager.logInfo(TAG) { "gotoReactNativeActivity featureName is null" }
      return
    }
    LogManager.logDebug(TAG) {
      "gotoReactNativeActivity $featureName $navigationType $propsString  $propsEvent " +
        "$indicator $needForwardResult"
    }
    SpearServiceLoader.getService(IReactService::class.java)
      ?.openRNPage(featureName, propsString)
  }
}
