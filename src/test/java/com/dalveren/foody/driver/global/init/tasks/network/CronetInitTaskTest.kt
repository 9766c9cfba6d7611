package com.dalveren.foody.driver.global.init.tasks.network

import android.app.Application
import app.services.SpearServiceLoader
import app.startup.tasks.NetworkInitTask
import appstate.AppContextHolder
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.network.service.INetworkService
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.foody.driver.global.GlobalConfig
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import prefs.MmkvPrefsCache
import start.AppRunner
import stubs.backend.Backend
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The start's Cronet: with the remote config kept from the last fetch naming the api host (a logged-in driver inside
 * its rollout), CronetInitTask starts the engine, the HTTP client NetworkInitTask builds sends that host's requests
 * through Cronet's interceptors and engine (the OkHttp-backed stand-in), and their metrics reach the listeners.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class CronetInitTaskTest {

    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun withItsConfigTheApiGoesThroughCronet() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        MmkvPrefsCache.getPreferences("App_Config").edit().putString(
            "Config_Json_String", """{"cronet":{"cronetGrayscalePercent":100,"cronetHosts":["127.0.0.1"]}}"""
        ).apply()
        MmkvPrefsCache.getPreferences("login").edit().putLong("user_id", 1001L).apply()

        CronetInitTask().run()
        NetworkInitTask.run()
        val cronet = SpearServiceLoader.getService(ICronetService::class.java)!!
        assertTrue(cronet.cronetInited())

        val finished = LinkedBlockingQueue<String>()
        cronet.registerCronetEventListener(object : CronetEventListener {
            override fun onRequestFinished(jsonMetrics: String) {
                finished.add(jsonMetrics)
            }
        })
        SpearServiceLoader.getService(INetworkService::class.java)!!
            .doGet(backend.baseUrl() + "api/driver/timestamp")!!.use {
                assertEquals(200, it.code)
                assertTrue(it.body!!.string().contains("\"code\""))
            }
        val metrics = JSONObject(finished.poll(10, TimeUnit.SECONDS)!!)
        assertEquals("Cronet", metrics.getString("networkFramework"))
        assertEquals(200, metrics.getInt("statusCode"))
        assertTrue(metrics.getString("requestURL").endsWith("api/driver/timestamp"))
        assertEquals("127.0.0.1", metrics.getString("remoteIP"))
    }
}
