/*
 * React Native bridge helper that forwards location permission requests and activity results to a
 * LocationPermissionHandler, using the host's context. reactHost, options and handler are lateinit
 * and must be assigned before either method runs.
 */
package react

import android.content.Intent
import app.login.router.RouteProvider
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import location.request.GetLocationRequest
import location.request.LocationRequestCallback
import permission.location.LocationPermissionHandler

class ReactBridgeModule: ReactBaseModuleHelper() {
    private lateinit var reactHost: IReactHost
    private lateinit var options: RouteProvider
    private lateinit var handler: LocationPermissionHandler

    fun runRequest(
        request: GetLocationRequest,
        promiseResolver: PromiseResolver<Any?>
    ) {
        // The nullable flag counts only when it is explicitly true; null and false both turn the
        // hint off.
        val noSettingsHint = request.noLocationServiceHint == true
        val activity = reactHost.context
        handler.requestPermissions(
            activity,
            options,
            noSettingsHint,
            false,
            object : LocationRequestCallback {})
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handler.onActivityResult(reactHost.context, requestCode, resultCode, data)
    }
}
