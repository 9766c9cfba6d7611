package com.dalveren.foody.driver.ui.menu

import android.Manifest
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import start.Platform
import stubs.backend.LoginEndpoints

/**
 * A logged-in, checked-in driver's drawer on Main: the check-in switch's tap checks out
 * (api/driver/checkout) and takes the auto-accept row off the drawer; the switch follows the status
 * fetched after it, so the next tap checks in and the row is back.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DrawerCheckInTest {

    @Test
    fun theSwitchChecksOutThenIn() {
        var driverId = 0L
        val device = Device.boot { backend ->
            val driver = backend.state.addDriver("0812000026", "secret")
            driverId = driver.id
            Platform.keepLogin(backend, driver)
        }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        try {
            device.launch()
            device.waitMs(14000)
            val workStatus = LoginEndpoints.of(device.backend).workStatus
            device.call("DrawerSideBar.openDrawerSideBar", "[]")
            device.screenshot("drawer-checkin-test") // the frames that slide the drawer in
            device.waitMs(1000)
            device.screenshot("drawer-checkin-test")
            device.click("fl_check_in")
            device.waitMs(2000)
            assertEquals(1, workStatus[driverId])
            // checked out: the drawer shows no auto-accept row (its title and switch are in it)
            assertFalse(device.screen(), device.screen().contains("Auto-accept orders"))
            device.click("fl_check_in")
            device.waitMs(3000)
            assertEquals(2, workStatus[driverId])
            assertTrue(device.screen(), device.screen().contains("Auto-accept orders"))
        } finally {
            device.backend.stop()
        }
    }
}
