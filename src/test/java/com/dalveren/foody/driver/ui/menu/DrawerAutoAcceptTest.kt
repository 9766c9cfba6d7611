package com.dalveren.foody.driver.ui.menu

import android.Manifest
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import start.Platform
import stubs.backend.DriverScreensEndpoints

/**
 * A logged-in, checked-in driver's drawer on Main: a tap on the auto-accept row turns auto-accept on
 * (api/driver/auto-take) while it is off, and off again (manual-take) while it is on.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DrawerAutoAcceptTest {

    @Test
    fun theAutoAcceptRowTurnsTheModeOverFromItsState() {
        var driverId = 0L
        val device = Device.boot { backend ->
            val driver = backend.state.addDriver("0812000025", "secret")
            driverId = driver.id
            Platform.keepLogin(backend, driver)
        }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        try {
            device.launch()
            device.waitMs(14000)
            val modes = DriverScreensEndpoints.of(device.backend).autoAccept
            device.click("fl_auto_accept")
            device.waitMs(2000)
            assertEquals(true, modes[driverId])
            device.waitMs(1000)
            device.click("fl_auto_accept")
            device.waitMs(2000)
            assertEquals(false, modes[driverId])
        } finally {
            device.backend.stop()
        }
    }
}
