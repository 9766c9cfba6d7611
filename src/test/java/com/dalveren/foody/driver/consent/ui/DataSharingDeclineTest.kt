package com.dalveren.foody.driver.consent.ui

import android.Manifest
import com.google.firebase.crashlytics.FirebaseCrashlytics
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
import stubs.backend.MainActEndpoints

/**
 * The consent pages opened by the app's deep link (foody://driver/n/driver/consent_acquire) for a driver who replied to
 * none: terms and privacy agreed, the data sharing page's decline, confirmed, rejects the marketing and
 * affiliates consents (api/driver/consents/-/action/reject). The login's consent pre-fetch finds the data sharing
 * consent's asset (consent/data_sharing.txt), so it reports no consent as failing to load.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DataSharingDeclineTest {

    @Test
    fun declineRejectsTheDataSharingConsents() {
        var driverId = 0L
        val device = Device.boot { backend ->
            val driver = backend.state.addDriver("0812000027", "secret")
            driverId = driver.id
            Platform.keepLogin(backend, driver)
        }
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
        try {
            device.launch()
            device.waitMs(14000)
            val recorded = FirebaseCrashlytics.getInstance().recordedExceptions
            assertTrue(recorded.none { it.message.orEmpty().startsWith("Assets File for consent") })
            device.open("foody://driver/n/driver/consent_acquire")
            device.waitMs(2000)
            repeat(2) {
                device.click("checkBox")
                device.click("agreeButton")
                device.waitMs(2000)
            }
            device.click("decline_text")
            device.waitMs(1000)
            device.click("Confirm")
            device.waitMs(2000)
            val replies = MainActEndpoints.of(device.backend).consentReplies[driverId]!!
            assertEquals(mapOf("100006" to 1, "100001" to 1, "100004" to 2, "100005" to 2), replies.toMap())
        } finally {
            device.backend.stop()
        }
    }
}
