/*
 * Chooses a helper by platform version and forwards both the request and the activity's permission
 * result to it. From API 30 (R) onward it uses RequestPermissionHelperV30, and below that
 * RequestPermissionHelperV23.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.os.Build
import com.dalveren.android.foody.kit.common.LazyFactory

class RequestPermissionHelper : IRequestPermissionHelper {

    private val delegate by LazyFactory.create {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            RequestPermissionHelperV30()
        } else {
            RequestPermissionHelperV23()
        }
    }

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {
        return delegate.requestPermission(activity)
    }

    /**
     * The activity has to forward its permission callback here, or a request made through the V23
     * helper never resumes.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
