package com.dalveren.foody.driver.global.config

import android.app.Application
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.init.tasks.SecuritySdkInitTask
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.ConfigInitTask
import com.dalveren.foody.driver.security.SecuritySDK
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.Response
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The start's remote config: ConfigInitTask asks the backend stand-in (api/driver/configs) and the
 * callers then read typed values from ConfigHolder's AppConfigManager; a bad or empty reply leaves
 * the config in use alone.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class ConfigInitTaskTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        backend = Backend.start()
        GlobalConfig.urlMock = backend.baseUrl()
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** Runs ConfigInitTask and waits for its answer; true when the config was taken. */
    private fun fetch(): Boolean {
        val done = CountDownLatch(1)
        var ok = false
        val observer = object : ConfigErrorCallback {
            override fun onSuccess() {
                ok = true
                done.countDown()
            }

            override fun onError(code: Int, msg: String?) = done.countDown()
        }
        ConfigHolder.appConfigManager.addObserver(observer)
        ConfigInitTask.run()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        ConfigHolder.appConfigManager.removeObserver(observer)
        return ok
    }

    @Test
    fun fetchesTheConfigAndCallersReadItTyped() {
        backend.state.configs["security_init_enable"] = false
        backend.state.configs["push_ping_internal"] = 30
        backend.state.configs["host_whitelist"] = listOf("help.example")
        backend.state.configs["thread_pool_monitor"] = mapOf("monitor_interval_millis" to 5000)

        assertTrue(fetch())

        val config = ConfigHolder.appConfigManager.getAppGlobalConfig()
        assertFalse(config.securityInitEnable)
        assertEquals(30L, config.pushPingInternal)
        assertEquals(listOf("help.example"), config.hostWhitelist)
        assertEquals(5000L, config.threadPoolMonitorConfig.monitorIntervalMillis)
        // keys the server left out keep their defaults
        assertEquals(600L, config.chatTextMaxLength)
        assertTrue(backend.state.requests.any { it.startsWith("GET /api/driver/configs") })
        // the next start restores the cached reply before asking again
        assertEquals(30L, AppConfigManager().getAppGlobalConfig().pushPingInternal)
    }

    @Test
    fun aBadOrEmptyReplyKeepsTheConfigInUse() {
        val before = ConfigHolder.appConfigManager.getAppGlobalConfig()

        backend.state.configs["push_ping_internal"] = "soon"
        assertFalse(fetch())
        assertEquals(before, ConfigHolder.appConfigManager.getAppGlobalConfig())

        backend.route("GET", "api/driver/configs") { Response.ok(null) }
        assertFalse(fetch())
        assertEquals(before, ConfigHolder.appConfigManager.getAppGlobalConfig())
    }

    @Test
    fun securitySdkStartsOnlyOnceTheRemoteSwitchIsOpen() {
        GlobalConfig.showReminder = false

        backend.state.configs["security_init_enable"] = false
        assertTrue(fetch())
        SecuritySdkInitTask().run()
        assertNull(SecuritySDK.getDeviceFingerPrint())

        backend.state.configs["security_init_enable"] = true
        assertTrue(fetch())
        SecuritySdkInitTask().run()
        assertNotNull(SecuritySDK.getDeviceFingerPrint())
    }
}
