/*
 * Backs a system-settings screen with three switches (camera access, album access and display over
 * other apps), each exposed as read-only LiveData that the screen observes. A switch click is
 * tracked first. It then either starts a runtime permission request or shows a confirm dialog
 * whose buttons open app settings or revert the switch. The activity must forward its
 * onRequestPermissionsResult here, where the result is checked against the requested set and
 * either refreshes the states or shows a dialog. The requestingPermission flag links these paths:
 * it blocks refreshes from the moment a request starts until a result or a dialog button clears
 * it.
 */
package com.dalveren.foody.driver.setting

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.dalveren.android.background.BackgroundPopupManager
import com.dalveren.android.base.common.gson.putString
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.settings.SettingsTrackInfo
import com.dalveren.foody.driver.tracker.settings.ToggleType
import app.dialog.info.ConfirmDialogInfo
import app.json.toJsonTree
import locationpermission.LocationPermissionHelper
import permission.PermissionConfig
import permission.PermissionUtils
import dorrovik.DialogPopWrapper
import app.popup3.PopInfo

class SystemSettingsViewModel : ViewModel() {
    companion object {
        /**
         * Request codes that route results in onRequestPermissionsResult; any other code is
         * ignored there.
         */
        private const val REQUEST_CODE_CAMERA = 100
        private const val REQUEST_CODE_ALBUM = 101
    }

    private val cameraAuthorized = MutableLiveData<Boolean>()
    val cameraAuthorizedLiveData: LiveData<Boolean> = cameraAuthorized

    private val backgroundPopupEnabled = MutableLiveData<Boolean>()
    val backgroundPopupEnabledLiveData: LiveData<Boolean> = backgroundPopupEnabled

    private val albumAuthorized = MutableLiveData<Boolean>()
    val albumAuthorizedLiveData: LiveData<Boolean> = albumAuthorized

    /**
     * While true, refreshPermissionStates returns early, so a refresh during an in-flight request
     * can't overwrite the switches. It is set before each request and cleared only by
     * onPermissionsGranted or a button of the denial dialog.
     */
    private var requestingPermission = false

    //相册需要的动态权限申请
    private val albumPermissions: Array<String> = PermissionConfig.albumPermissions

    //摄像头需要的动态权限申请
    private val cameraPermissions: Array<String> = arrayOf(
        Manifest.permission.CAMERA
    )

    fun refreshPermissionStates(activity: Activity) {
        if (requestingPermission) return

        // Re-reads the current grant state of each switch from the system rather than trusting the
        // last toggle.
        cameraAuthorized.value = PermissionUtils.hasPermissions(activity, *cameraPermissions)
        albumAuthorized.value = PermissionUtils.hasPermissions(activity, *albumPermissions)
        backgroundPopupEnabled.value = BackgroundPopupManager.canShowPopup(activity)
    }

    /**
     * 点击相册权限开关
     */
    fun onClickedAlbumSwitch(activity: Activity, checked: Boolean) {
        trackSettingToggle(
            targetType = "settings_toggle",
            operation = "click",
            data = SettingsTrackInfo(ToggleType.ACCESS_ALBUM.value, checked)
        )
        // Turning the switch on asks for the permission directly; the switch state is only updated
        // once the result comes back.
        if (checked) {
            requestingPermission = true
            ActivityCompat.requestPermissions(
                activity,
                albumPermissions,
                REQUEST_CODE_ALBUM
            )
            return
        }
        // The off path doesn't touch the grant itself: the dialog offers app settings, and its
        // negative action sets albumAuthorized back to true so the switch shows on again.
        showConfirmDialog(activity,
            Utils.getResString(R.string.stop_authorizing_content),
            {
                LocationPermissionHelper.openAppSettings(activity)
            },
            { albumAuthorized.value = true })
    }

    /**
     * 点击摄像头开关
     */
    fun onClickedCameraSwitch(activity: Activity, checked: Boolean) {
        trackSettingToggle(
            targetType = "settings_toggle",
            operation = "click",
            data = SettingsTrackInfo(ToggleType.ACCESS_CAMERA.value, checked)
        )
        if (checked) {
            requestingPermission = true
            ActivityCompat.requestPermissions(
                activity,
                cameraPermissions,
                REQUEST_CODE_CAMERA
            )
            return
        }

        // Same off path as the album switch, plus one tracking event per dialog button (settings
        // or go_back).
        showConfirmDialog(activity,
            Utils.getResString(R.string.stop_authorizing_content),
            {
                LocationPermissionHelper.openAppSettings(activity)
                TrackerUtils.trackUserBehavior(
                    "foody_driver_alert_popup",
                    targetType = "alert_button",
                    operation = "click",
                    data = JsonObject()
                        .putString("alert_type", "camera_auth")
                        .putString("button_type", "settings")
                )
            },
            {
                cameraAuthorized.value = true
                TrackerUtils.trackUserBehavior(
                    "foody_driver_alert_popup",
                    targetType = "alert_button",
                    operation = "click",
                    data = JsonObject()
                        .putString("alert_type", "camera_auth")
                        .putString("button_type", "go_back")
                )
            }
        )
    }

