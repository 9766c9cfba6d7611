package com.dalveren.foody.driver.user

import android.Manifest
import driver.detail.DriverTierLevel
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import prefs.Result2
import start.AppRunner
import start.Device
import start.Platform

/**
 * A logged-in start: Main's profile answer starts the tier fetch for the driver's area (is-show-tier,
 * then the level configs for the profile's tier level).
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TierFetchTest {

    private fun start(tierLevel: Long, area: String): Device {
        val device = Device.boot { backend ->
            val driver = backend.state.addDriver("0812000024", "secret")
            driver.profile["tier_level"] = tierLevel
            driver.profile["area_id"] = area
            Platform.keepLogin(backend, driver)
        }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        device.launch()
        device.waitMs(14000)
        return device
    }

    @Test
    fun theDriversTierLevelComesFromTheAreasConfigs() {
        val device = start(2, "1")
        try {
            assertEquals(Result2.Success(true), UserManager.tierEntranceLiveData().value)
            val level = UserManager.tierLevelLiveData().value
            assertTrue(level.toString(), level is Result2.Success)
            assertEquals("Gold", ((level as Result2.Success<DriverTierLevel>).data).name)
        } finally {
            device.backend.stop()
        }
    }
}
