package com.ixbevo.network.gateway

import android.app.Application
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.ShopeePayBaseSDK as PayBaseSdk
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.PayGatewayEndpoints

/**
 * The pay SDK's start as the app wires it (its base SDK with the app's modules, the gateway client
 * as the network client, the token center with the SPW token provider), its gateway pointed at the
 * backend stand-in: the SPW token is traded for the driver's login token through the gateway.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class PaySdkStartTest {

    /** The gateway environment of the stand-in, registered beside the region's own. */
    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        PayBaseSdk.init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theSpwTokenIsTradedForTheLoginTokenOnce() {
        val driver = backend.state.addDriver("0812345", "secret")
        val loginToken = backend.state.issueToken(driver)
        LoginRepository.updateTobToken(loginToken, driver.id)

        val result = AuthCenter.instance.requestToken()

        assertTrue(result.toString(), result.isSuccess())
        val gateway = PayGatewayEndpoints.gateway(backend)
        assertEquals(driver.id, gateway.driverFor(result.tokenInfo!!.accessToken))
        assertEquals(loginToken, logins(gateway).single().data.get(PayGatewayEndpoints.LOGIN_TOKEN).asString)
        // a valid token is answered from the cache, without another login
        assertEquals(result.tokenInfo!!.accessToken, AuthCenter.instance.requestToken().tokenInfo!!.accessToken)
        assertEquals(1, logins(gateway).size)
    }

    @Test
    fun anUnknownLoginTokenIsRefusedAfterOneRetry() {
        LoginRepository.updateTobToken("not-a-login-token", 7L)

        val result = AuthCenter.instance.requestToken()

        assertFalse(result.isSuccess())
        assertEquals(100004, result.code)
        val tried = logins(PayGatewayEndpoints.gateway(backend)).map { it.data.get(PayGatewayEndpoints.LOGIN_TOKEN).asString }
        assertEquals(listOf("not-a-login-token", "not-a-login-token"), tried)
    }

    /** The gateway's SPW logins (the SDK's start also runs the key exchange in the background). */
    private fun logins(gateway: PayGatewayEndpoints.Gateway) = gateway.calls.filter { it.path.endsWith("spw/login") }
}
