package liveness2

import android.app.Application
import android.os.Looper
import app.gateway2.Callback2
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.livenesscheck.bean.GetLivenessCtrlInfoResponse
import com.dalveren.dalnezo.livenesscheck.bean.ReportLivenessResultResponse
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.ShopeePayBaseSDK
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.LivenessEndpoints

/**
 * The liveness check's requests (LivenessApi) through the started pay SDK's gateway: a result is
 * reported for the driver whose SPW token the call carries; failed checks are answered with a retry
 * popup until the last attempt locks the check, whose control info then counts down.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LivenessApiTest {

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    /** What a callback got on the main thread. */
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
        ShopeePayBaseSDK.init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
        val driver = backend.state.addDriver("0812345", "secret")
        driverId = driver.id
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
    }

    @After
    fun tearDown() = backend.stop()

    private fun report(result: Int) =
        Outcome<ReportLivenessResultResponse>().also { LivenessApi().reportResult(result, it) }.await().data!!

    @Test
    fun aPassedCheckIsReportedForTheDriver() {
        assertFalse(report(0).isShowPopup)
        val reported = LivenessEndpoints.of(backend).reports.single()
        assertEquals(driverId, reported.driverId)
        assertEquals(0, reported.result)
    }

    @Test
    fun failedChecksAskForARetryUntilTheLastLocksTheCheck() {
        val first = report(3)
        assertTrue(first.isShowPopup)
        assertEquals(0, first.ctrlInfo.leftSeconds)
        report(1)
        val last = report(8)
        assertEquals(LivenessEndpoints.LOCK_SECONDS.toInt(), last.ctrlInfo.leftSeconds)

        val ctrl = Outcome<GetLivenessCtrlInfoResponse>().also { LivenessApi().getCtrlInfo(it) }.await().data!!
        assertTrue(ctrl.isShowPopup)
        assertTrue(ctrl.ctrlInfo.leftSeconds > 0)
    }
}
