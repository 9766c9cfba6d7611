package com.dalveren.foody.driver.global.init.tasks

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.protocol.action.NotiCode
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.Backend
import stubs.backend.NetworkEndpoints
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * CoreServerInitTask opens the
 * TCP link to the server the remote config names, and a PN notification pushed on it is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreServerInitTaskTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        CoreServer.disconnect()
        backend.stop()
    }

    @Test
    fun linksToTheCoreServerAndShowsItsPushes() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        val loaded = CountDownLatch(1)
        ConfigHolder.appConfigManager.addObserver(object : ConfigErrorCallback {
            override fun onSuccess() = loaded.countDown()
            override fun onError(code: Int, msg: String?) = loaded.countDown()
        })
        ConfigInitTask.run()
        assertTrue(loaded.await(10, TimeUnit.SECONDS))

        CoreServerInitTask().run()
        val tcp = NetworkEndpoints.tcp(backend)
        repeat(250) {
            if (tcp.connectedClients() == 0) Thread.sleep(20)
        }
        assertEquals(1, tcp.connectedClients())

        tcp.push(NotiCode.PN_SYSTEM_MESSAGE.value, null, "Shift", "Your shift starts soon")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        repeat(250) {
            ShadowLooper.idleMainLooper()
            if (shadowOf(manager).allNotifications.isEmpty()) Thread.sleep(20)
        }
        assertEquals(1, shadowOf(manager).allNotifications.size)
    }
}