    /**
     * 显示在其他 app 上方 的开关点击
     */
    fun onClickedDisplayOverSwitch(activity: Activity, checked: Boolean) {
        trackSettingToggle(
            targetType = "settings_toggle",
            operation = "click",
            data = SettingsTrackInfo(ToggleType.DISPLAY_OVER_OTHER_APPS.value, checked)
        )
        showConfirmDialog(activity,
            if (checked)
                Utils.getResString(R.string.setting_continue_content)
            else
                Utils.getResString(R.string.stop_authorizing_content),

            {
                // If BackgroundPopupManager.requestPermission returns false, app settings are
                // opened as the fallback.
                if (!BackgroundPopupManager.requestPermission(activity)) {
                    LocationPermissionHelper.openAppSettings(activity)
                }
            },
            {
                // Reverts the toggle: a click to on (checked = true) leaves backgroundPopupEnabled
                // false, and a click to off leaves it true.
                backgroundPopupEnabled.value = !checked
            }
        )
    }

    /**
     * 权限请求回调
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_CAMERA -> {
                onCameraPermissionResult(activity, permissions, grantResults)
            }
            REQUEST_CODE_ALBUM -> {
                onAlbumPermissionResult(activity, permissions, grantResults)
            }
        }
    }

    private fun onCameraPermissionResult(
        activity: Activity,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        handlePermissionResult(activity, cameraPermissions, permissions, grantResults)
    }

    private fun onAlbumPermissionResult(
        activity: Activity,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        handlePermissionResult(activity, albumPermissions, permissions, grantResults)
    }

    private fun handlePermissionResult(
        activity: Activity,
        requestPermissions: Array<String>,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A requested permission counts as denied unless its own grant result is
        // PERMISSION_GRANTED. Example: requesting [CAMERA] with permissions [CAMERA] and
        // grantResults [0] finds index 0 and result 0, so it is not denied. With empty
        // grantResults, or with CAMERA absent so that indexOf gives -1, getOrElse yields -1 and
        // the permission counts as denied.
        val denied = requestPermissions.any { requestPermission ->
            grantResults.getOrElse(
                permissions.indexOf(requestPermission)
            ) { -1 } != PackageManager.PERMISSION_GRANTED
        }

        if (denied) {
            onPermissionsDenied(activity)
        } else {
            onPermissionsGranted(activity)
        }
    }

    /**
     * Unlike the switch-off paths, both buttons clear requestingPermission here; the negative one
     * also refreshes so the switch falls back to the real grant state.
     */
    private fun onPermissionsDenied(activity: Activity) {
        showConfirmDialog(activity,
            Utils.getResString(R.string.setting_continue_content),
            {
                requestingPermission = false
                LocationPermissionHelper.openAppSettings(activity)
            },
            {
                requestingPermission = false
                refreshPermissionStates(activity)
            }
        )
    }

    /**
     * The flag must be cleared before refreshing, otherwise refreshPermissionStates would return
     * early and the switch would not update.
     */
    private fun onPermissionsGranted(activity: Activity) {
        requestingPermission = false
        refreshPermissionStates(activity)
    }

    private fun showConfirmDialog(
        activity: Activity,
        msg: String,
        positiveFunc: () -> Unit,
        negativeFunc: () -> Unit
    ) {
        // Each confirm in this class goes through this one dialog, with the same button texts
        // whatever msg is; cancelListener receives the same negative callback as the negative
        // button.
        val popInfo = PopInfo(
            popName = "SystemSettingAuthorizingDialog",
            activity = activity,
            data = ConfirmDialogInfo(
                content = msg,
                positiveTxt = Utils.getResString(R.string.stop_authorizing_positive_text),
                negativeTxt = Utils.getResString(R.string.stop_authorizing_negative_text)
            ),
            clickListener = DialogButtonClickListener(positive = positiveFunc, negative = negativeFunc),
            cancelListener = DialogCancelListener(negative = negativeFunc)
        )
        val popWrapper = DialogPopWrapper()
        popWrapper.show(popInfo)
    }

    /** The page's own event (e.g. "view"), with no target or payload. */
    fun logPageView(action: String) {
        trackSettingToggle(operation = action)
    }

    /**
     * Sends one event under the system-settings page type; targetType and data are optional, and
     * data is serialized to a JSON tree only when non-null.
     */
    fun trackSettingToggle(targetType: String? = null, operation: String, data: SettingsTrackInfo? = null) {
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_system_settings",
            targetType = targetType,
            operation = operation,
            data = data?.toJsonTree()
        )
    }
}
