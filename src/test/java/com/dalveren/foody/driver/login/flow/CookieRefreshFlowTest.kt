package com.dalveren.foody.driver.login.flow

import android.app.Application
import app.services.SpearServiceLoader
import app.startup.tasks.NetworkInitTask
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import start.AppRunner
import stubs.backend.Backend

/** The login's cookie refresh (api/v4/client/refresh): a logged-in driver's cookie jar gets the new session cookie. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class CookieRefreshFlowTest {

    private val backend = Backend.start()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        NetworkInitTask.run() // the app's HTTP client, with its cookie jar
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aLoggedInDriverGetsANewSessionCookie() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        ShadowLooper.idleMainLooper() // the cookie is written on the main thread

        val flow = runBlocking { CookieRefreshFlow().awaitResult() }

        assertEquals(CookieRefreshFlow.ErrCode.OK.value, flow.value)
        val cookies = SpearServiceLoader.getService(INetworkService::class.java)!!.getCookieString(GlobalConfig.apiBaseUrl)
        assertTrue(cookies.toString(), cookies.any { it.contains("session=") })
    }

    @Test
    fun withoutALoginTheRefreshIsRefusedWithItsStatus() {
        val flow = runBlocking { CookieRefreshFlow().awaitResult() }
        assertEquals(401, flow.value)
    }
}
