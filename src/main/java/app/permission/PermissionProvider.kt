package app.permission

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.livechat.permission.PermissionRequester
import com.dalveren.foody.driver.id.R
import com.dalveren.sz.livechat.addon.permission.proto.PopupTapAction
import permission.PermissionStore
import permissionrequest.PermissionRequest2

/**
 * Asks Android for the permissions a live-chat page needs. Each requested name gets one result
 * (granted or not) and one status: [STATUS_GRANTED], [STATUS_DENIED] or, when the system will no
 * longer ask, [STATUS_BLOCKED]. For blocked permissions a request with a hint shows it in a popup
 * that leads to the app's settings; what was tapped comes back as the [PopupTapAction].
 */
class PermissionProvider(private val store: PermissionStore) : PermissionRequester {

    private class Pending(
        val request: PermissionRequest2,
        val listener: PermissionRequester.PermissionResultListener
    )

    private val pending = HashMap<Int, Pending>()
    private var nextRequestCode = REQUEST_CODE_BASE

    override fun requestPermissions(
        activity: Activity,
        request: PermissionRequest2,
        listener: PermissionRequester.PermissionResultListener
    ) {
        val missing = request.permissions.flatMap { androidPermissions(it) }
            .filter { !isGranted(activity, it) }
            .distinct()
        if (missing.isEmpty()) {
            report(activity, request, listener)
            return
        }
        val blocked = missing.filter {
            store.wasRequested(it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        if (blocked.size == missing.size) {
            // The system would answer at once without asking: only the settings can grant them.
            showSettingsPopup(activity, request, listener)
            return
        }
        val requestCode = nextRequestCode++
        pending[requestCode] = Pending(request, listener)
        store.markRequested(missing)
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val request = pending.remove(requestCode) ?: return
        report(activity, request.request, request.listener)
    }

    private fun showSettingsPopup(
        activity: Activity,
        request: PermissionRequest2,
        listener: PermissionRequester.PermissionResultListener
    ) {
        if (request.hint.isNullOrEmpty()) {
            report(activity, request, listener)
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(request.hint)
            .setPositiveButton(R.string.liveui_permission_settings) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.packageName, null))
                activity.startActivity(intent)
                report(activity, request, listener, PopupTapAction.SETTINGS)
            }
            .setNegativeButton(R.string.liveui_permission_cancel) { _, _ ->
                report(activity, request, listener, PopupTapAction.CANCEL)
            }
            .setCancelable(false)
            .show()
    }

    private fun report(
        activity: Activity,
        request: PermissionRequest2,
        listener: PermissionRequester.PermissionResultListener,
        popupTapAction: PopupTapAction = PopupTapAction.NONE
    ) {
        val results = ArrayList<Boolean>()
        val statuses = ArrayList<Int>()
        request.permissions.forEach { name ->
            val needed = androidPermissions(name)
            val granted = needed.all { isGranted(activity, it) }
            results.add(granted)
            statuses.add(
                when {
                    granted -> STATUS_GRANTED
                    needed.any { store.wasRequested(it) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } -> STATUS_BLOCKED
                    else -> STATUS_DENIED
                }
            )
        }
        listener.onResult(results, statuses, popupTapAction)
    }

    private fun isGranted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    companion object {
        const val STATUS_DENIED = 0
        const val STATUS_GRANTED = 1
        const val STATUS_BLOCKED = 2

        private const val REQUEST_CODE_BASE = 0x4C00

        /** The bridge's permission names; any other name is taken as an Android permission. */
        fun androidPermissions(name: String): List<String> = when (name) {
            "storage" -> listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            "foreground_location", "location" -> listOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            "camera" -> listOf(Manifest.permission.CAMERA)
            "microphone" -> listOf(Manifest.permission.RECORD_AUDIO)
            else -> listOf(name)
        }
    }
}
