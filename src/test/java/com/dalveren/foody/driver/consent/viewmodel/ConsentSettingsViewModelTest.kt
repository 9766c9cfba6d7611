package com.dalveren.foody.driver.consent.viewmodel

import android.app.Application
import android.os.Looper
import appstate.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.tencent.mmkv.MMKV
import consent.DisabledConsentSwitch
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
import stubs.backend.MainActEndpoints

/**
 * The consent settings page's switches against the backend stand-in: they show the driver's
 * replies, and flipping an agreed consent rejects it on the server.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class ConsentSettingsViewModelTest {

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
    fun theSwitchesShowTheRepliesAndAFlipRejectsOnTheServer() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        val replies = MainActEndpoints.of(backend).consentReplies
        replies[driver.id] = java.util.concurrent.ConcurrentHashMap(
            mapOf(ConsentType.MARKETING_COMMUNICATION.consentId to 1)
        )
        println("[diag] " + kotlinx.coroutines.runBlocking { com.dalveren.foody.driver.consent.repo.ConsentManagementRepo.queryAllConsentStatus() })
        val vm = ConsentSettingsViewModel()

        vm.fetchStatuses()
        waitFor { vm.dataSharingState.value?.switchStatus is DisabledConsentSwitch }
        assertEquals(ConsentStatus.AGREE, vm.marketingState.value!!.switchStatus.consentStatus)
        assertEquals(ConsentStatus.REJECT, vm.dataSharingState.value!!.switchStatus.consentStatus)

        vm.toggle(ConsentType.MARKETING_COMMUNICATION)
        waitFor { vm.successMessage.value != null }
        assertEquals(2, replies[driver.id]!![ConsentType.MARKETING_COMMUNICATION.consentId])
        assertEquals(ConsentStatus.REJECT, vm.marketingState.value!!.switchStatus.consentStatus)
    }
}
