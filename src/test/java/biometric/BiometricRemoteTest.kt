package biometric

import android.app.Application
import android.os.Looper
import app.crypto.CryptoFacade
import app.gateway.EncryptManager
import app.gateway.GatewayCryptoCallback
import app.gateway2.Callback2
import app.password2.PasswordCore
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.auth.auth.model.param.AuthRequest
import com.dalveren.dalnezo.auth.auth.model.param.AuthResponse
import com.dalveren.dalnezo.auth.biometric.model.param.GetUserAuthMethodResult
import com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricRequest
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.ShopeePayBaseSDK as PayBaseSdk
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.PayGatewayEndpoints

/**
 * The pay SDK's PIN and biometric auth calls (BiometricRemote) through the started SDK's gateway
 * client: each carries the SPW token the token interceptor fetched; a PIN check gives the auth code
 * that turns biometrics on, and the auth methods follow on and off.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class BiometricRemoteTest {

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    /** The outcome a gateway callback delivered on the main thread. */
    private class Outcome<T> : Callback2<T> {
        var data: T? = null
        var code: Int? = null
        var done = false
        override fun onSuccess(response: T) {
            data = response
            done = true
        }

        override fun onError(errorCode: Int, errorMsg: String?, errorData: String?) {
            code = errorCode
            done = true
        }

        fun await(): Outcome<T> {
            val end = System.currentTimeMillis() + 10_000
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            return this
        }
    }

    private lateinit var backend: Backend
    private var driverId = 0L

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
        val driver = backend.state.addDriver("0812345", "secret")
        driverId = driver.id
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        // the key exchange on the local gateway, then the driver's PIN as the gateway opens it
        EncryptManager.getInstance().ensureInitialized()
        CryptoFacade.exchangeKey(GatewayCryptoCallback())
        PayGatewayEndpoints.gateway(backend).pins[driver.id] =
            PayGatewayEndpoints.openPin(PayGatewayEndpoints.gateway(backend), PasswordCore().encryptPin("135790"))
    }

    @After
    fun tearDown() = backend.stop()

    private fun pinAuth(pin: String): Outcome<AuthResponse> {
        val request = AuthRequest()
        request.scenario = "bio_open"
        request.auth_method = 1
        request.auth_key = PasswordCore().encryptPin(pin)
        return Outcome<AuthResponse>().also { BiometricRemote().verifyAuth(request, it) }.await()
    }

    private fun methods() =
        Outcome<GetUserAuthMethodResult>().also { BiometricRemote().getUserAuthMethod(it) }.await().data!!.auth_methods

    @Test
    fun aPinCheckOpensBiometricsWhichCloseAgain() {
        val auth = pinAuth("135790")
        val code = auth.data!!.auth_code
        assertNotNull(code)
        val gateway = PayGatewayEndpoints.gateway(backend)
        // the token interceptor fetched the SPW token first and sent it with the PIN check
        val pinCall = gateway.calls.last { it.path.endsWith("pin/auth") }
        assertEquals(driverId, gateway.driverFor(pinCall.token))

        val open = OpenBiometricRequest()
        open.auth_code = code
        open.public_key = "device-public-key"
        val opened = Outcome<com.dalveren.dalnezo.auth.biometric.model.param.OpenBiometricResponse>()
        BiometricRemote().openBiometric(open, opened)
        assertNotNull(opened.await().data)
        assertEquals(listOf(1, 2), methods())

        val closed = Outcome<com.dalveren.dalnezo.auth.biometric.model.param.CloseBiometricResponse>()
        BiometricRemote().closeBiometric(closed)
        assertNotNull(closed.await().data)
        assertEquals(listOf(1), methods())
    }

    @Test
    fun aWrongPinIsRefused() {
        val auth = pinAuth("000000")
        assertEquals(100030, auth.code)
    }
}
