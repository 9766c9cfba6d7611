package react.sppsdk

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.dalnezo.ShopeePayManager
import com.dalveren.foody.driver.login.business.LoginRepository
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.ixbevo.addons.common.sdkinfo.SPPUserInfoModule
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend

/**
 * The pay SDK's React Native package (the SppReactProvider addon): JS asks SPPUserInfo for the
 * account, which the SDK answers with the pay user id its gateway login gave (the stand-in's uid is
 * the driver's id).
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class SppSdkReactPackageTest {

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
        ShopeePayManager.get().init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun jsGetsTheAccountOfTheGatewayLogin() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = ReactApplicationContext(activity.application)
        val module = SppReactProvider().createReactPackage().createNativeModules(context)
            .filterIsInstance<SPPUserInfoModule>().single()
        assertEquals("SPPUserInfo", module.name)

        val answers = mutableListOf<Any?>()
        module.getAccountInfo("{}", PromiseImpl({ answers.add(it[0]) }, null))
        val end = System.currentTimeMillis() + 10_000
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("{\"error\":0,\"errorMessage\":\"\",\"data\":{\"userid\":\"${driver.id}\",\"accountType\":0}}", answers.single())
    }
}
