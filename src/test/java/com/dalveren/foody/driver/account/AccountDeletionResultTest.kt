package com.dalveren.foody.driver.account

import android.Manifest
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import start.Platform
import stubs.backend.AccountEndpoints

/**
 * A logged-in driver with no order in progress deletes the account from the deletion page (opened
 * from My account): the result page it opens, with its result code, says the request was submitted.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AccountDeletionResultTest {

    @Test
    fun aDeletionWithNoOrderInProgressShowsTheRequestSubmitted() {
        var driverId = 0L
        val device = Device.boot { backend ->
            val driver = backend.state.addDriver("0812000033", "secret")
            driverId = driver.id
            Platform.keepLogin(backend, driver)
        }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        try {
            device.launch()
            device.waitMs(14000)
            // My account's page opens the deletion page through its openExternalLink bridge
            device.click("drawer_menu_setting")
            device.click("setting_my_account")
            device.waitMs(2000)
            device.web("openExternalLink", """{"url":"foodyid://driver/n/driver/account_deletion"}""")
            device.waitMs(2000)
            device.click("cb_confirm")
            device.click("btn_confirm")
            device.waitMs(2000)
            device.click("positive")
            device.waitMs(2000)
            assertEquals(listOf(driverId), AccountEndpoints.of(device.backend).deleted)
            assertTrue(device.screen(), device.screen().contains("Request Submitted"))
        } finally {
            device.backend.stop()
        }
    }
}
