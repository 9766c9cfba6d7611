/*
 * Lists the permissions the app needs for location work, checks whether location access is granted
 * and sends the user to the app's settings screen. The location list is fixed once when the object
 * loads, and it adds background location on Android 10 (Q) and above. The full list is built from
 * the location list. The check uses the app-wide context holder, while opening settings needs a
 * caller activity.
 */
package locationpermission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import permission.PermissionUtils
import appstate.AppContextHolder

object LocationPermissionHelper {

    val locationPermissions: List<String> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            listOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

    /**
     * 所有权限
     */
    val permissions: List<String> = mutableListOf<String>().apply {
        add(Manifest.permission.INTERNET)
        add(Manifest.permission.ACCESS_NETWORK_STATE)
        add(Manifest.permission.ACCESS_WIFI_STATE)
        add(Manifest.permission.READ_PHONE_STATE)
        // The location entries go last, after the four network and phone ones. locationPermissions
        // is declared earlier, so it is already set here.
        addAll(locationPermissions)
    }

    /**
     * 是否拥有位置权限
     */
    fun hasLocationPermission(): Boolean =
        PermissionUtils.hasPermission(AppContextHolder.context, Manifest.permission.ACCESS_FINE_LOCATION) ||
            PermissionUtils.hasPermission(AppContextHolder.context, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * 跳转到应用详情页
     *
     * @param requestCode:请求码
     */
    fun openAppSettings(activity: Activity?, requestCode: Int? = null) {
        // A null activity makes this call do nothing.
        activity ?: return
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
            .apply {
                // With no request code, the settings screen starts as a new task. With a code,
                // startActivityForResult is used, so the caller receives that code back in
                // onActivityResult.
                if (requestCode == null) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.fromParts("package", activity.packageName, null)
            }
        if (requestCode == null) {
            activity.startActivity(intent)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
