package heartbeat

import android.app.Application
import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.app.network.CoreServer
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.CoreServerInitTask
import com.dalveren.foody.driver.global.init.tasks.ConfigInitTask
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.NetworkEndpoints
import stubs.backend.TcpServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The TCP link's heartbeat: once CoreServerInitTask has connected the link, a ping goes out 5 s later and then every
 * `tcp_ping_internal_in_seconds` of the remote config, until the link is dropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartbeatSchedulerTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        CoreServer.disconnect()
        backend.stop()
    }

    @Test
    fun pingsTheLinkAtTheConfiguredIntervalWhileConnected() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        @Suppress("UNCHECKED_CAST")
        (backend.state.configs["core_server"] as MutableMap<String, Any>)["tcp_ping_internal_in_seconds"] = 1
        val loaded = CountDownLatch(1)
        ConfigHolder.appConfigManager.addObserver(object : ConfigErrorCallback {
            override fun onSuccess() = loaded.countDown()
            override fun onError(code: Int, msg: String?) = loaded.countDown()
        })
        ConfigInitTask.run()
        assertTrue(loaded.await(10, TimeUnit.SECONDS))

        CoreServerInitTask().run()
        val tcp = NetworkEndpoints.tcp(backend)
        fun pings() = tcp.received.count { it.command == TcpServer.HEARTBEAT }
        val deadline = System.currentTimeMillis() + 10_000
        while (pings() < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue("pings: ${pings()}", pings() >= 2)

        CoreServer.disconnect()
        val afterDrop = pings()
        Thread.sleep(1500)
        assertEquals(afterDrop, pings())
    }
}
