package com.dalveren.foody.driver.react.router

import hijack.HijackRequest
import hijack.Hijacker
import android.app.Activity
import android.content.Intent
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJson
import com.dalveren.foody.driver.hybrid.DriverHybridActivity
import com.google.gson.JsonObject
import app.logging2.logInfo
import message.getExtra
import hijack.Path
import hijack.RegexPath

class WebRoute : Hijacker() {
    override fun getLaunchData(activity: Activity, eldaNor: HijackRequest, params: JsonObject): JsonObject? {
        val app4NavData = Gsons.instance.default.safelyFromJson(params.toString(), WebNavigateMessage::class.java)?.also {
           // An empty url, whether missing from params or sent blank, falls back to the request's
           // own eldaNor.
           if (it.url.isEmpty()) {
               it.url = eldaNor.eldaNor
           }
        }?.toJsonObject()

        // If params fail to parse, a message with only the eldaNor as url is built instead, so the
        // page still gets a target.
        return app4NavData ?: WebNavigateMessage(url = eldaNor.eldaNor).toJsonObject()
    }

  override fun getLaunchIntent(
    activity: Activity?,
    eldaNor: HijackRequest?,
    params: JsonObject?,
    isTransparent: Boolean
  ): Intent {
    return super.getLaunchIntent(activity, eldaNor, params, isTransparent).apply {
      // A failure to read the extra is only logged, and the intent is returned without the url and
      // title extras added here.
      val webNavigateMessage = try {
        getExtra(this, WebNavigateMessage::class.java)
      } catch (e: Throwable) {
        "WebRoute".logInfo { e.message.toString() }
        null
      }
      webNavigateMessage?.let {
       putExtra(KEY_URL, it.url)
        // The title is added only when both navbar and its title are present.
        it.navbar?.title?.let { title ->
          putExtra(KEY_TITLE, title)
        }
      }
    }
  }

  companion object {
    private const val KEY_URL = "url"
    private const val KEY_TITLE = "tt"
  }

  override fun getActivity(): Class<out Activity> {
        return DriverHybridActivity::class.java
    }

    override fun getTransparentActivity(): Class<out Activity>? {
        return null
    }

    override fun getPath(): Path {
        // This pattern matches every path.
        return RegexPath(".*")
    }
}
