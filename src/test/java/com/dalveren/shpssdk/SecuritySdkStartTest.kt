package com.dalveren.shpssdk

import android.app.Application
import android.os.Looper
import android.util.Base64
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.init.named.HttpConfig
import app.init.tasks.SecuritySdkInitTask
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.ConfigInitTask
import com.dalveren.foody.driver.security.SecuritySDK
import com.tencent.mmkv.MMKV
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.SecurityEndpoints
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The security SDK started by the app's init task: its collectors' report reaches the backend
 * stand-in with the risk token request, and the key exchange's first payload carries its token.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class SecuritySdkStartTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        backend = Backend.start()
        GlobalConfig.urlMock = backend.baseUrl()
        GlobalConfig.showReminder = false
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        backend.state.configs["security_init_enable"] = true
        val done = CountDownLatch(1)
        val observer = object : ConfigErrorCallback {
            override fun onSuccess() = done.countDown()
            override fun onError(code: Int, msg: String?) = done.countDown()
        }
        ConfigHolder.appConfigManager.addObserver(observer)
        ConfigInitTask.run()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        ConfigHolder.appConfigManager.removeObserver(observer)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun initUploadsTheCollectedReportAndStartsTheKeyExchange() {
        SecuritySdkInitTask().run()
        val reports = SecurityEndpoints.of(backend).reports
        val deadline = System.currentTimeMillis() + 20_000
        while (reports.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(1, reports.size)
        val report = reports[0]
        assertEquals("2001", report.get("app_id").asString)
        // 4152: the device collector's parameter bags (brand, model... from the device).
        val bags = report.getAsJsonObject("report").getAsJsonArray("4152")
        assertTrue(bags.any { it.asJsonObject.has("model") })
        assertTrue(report.get("sign").asString.isNotEmpty())

        val payload = SecuritySDK.initSoftToken("session-1")!!
        val fields = JSONObject(String(Base64.decode(payload, Base64.NO_WRAP)))
        assertEquals(3, fields.length())
        val token = SHPSSDK.getInstance().getRiskToken(RuntimeEnvironment.getApplication())
        assertTrue(fields.keys().asSequence().any { fields.opt(it) == token })
    }
}
