package com.dalveren.shopeetracker.config

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.bimodel.TrackingMeta
import com.dalveren.shopeetracker.eventhandler.EventSendScheduler
import com.dalveren.shopeetracker.manager.ExecutorsManager
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.TrackerEndpoints

/**
 * The tracker's remote config: fetched from the backend stand-in, flattened to the app's locale
 * (else "default") and applied to the event types' sending rules and the send schedule.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class TrackerConfigTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun fetchedConfigTakesTheLocalesValues() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        ShopeeTracker.initialize(ShopeeTracker.Builder(app).setEnabled(true))
        ShopeeTracker.getInstance().setTrackingMetaFunction { TrackingMeta().apply { locale = "ID" } }
        val endpoints = TrackerEndpoints.of(backend)
        endpoints.config.add(
            "ubt_v4_strategy",
            JsonParser.parseString(
                "{\"default\":{\"threshold\":10,\"upload_interval\":30},\"ID\":{\"threshold\":3,\"upload_interval\":15,\"should_upload\":false}}"
            )
        )

        ConfigManager.set(backend.baseUrl() + "track_config/config_v2.json")
        ConfigManager.asyncRequestTrackerConfig()
        val deadline = System.currentTimeMillis() + 10_000
        while (ConfigManager.configInstance.globalPeriod == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // The config is set at the start of the callback, which runs on the single network thread.
        ExecutorsManager.getNetworkService().submit {}.get()

        assertEquals(1, endpoints.configRequests.get())
        assertEquals(60, EventSendScheduler.periodSeconds)
        val ubt = EventTypeStrategyManager.dic[6]!!
        assertEquals(3, ubt.threshold)
        assertEquals(15, ubt.interval)
        assertFalse(ubt.shouldUpload)
        // Asked again within the fetch period: no second request.
        ConfigManager.asyncRequestTrackerConfig()
        Thread.sleep(300)
        assertEquals(1, endpoints.configRequests.get())
    }
}
