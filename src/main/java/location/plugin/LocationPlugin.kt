/*
 * Bridge module for the "getLocation" action. Each request starts locationService's permission
 * flow on the hosting Activity, and a listener answers the pending bridge callback with a
 * LocationResult2: 2 on completion, or 0 plus the error code on failure. Activity results are
 * forwarded to locationService so that flow can finish.
 */
package location.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.web.bridge.BridgeModule
import livechat.permission.PermissionRequester
import location.listener.LocationListener2
import location.request.GetLocationRequest
import location.model.LocationResult2

class LocationPlugin(
    context: Context,
    val locationService : PermissionRequester,
    val permissionProvider: app.livechat.permission.PermissionRequester
) : BridgeModule<GetLocationRequest, LocationResult2>(
    context = context,
    requestClass = GetLocationRequest::class.java,
    responseClass = LocationResult2::class.java
) {

    override fun getActionName(): String = "getLocation"

    override fun handle(request: GetLocationRequest?) {
        // Read once here, so the listener delivers to the callback pending when this request
        // arrived.
        val callback = pendingCallback

        // The cast throws if the module was built with a non-Activity context.
        val context = context as Activity
        // A null request gives a false hint; isWeb is always true from here.
        locationService.requestPermission(
            context,
            permissionProvider,
            noLocationServiceHint = request?.noLocationServiceHint == true,
            isWeb = true,
            object : LocationListener2 {
                override fun onComplete() {
                    callback?.deliver(
                        LocationResult2(2)
                    )
                }

                override fun onFailure(errorCode: Int) {
                    callback?.deliver(
                        LocationResult2(
                            0,
                            errorCode = errorCode
                        )
                    )
                }
            }
        )
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(activity, requestCode, resultCode, data)
        // Runs after the base handling so locationService also receives each result passed to this
        // module.
        locationService.onActivityResult(activity, requestCode, resultCode, data)
    }
}
