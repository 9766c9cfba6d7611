package com.dalveren.foody.driver.user

import android.Manifest
import com.dalveren.protocol.action.Notification
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import prefs.Result2
import start.AppRunner
import start.Device
import start.Platform
import stubs.backend.NetworkEndpoints

/**
 * The multiple-login notice's OK on Main logs out: the driver's profile is cleared (a fetch after
 * it only fails) while Main's UserViewModel observes the status (its maps once null-checked the
 * cleared values: applyBizError, made public by the companion object above it, and the profile's
 * `it`; so did RNEventEmitter's check-in status observer; the NPE stopped the clearing, and the
 * tier level cleared after the status was kept).
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogoutClearsUserDataTest {

    @Test
    fun theNoticesLogoutClearsTheDriversData() {
        val device = Device.boot { backend -> Platform.keepLogin(backend, backend.state.addDriver("0812345", "secret")) }
        try {
            shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
            device.launch()
            device.waitMs(14000)
            assertNotNull(UserManager.profileLiveData().value)
            NetworkEndpoints.tcp(device.backend).push(Notification.Builder().task_name("logout").noticode(3))
            device.waitMs(2000)
            device.click("positive")
            device.waitMs(3000)
            assertFalse(UserManager.profileLiveData().value is Result2.Success<*>)
            assertNull(UserManager.tierLevelLiveData().value)
        } finally {
            device.backend.stop()
        }
    }
}
