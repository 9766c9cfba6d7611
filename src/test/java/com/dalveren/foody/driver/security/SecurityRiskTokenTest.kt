package com.dalveren.foody.driver.security

import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import stubs.backend.SecurityEndpoints

/** The privacy reminder's accept starts the security SDK; its risk token is kept as the device fingerprint. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SecurityRiskTokenTest {

    @Test
    fun acceptingTheReminderKeepsTheRiskTokenAsTheFingerprint() {
        val device = Device.boot().launch()
        try {
            device.waitMs(3000)
            device.back() // the notification prompt over the login page
            device.click("location_requirement_agree")
            device.permit(true)
            val store = MMKV.mmkvWithID("information_config", MMKV.MULTI_PROCESS_MODE)
            val deadline = System.currentTimeMillis() + 20_000
            while (store.decodeString("device_fingerprint") == null && System.currentTimeMillis() < deadline) {
                device.waitMs(200)
            }
            assertEquals(SecurityEndpoints.of(device.backend).issuedTokens.first(), store.decodeString("device_fingerprint"))
        } finally {
            device.backend.stop()
        }
    }
}
