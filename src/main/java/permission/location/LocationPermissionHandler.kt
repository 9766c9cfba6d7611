/*
 * Contract for requesting location permission from an activity and reporting to a
 * LocationRequestCallback.
 */
package permission.location

import android.app.Activity
import android.content.Intent
import app.login.router.RouteProvider
import location.request.LocationRequestCallback

interface LocationPermissionHandler {
	fun requestPermissions(
		activity: Activity?,
		permissionProvider: RouteProvider,
		noLocationServiceHint: Boolean,
		isWeb: Boolean,
		listener: LocationRequestCallback
	)
	/**
	 * Lets the host forward its activity results so that the permission flow can finish.
	 */
	fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
}
