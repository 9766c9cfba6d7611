package com.dalveren.foody.driver.abtest

import com.dalveren.foody.driver.abtest.abt.AbTestManager
import com.dalveren.foody.driver.global.globalcheck.gps.GpsAbConfig
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import stubs.backend.AbTestEndpoints

/** The A/B answer the start's AbTestInitTask fetches is the v2 config that the GPS pop switch reads. */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AbTestV2ConfigTest {

    @Test
    fun theFetchedAnswerIsTheV2ConfigOfTheGpsPopSwitch() {
        val device = Device.boot { backend ->
            AbTestEndpoints.configs(backend)["geoConfigMap"] = JsonParser.parseString("{\"geo\":{\"7\":1}}")
        }
        try {
            val deadline = System.currentTimeMillis() + 10_000
            while (AbTestManager.getV2Config() == null && System.currentTimeMillis() < deadline) {
                device.waitMs(100)
            }
            val config = Gson().fromJson(AbTestManager.getV2Config(), GpsAbConfig::class.java)
            assertEquals(1, config.geoConfigMap.geo[7])
        } finally {
            device.backend.stop()
        }
    }
}
