/*
 * Requests the location permissions listed by LocationPermissionHelper, and returns GRANTED at
 * once without a system prompt when all of them are already held.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import locationpermission.LocationPermissionHelper
import app.logging2.logWarning

/**
 * API 23 is the level where runtime permissions and Activity.requestPermissions begin.
 */
@RequiresApi(Build.VERSION_CODES.M)
class RequestPermissionHelperV23 : AbstractRequestPermissionHelper(){

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {
        // Every listed permission must be held; if even one is missing, the whole list is
        // requested and the call suspends until the result arrives.
        return if (hasAllPermissions(activity, LocationPermissionHelper.permissions)) {
            logWarning(TAG) { "already have all the permissions needed by the app." }
            IRequestPermissionHelper.RequestPermissionResult.GRANTED
        } else {
            logWarning(TAG) { "don't have all permissions needed by app, should request for it." }
            requestPermissions(activity, LocationPermissionHelper.permissions)
        }
    }

    companion object {
        private const val TAG = "AppPermissionManager.V19"
    }
}
