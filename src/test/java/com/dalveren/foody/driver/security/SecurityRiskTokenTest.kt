package com.dalveren.foody.driver.security

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import stubs.backend.SecurityEndpoints

/** The privacy reminder's accept starts the security SDK, whose signed risk report reaches the server. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SecurityRiskTokenTest {

    @Test
    fun acceptingTheReminderSendsTheRiskReport() {
        val device = Device.boot().launch()
        try {
            device.waitMs(3000)
            device.back() // the notification prompt over the login page
            device.click("location_requirement_agree")
            device.permit(true)
            val reports = SecurityEndpoints.of(device.backend).reports
            val deadline = System.currentTimeMillis() + 20_000
            while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
                device.waitMs(200)
            }
            assertEquals("2001", reports.first().get("app_id").asString)
        } finally {
            device.backend.stop()
        }
    }
}
