package com.dalveren.shopeetracker.duration

import android.app.Application
import android.os.SystemClock
import app.receiver.PatronusEndpoints
import appstate.AppContextHolder
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.hamster.tracker.TrackerEnvType
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.duration.model.PageEndModel
import com.dalveren.shopeetracker.duration.model.PageStartModel
import com.dalveren.shopeetracker.duration.model.SectionHiddenModel
import com.dalveren.shopeetracker.duration.model.SectionShowModel
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import hamster.tracker.HamsterTracker
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ReportEndpoints
import tracker.TrackerUrls
import tracking.TrackerConfig

/** A page's and a section's time on screen reach the tracking server as stay events with their durations. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class DurationManagerTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        backend = Backend.start()
        TrackerUrls.trackUrlOverride = backend.baseUrl() + "v4/tr"
        PatronusEndpoints.baseUrl = backend.baseUrl()
        ReportEndpoints.RECEIVED.clear()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun received(vararg parts: String) =
        ReportEndpoints.bodies("v4/tr").any { body -> parts.all { body.contains(it) } }

    @Test
    fun aPageAndItsSectionAreSentWithTheirTimeOnScreen() {
        HamsterTracker.init(RuntimeEnvironment.getApplication(), object : TrackerConfig {
            override val envType = TrackerEnvType.TEST
            override val bizCode = 17
            override val securityToken: String? = null
            override val abTestVersion = ""
            override fun getExpData(key: String) = AbtestExperimentsData()
        }, ApmParams("ID", "ID", "1001", "device-1", null, null, null))
        ShopeeTracker.getInstance().setForeground(true)

        DurationManager.trackPageStart(PageStartModel("order_detail", targetType = "order_page"))
        SystemClock.sleep(1000)
        DurationManager.trackSectionShow(SectionShowModel("order_detail", positionId = "map_card"))
        SystemClock.sleep(500)
        DurationManager.trackSectionHidden(SectionHiddenModel("order_detail", positionId = "map_card"))
        SystemClock.sleep(500)
        DurationManager.trackPageEnd(PageEndModel("order_detail"))

        val deadline = System.currentTimeMillis() + 10_000
        while (!(received("stay_view", "2000") && received("stay_impression", "500")) &&
            System.currentTimeMillis() < deadline
        ) {
            Thread.sleep(50)
        }
        assertTrue(ReportEndpoints.bodies("v4/tr").toString(), received("stay_view", "order_page", "2000"))
        assertTrue(received("stay_impression", "map_card", "500"))
    }
}
