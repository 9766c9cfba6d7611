package com.dalveren.shpssdk.ntp

import android.app.Application
import com.dalveren.shpssdk.ApiClient
import com.dalveren.shpssdk.device.config.CacheSettings
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.SecurityEndpoints
import kotlin.math.abs

/** The SDK's clock sync asks the time server its settings name and moves its clock by the answer. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class NtpSyncTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        SecurityEndpoints.setNtpOffsetMs(0)
        backend.stop()
    }

    @Test
    fun syncTakesTheServersClock() {
        assertTrue(SecurityEndpoints.timeServerRunning())
        SecurityEndpoints.setNtpOffsetMs(90_000)
        NtpSyncService.getInstance().setConfig(
            CacheSettings.Builder().setHosts(arrayOf("127.0.0.1")).setTimeoutMs(2000).setRetryCount(0).build()
        )
        val deadline = System.currentTimeMillis() + 15_000
        while (abs(NtpManager.getTimeOffset() - 90_000) > 2_000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
        }
        assertTrue(abs(NtpManager.getTimeOffset() - 90_000) <= 2_000)
        // The core gets the offset too (code 64).
        assertTrue(abs(ApiClient.valueOf(64).toLong() - 90_000) <= 2_000)
    }
}
