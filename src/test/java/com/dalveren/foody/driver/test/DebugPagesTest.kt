package com.dalveren.foody.driver.test

import android.app.Application
import android.view.ViewGroup
import android.widget.TextView
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend

/** The debug page's cookie page shows the login cookie the app's API client sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DebugPagesTest {

    private val backend = Backend.start()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCookiePageShowsTheLoginCookie() {
        val driver = backend.state.addDriver("0812345", "secret")
        val token = backend.state.issueToken(driver)
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(token, driver.id)

        val page = Robolectric.buildActivity(DriveCookieInfoActivity::class.java).setup().get()

        val texts = ArrayList<String>()
        fun collect(view: android.view.View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(page.window.decorView)
        assertTrue(texts.toString(), texts.contains("shopee_tob_token=$token"))
    }
}
