package com.dalveren.foody.driver.apm.network

import app.services.SpearServiceLoader
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.test.network.DebugHttpRequestLogs
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device

/**
 * The network monitor on the app's HTTP clients (NetworkMetricsEventListener on each call of the
 * network service's clients): each finished or failed request leaves its record (NetworkMetricsReporter).
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NetworkMetricsTest {

    @Test
    fun eachRequestOfTheAppsClientsIsRecorded() {
        val device = Device.boot()
        val base = device.backend.baseUrl()
        val client = SpearServiceLoader.getService(INetworkService::class.java)!!.getRetrofitClient(base).callFactory()
        try {
            client.newCall(Request.Builder().url(base + "api/driver/timestamp").build()).execute().close()
            val ok = awaitRecord("api/driver/timestamp")
            assertEquals(200, ok.statusCode)
            assertEquals("127.0.0.1", ok.serverIp)

        } finally {
            device.backend.stop()
        }
        // the server is gone: the call fails, with its error code recorded
        runCatching { client.newCall(Request.Builder().url(base + "api/driver/status").build()).execute() }
        assertNotEquals(0, awaitRecord("api/driver/status").errorCode)
    }

    private fun awaitRecord(path: String): metrics.HttpLogRecord {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            DebugHttpRequestLogs.getLogs().firstOrNull { it.url.contains(path) }?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no record of $path in " + DebugHttpRequestLogs.getLogs())
    }
}
