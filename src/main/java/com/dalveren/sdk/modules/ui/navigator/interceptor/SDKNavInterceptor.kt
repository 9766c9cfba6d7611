/*
 * Single-method hook deciding interception from activity, path and optional parameters.
 */
package com.dalveren.sdk.modules.ui.navigator.interceptor

import android.app.Activity
import com.google.gson.JsonObject

interface SDKNavInterceptor {
    fun shouldIntercept(activity: Activity, path: String, parameters: JsonObject?): Boolean
}
