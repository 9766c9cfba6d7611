/*
 * Turns the activity's callback-based runtime permission request into a suspend call. A subclass
 * calls requestPermissions, which stores the coroutine's continuation in a map under a request
 * code and asks the activity for the permissions. The host must then forward the activity's result
 * to onRequestPermissionsResult, which removes that continuation and resumes it with GRANTED or
 * DENIED. Until a result with the matching code arrives, the caller stays suspended.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.logging2.logWarning
import permission.PermissionUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class AbstractRequestPermissionHelper : IRequestPermissionHelper {

    // Pending permission requests, keyed by the request code passed to the activity
    private val continuations: ConcurrentHashMap<Int, Continuation<IRequestPermissionHelper.RequestPermissionResult>> =
        ConcurrentHashMap()

    /**
     * Spreads the list as varargs into PermissionUtils, so an empty list is passed as no
     * arguments.
     */
    protected fun hasAllPermissions(context: Context, permissions: List<String>): Boolean {
        return PermissionUtils.hasPermissions(context, *permissions.toTypedArray())
    }

    open fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Unknown or already-handled codes are ignored, so a repeated result never resumes a
        // continuation twice.
        val continuation = continuations.remove(requestCode) ?: return

        // GRANTED only if every entry is PERMISSION_GRANTED; an empty grantResults array (a
        // cancelled request) counts as denied.
        val granted = grantResults.isNotEmpty() &&
            grantResults.firstOrNull { it != PackageManager.PERMISSION_GRANTED } == null
        val result = if (granted)
            IRequestPermissionHelper.RequestPermissionResult.GRANTED
        else
            IRequestPermissionHelper.RequestPermissionResult.DENIED

        logWarning(TAG) { "on request permission result. granted = $granted" }
        continuation.resume(result)
    }

    protected suspend fun requestPermissions(activity: Activity, permissions: List<String>): IRequestPermissionHelper.RequestPermissionResult {
        return suspendCoroutine { continuation ->
            val requestCode = continuation.hashCode()
            continuations[requestCode] = continuation
            activity.requestPermissions(
                permissions.toTypedArray(),
                requestCode
            )
        }
    }

    companion object {
        private const val TAG = "AppPermissionManager"
    }
}
