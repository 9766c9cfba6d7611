/*
 * Gives React Native a GALocation module that starts location requests through the helper managed
 * by ReactBaseActivityResultModule and forwards activity results to that helper. getLocation
 * switches to the UI thread, decodes the JSON params into a GetLocationRequest, and hands it with
 * a PromiseResolver to the helper's runRequest. From that point, whether and when the promise
 * settles is up to the helper.
 */
package com.dalveren.addon.location.bridge.react

import android.content.Intent
import app.login.router.BaseActivityRouteHandler
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import app.base.BaseResult
import location.request.GetLocationRequest
import permission.location.LocationPermissionHandler
import react.ReactBridgeModule

@ReactModule(
    name = RNLocationModule.NAME
)
class RNLocationModule(
    context: ReactApplicationContext,
    private val provider: LocationPermissionHandler,
    permissionAddon: BaseActivityRouteHandler
) : ReactBaseActivityResultModule<ReactBridgeModule>(context) {
    private var permissionAddon: BaseActivityRouteHandler? = null

    override fun getName(): String {
        return NAME
    }

    override fun initHelper(host: IReactHost?): ReactBridgeModule? {
        if (host != null) {
            checkNotNull(host.context)
            throw NullPointerException()
        }
        return null
    }

    @ReactMethod
    fun getLocation(reactTag: Int, params: String?, promise: Promise) {
        // The parse and dispatch run on the UI thread. The resolver is passed only to helper's
        // runRequest. If params do not parse, the tag does not match, or there is no helper,
        // the promise is rejected here.
        UiThreadUtil.runOnUiThread {
            val resolver = PromiseResolver<Any?>(promise)
            val request = BaseResult.fromJson(params, GetLocationRequest::class.java)
            // Reading helper once into a local value means the null check and the runRequest call
            // use the same reference.
            val currentHelper = helper
            if (request != null && isMatchingReactTag(reactTag) && currentHelper != null) {
                currentHelper.runRequest(request, resolver)
            } else {
                promise.reject("E_LOCATION_REQUEST", "Location request could not be started")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results reach the helper only while one exists, and with no helper they are
        // dropped.
        helper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * New intents are not forwarded to the helper, unlike the activity results above.
     */
    override fun onNewIntent(intent: Intent?) {
        // Ignore
    }

    companion object {
        const val NAME = "GALocation"
    }
}
