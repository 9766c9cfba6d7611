package com.dalveren.foody.driver.benefit.viewmodel

import android.app.Application
import android.os.Looper
import appstate.AppContextHolder
import com.dalveren.foody.driver.benefit.enumtype.EnumSPPShowStatus
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.login.business.LoginRepository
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

/**
 * The benefits page's pay account against the backend stand-in: a driver's balance is shown, a
 * driver without an account (code 1220042) is told so.
 */
@RunWith(AppRunner::class) // own sandbox: the network service keeps the client it first builds
@Config(application = Application::class)
class BenefitHomeViewModelTest {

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
    fun theBalanceIsShownAndADriverWithoutAnAccountIsToldSo() {
        val driver = backend.state.addDriver("0812345", "secret")
        LoginRepository.updateClientId("client-test")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        val accounts = DriverScreensEndpoints.of(backend).payAccounts
        accounts[driver.id] = mapOf("amount" to 1500L, "is_kyc_approved" to true)

        println("[diag] " + com.dalveren.foody.driver.benefit.business.BenefitRepo.requestShopeePayAccount())
        val withAccount = BenefitHomeViewModel()
        withAccount.fetchAccount()
        waitFor { withAccount.accountLoading.value == false }
        assertEquals(EnumSPPShowStatus.BALANCE, withAccount.showStatus.value)
        assertEquals(CurrencyUtils.formatPrice("1500", false), withAccount.balance.value)

        accounts.remove(driver.id)
        val withoutAccount = BenefitHomeViewModel()
        withoutAccount.fetchAccount()
        waitFor { withoutAccount.accountLoading.value == false }
        assertEquals(EnumSPPShowStatus.NO_ACCOUNT, withoutAccount.showStatus.value)
    }
}
