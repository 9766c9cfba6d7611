/*
 * Runs a two-stage location permission request for an activity. It first asks for every permission
 * in LocationPermissionHelper.permissions except background location. Then it shows an explanatory
 * dialog, and only if the user accepts does it ask for background location on its own.
 * requestPermission suspends at each step and returns DENIED or CANCELLED at the first refusal. It
 * returns GRANTED only when a final check finds the whole permission list held.
 */
package com.dalveren.foody.driver.global.permission

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import com.dalveren.foody.driver.ui.DialogManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import locationpermission.LocationPermissionHelper
import app.logging2.logVerbose
import app.logging2.logWarning
import app.threading.HandlerDispatchers

@RequiresApi(Build.VERSION_CODES.M)
class RequestPermissionHelperV30 : AbstractRequestPermissionHelper() {

    companion object {
        private const val TAG = "AppPermissionManager.V30"
    }

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {
        if (!hasAllPermissions(activity, getBasePermissions())) {
            logWarning(tag = TAG) {
                "don't have base permissions, should request for it."
            }
            // Base permissions must be granted before background location is asked for, so a
            // refusal here returns early and the background prompt never appears.
            if (requestPermissions(activity, getBasePermissions()) == IRequestPermissionHelper.RequestPermissionResult.DENIED) {
                logVerbose(tag = TAG) {
                    "user has denied base permissions."
                }
                return IRequestPermissionHelper.RequestPermissionResult.DENIED
            }
        }
        // request background location permission
        if (!hasAllPermissions(activity, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))) {
            logWarning(tag = TAG) {
                "don't have the background location permission, should request for it."
            }
            // A negative answer to the explanatory dialog gives CANCELLED rather than DENIED, so
            // callers can tell a declined explanation from a refused system request.
            if (shouldRequestBackLocationPermission(activity)) {
                if (requestPermissions(activity, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) == IRequestPermissionHelper.RequestPermissionResult.DENIED) {
                    logVerbose(tag = TAG) {
                        "user has denied the background location permission."
                    }
                    return IRequestPermissionHelper.RequestPermissionResult.DENIED
                }
            } else {
                logVerbose(tag = TAG) {
                    "user cancelled the request for background location permission."
                }
                return IRequestPermissionHelper.RequestPermissionResult.CANCELLED
            }
        }
        // This check reads the full list again, so any permission still missing after both stages
        // gives DENIED, even when neither request returned DENIED.
        if (!hasAllPermissions(activity, LocationPermissionHelper.permissions)) {
            logVerbose(tag = TAG) {
                "user denied some permissions needed by the app."
            }
            return IRequestPermissionHelper.RequestPermissionResult.DENIED
        }
        logWarning(tag = TAG) {
            "already have all the permissions needed by the app."
        }
        return IRequestPermissionHelper.RequestPermissionResult.GRANTED
    }

    /**
     * If the list holds only ACCESS_BACKGROUND_LOCATION, the result is empty.
     */
    fun getBasePermissions(): List<String> {
        val needBackLocationPermission = LocationPermissionHelper.permissions.filter {
            it != Manifest.permission.ACCESS_BACKGROUND_LOCATION
        }
        return needBackLocationPermission
    }

    suspend fun shouldRequestBackLocationPermission(activity: Activity): Boolean {
        // The caller stays suspended until one of the dialog callbacks resumes the continuation
        // with the user's choice.
        return suspendCoroutine { continuation ->
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                // The dialog is shown from the main dispatcher, whatever thread the suspended
                // caller was running on.
                DialogManager.instance.showLocationPermissionTipDialog(
                    activity,
                    positive = {
                        continuation.resume(true)
                    },
                    negative = {
                        continuation.resume(false)
                    }
                )
            }
        }
    }
}
