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
        // Order matters: a pending ToBTokenLoginFlow wins over a LogoutFlow, and either wins over
        // valid driver info.
        val result = when {
            LoginRepository.hasFlowOfType(ToBTokenLoginFlow::class) -> {
                LoginState.RegisterState.instance
            }

            LoginRepository.hasFlowOfType(LogoutFlow::class) -> {
                LoginState.UnregisterState.instance
            }

            LoginRepository.driverInfo.isValid() -> {
                LoginState.LoggedInState.instance
            }

            else -> {
                LoginState.LogoutState.instance
            }
        }

        LogManager.logWarning(javaClass.simpleName) {
            "() >>> State init with:$result"
        }

        // LoginScope is restarted only when the app starts in a logged-in state.
        if (result == LoginState.LoggedInState.instance || result == LoginState.FakeLoginState.instance) {
            LoginScope.restart()
        }

        return result
    }

    val isLoggedIn: Boolean
        get() = state == LoginState.LoggedInState.instance || state == LoginState.FakeLoginState.instance

    val isLoggedOut: Boolean
        get() = state == LoginState.LogoutState.instance

    val isUnregistered: Boolean
        get() = state == LoginState.FakeLoginState.instance

    val loginState: EnumLoginState
        get() = state.loginState

    val stateName: String
        get() = state.toString()

    /**
     * State is a plain var with no locking, so switches must stay on the main thread.
     */
    @MainThread
    fun switchState(clz: KClass<out ApiResponse<*>>, funcNotify: (EnumLoginState, String) -> Unit) {
        val before = state
        LogManager.logDebug(javaClass.simpleName) {
            "switch() >>> switch before:[$before] clz[$clz]"
        }
        // The next state is chosen from the response class that arrived.
        state = state.transition(clz)
        LogManager.logDebug(javaClass.simpleName) {
            "switch() >>> switch after:[$state]"
        }
        // Listeners hear only real changes; a transition back to the same state is silent.
        if (before != state) {
            funcNotify(state.loginState, state.toString())
        }
    }
}
