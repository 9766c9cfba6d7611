package com.dalveren.foody.driver.livechat

import android.app.Application
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import bridge.provider.TokenProvider
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.sz.livechat.addon.http.GetTokenResponse
import com.tencent.mmkv.MMKV
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.LiveChatEndpoints

/** The live chat's access token: fetched from the server through the app's network service and handed to the SDK's callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveChatGetTokenProviderTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        GlobalConfig.urlMock = backend.baseUrl()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun theServersTokenReachesTheCallback() {
        val done = CountDownLatch(1)
        var received: GetTokenResponse? = null
        var failed = false
        LiveChatGetTokenProvider().requestToken(object : TokenProvider.TokenCallback {
            override fun onTokenReceived(token: GetTokenResponse?) {
                received = token
                done.countDown()
            }

            override fun onTokenFailed(error: GetTokenResponse?) {
                failed = true
                done.countDown()
            }
        })

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertEquals(false, failed)
        assertEquals(LiveChatEndpoints.issuedTokens(backend).single(), received!!.mData!!.mAccessToken)
        assertEquals(LiveChatEndpoints.TOKEN_TTL_SECONDS, received!!.mData!!.mMaxTtl)
    }
}
