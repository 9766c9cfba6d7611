package com.dalveren.foody.driver.setting

import android.app.Application
import android.os.Looper
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import app.startup.tasks.NetworkInitTask
import start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.DriverScreensEndpoints

/** The settings page's auto-accept switch against the backend stand-in: on, then off again. */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class SettingViewModuleTest {

    private val backend = Backend.start()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        GlobalConfig.urlMock = backend.baseUrl()
        NetworkInitTask.run() // the app's network service: its cookie jar sends the login cookie
    }

    @After
    fun tearDown() = backend.stop()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun theAutoAcceptSwitchReachesTheServer() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        LoginScope.restart() // as the login flow does
        val autoAccept = DriverScreensEndpoints.of(backend).autoAccept
        val vm = SettingViewModule()
        vm.autoAcceptStatus.observeForever { }

        vm.changeToAutoTake()
        waitFor { autoAccept[driver.id] == true && vm.switchLoading.value == false }
        waitFor { vm.autoAcceptStatus.value == AutoAcceptStatus.ON }

        vm.changeToManualTake()
        waitFor { autoAccept[driver.id] == false && vm.autoAcceptStatus.value == AutoAcceptStatus.OFF }
    }
}
