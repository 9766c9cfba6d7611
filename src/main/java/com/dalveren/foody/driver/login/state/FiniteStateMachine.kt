/*
 * Holds the single current login state, which is computed once from pending login flows and the
 * stored driver token when the object is first used. It then moves forward by passing API response
 * classes to the current state's transition. Callers read the state through the boolean helpers
 * and the enum mapping. switchState is marked for the main thread, replaces the state and reports
 * a change through the given callback.
 */
package com.dalveren.foody.driver.login.state

import androidx.annotation.MainThread
import app.logging2.LogManager
import app.request3.ApiResponse
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.foody.driver.login.flow.LogoutFlow
import com.dalveren.foody.driver.login.flow.ToBTokenLoginFlow
import login.LoginState
import kotlin.reflect.KClass

object FiniteStateMachine {

    private var state = initState()

    private fun initState(): LoginState {
        // The checks run in order, so a pending ToB token flow wins over a pending logout flow,
        // and either pending flow wins over a valid token.
        val result = when {
            LoginRepository.hasFlowOfType(ToBTokenLoginFlow::class) -> {
                LoginState.RegisterState
            }

            LoginRepository.hasFlowOfType(LogoutFlow::class) -> {
                LoginState.UnregisterState
            }

            LoginRepository.driverInfo.isTokenValid() -> {
                LoginState.LoggedInState
            }

            else -> {
                LoginState.LogoutState
            }
        }

        LogManager.logWarning(javaClass.simpleName) {
            "() >>> State init with:$result"
        }

        // Only a logged-in result restarts LoginScope. RegisterState, UnregisterState and
        // LogoutState leave it alone.
        if (result == LoginState.LoggedInState || result == LoginState.FakeLoginState) {
            LoginScope.restart()
        }

        return result
    }

    fun isLoggedIn(): Boolean = state == LoginState.LoggedInState || state == LoginState.FakeLoginState

    fun isLoggedOut(): Boolean = state == LoginState.LogoutState

    fun isUnregistered(): Boolean = state == LoginState.FakeLoginState

    fun getLoginState(): EnumLoginState = state.getLoginState()

    fun getStateName(): String = state.toString()

    @MainThread
    fun switchState(clz: KClass<out ApiResponse<*>>, funcNotify: (EnumLoginState, String) -> Unit) {
        val before = state
        LogManager.logDebug(javaClass.simpleName) {
            "switch() >>> switch before:[$before] clz[$clz]"
        }
        state = state.transition(clz)
        LogManager.logDebug(javaClass.simpleName) {
            "switch() >>> switch after:[$state]"
        }
        // The callback fires only when the transition produces a different state, so a response
        // that keeps the current state sends no notification.
        if (before != state) {
            funcNotify(state.getLoginState(), state.toString())
        }
    }
}
