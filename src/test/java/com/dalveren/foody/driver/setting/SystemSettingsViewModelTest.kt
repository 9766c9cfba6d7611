package com.dalveren.foody.driver.setting

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import appstate.AppContextHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings
import android.provider.Settings
import com.dalveren.android.background.BackgroundPopupManager
import org.junit.Assert.assertTrue

/**
 * The system settings switches' state: camera, album and "display over other apps" follow what the
 * app holds; turning the camera switch on asks for the camera, and the switch shows the grant once
 * the answer comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SystemSettingsViewModelTest {

    @Test
    fun switchesFollowPermissionsAndCameraSwitchAsksForCamera() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowSettings.setCanDrawOverlays(false)
        val viewModel = SystemSettingsViewModel()

        viewModel.refreshPermissionStates(activity)
        assertEquals(false, viewModel.cameraAuthorizedLiveData.value)
        assertEquals(false, viewModel.albumAuthorizedLiveData.value)
        assertEquals(false, viewModel.backgroundPopupEnabledLiveData.value)

        viewModel.onClickedCameraSwitch(activity, true)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowSettings.setCanDrawOverlays(true)
        viewModel.onRequestPermissionsResult(
            activity, request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED)
        )
        assertEquals(true, viewModel.cameraAuthorizedLiveData.value)
        assertEquals(true, viewModel.backgroundPopupEnabledLiveData.value)
    }

    @Test
    fun overlayRequestOpensThisAppsOverlaySettings() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(BackgroundPopupManager.requestPermission(activity))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.action)
        assertEquals("package:" + activity.packageName, started.dataString)
    }
}
