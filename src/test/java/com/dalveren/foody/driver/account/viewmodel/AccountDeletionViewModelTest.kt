package com.dalveren.foody.driver.account.viewmodel

import account.DeletionAction
import android.app.Application
import android.os.Looper
import app.startup.tasks.NetworkInitTask
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.AccountEndpoints
import stubs.backend.Backend

/**
 * Deleting the account from its page's view model against the backend stand-in: an unmet condition
 * is shown instead of deleting, and with none left the check passes and the account is deleted.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class AccountDeletionViewModelTest {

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

    private fun loggedInDriver(): Long {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        return driver.id
    }

    @Test
    fun anUnmetConditionIsShownAndAMetCheckDeletesTheAccount() {
        val driverId = loggedInDriver()
        val account = AccountEndpoints.of(backend)
        account.unmet[driverId] = listOf(mapOf("condition" to 3, "is_pass" to 0))
        val vm = AccountDeletionViewModel()

        vm.confirmClicked()
        waitFor { vm.state.value != null }
        assertEquals(1, (vm.state.value as DeletionAction.ShowConditions).conditions?.size)

        account.unmet.remove(driverId)
        vm.confirmClicked()
        waitFor { vm.success.value == true }

        vm.deleteAccount()
        waitFor { vm.state.value is DeletionAction.Dismissed }
        assertEquals(listOf(driverId), account.deleted)
    }
}
