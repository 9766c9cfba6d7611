/*
 * Routes every hijacked path to the React activity, because RegexPath(".*") matches any path. It
 * also offers a transparent activity variant. The launch data points React at index.bundle, uses
 * the request's module name, and passes the params as props.
 */
package app.react.launcher

import android.app.Activity
import hijack.HijackRequest
import hijack.Hijacker
import hijack.Path
import hijack.RegexPath
import com.google.gson.JsonObject
import com.dalveren.android.react.impl.activity.BusinessReactActivity
import com.dalveren.android.react.impl.activity.TransparentBusinessReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData

/**
 * Hijack activity
 */
internal class BusinessReactLauncher : Hijacker() {

    override fun getActivity(): Class<out Activity> {
        return BusinessReactActivity::class.java
    }

    override fun getPath(): Path {
        return RegexPath(".*")
    }

    override fun getTransparentActivity(): Class<out Activity>? {
        return TransparentBusinessReactActivity::class.java
    }

    override fun getLaunchData(activity: Activity?, eldaNor: HijackRequest, params: JsonObject): JsonObject? {
        // The props are passed as params.toString(), the JSON text. The module name comes from
        // eldaNor.
        return ReactActivityData.Builder()
            .bundleName("index.bundle")
            .moduleName(eldaNor.moduleName)
            .propsString(params.toString())
            .build()
            .toJsonObject()
    }
}
