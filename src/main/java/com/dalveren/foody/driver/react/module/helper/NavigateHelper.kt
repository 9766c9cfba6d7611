/*
 * Pairs React Native promises with request codes and settles each one when the matching activity
 * result comes back. storePromise hands out the code to start a screen with. onActivityResult then
 * looks that code up, removes it and resolves the promise with a JSON string holding the result
 * code and data.
 */
package com.dalveren.foody.driver.react.module.helper

import android.content.Intent
import app.json.jsonElementToString
import app.logging2.LogManager
import com.facebook.react.bridge.Promise
import com.google.gson.JsonObject
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object NavigateHelper : ReactBaseModuleHelper() {

  private val pendingPromises = ConcurrentHashMap<Int, Promise>()
  /**
   * Codes start at 0 and each call takes the next value atomically, so concurrent callers never
   * get the same code.
   */
  private val requestCodeCounter = AtomicInteger()

  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
    // Removing rather than reading means a repeated result for the same code finds nothing and
    // returns false.
    val promise = pendingPromises.remove(requestCode)
    if (promise == null) {
      LogManager.logVerbose("NavigateHelper") { "onActivityResult() >>> request code [$requestCode] didn't match any store" }
      return false
    }

    // A dedicated response extra is passed through as it is; otherwise every extra with a
    // non-blank key is stringified, and a null intent gives "{}".
    val resultData = if (data != null && data.hasExtra("PushForResultPlugin_Response")) {
      data.getStringExtra("PushForResultPlugin_Response")
    } else {
      data.toJsonString()
    }
    LogManager.logDebug("NavigateHelper") { "onActivityResult() >>> requestCode[$requestCode] resultCode[$resultCode] data:$resultData" }

    // data is added as a string, so a JSON payload arrives escaped, e.g.
    // {"resultCode":-1,"data":"{\"k\":\"v\"}"}.
    val result = JsonObject().apply {
      addProperty("resultCode", resultCode)
      addProperty("data", resultData)
    }
    promise.resolve(result.jsonElementToString())
    return true
  }

  fun storePromise(promise: Promise): Int {
    val requestCode = requestCodeCounter.getAndIncrement()
    LogManager.logDebug("NavigateHelper") {
      "storePromise() >>> pair promise[${promise.hashCode()}] with helper req.code[$requestCode]"
    }
    pendingPromises[requestCode] = promise
    return requestCode
  }

  private fun Intent?.toJsonString(): String {
    val intentJson = JsonObject().also { o ->
      this?.extras?.let { extras ->
        extras.keySet()?.forEach { k ->
          if (!k.isNullOrBlank()) {
            o.addProperty(k, extras[k]?.toString())
          }
        }
      }
    }
    return try {
      intentJson.toString()
    } catch (e: AssertionError) {
      LogManager.logInfo("NavigateHelper") { "toJsonString() >>> AssertionError while switch intent json to string:$e" }
      ""
    }
  }

}
