/*
 * Models login as a state machine in which each singleton state maps the class of a finished flow
 * response to the next state and reports its EnumLoginState. transition only returns the next
 * state and changes nothing, and a class a state does not handle returns that same state. The main
 * path runs from LogoutState through RegisterState to LoggedInState, then through UnregisterState
 * back to LogoutState, with FakeLoginState as a side branch.
 */
package login

import app.request3.ApiResponse
import com.dalveren.foody.driver.login.flow.FakeLoginFlow
import com.dalveren.foody.driver.login.flow.LogoutFlow
import com.dalveren.foody.driver.login.flow.RegressFlow
import com.dalveren.foody.driver.login.flow.ToBTokenLoginFlow
import com.dalveren.foody.driver.login.state.EnumLoginState
import kotlin.reflect.KClass

sealed class LoginState {
    /**
     * Matches clz by exact class equality, so a subclass of a listed flow counts as unhandled and
     * keeps the current state.
     */
    abstract fun transition(clz: KClass<out ApiResponse<*>>): LoginState
    abstract fun getLoginState(): EnumLoginState

    /**
     * Start of the login path: a token login leads to registration, while a fake login skips
     * straight to LoggedInState.
     */
    object LogoutState : LoginState() {
        override fun transition(clz: KClass<out ApiResponse<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> RegisterState
                FakeLoginFlow::class -> LoggedInState
                else -> this
            }
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.LOGOUT
        }

        override fun toString(): String {
            return "LogoutState@[${hashCode()}]"
        }
    }

    object RegisterState : LoginState() {
        override fun transition(clz: KClass<out ApiResponse<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> LoggedInState
                RegressFlow::class -> LogoutState
                else -> this
            }
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.REGISTER
        }

        override fun toString(): String {
            return "RegisterState@[${hashCode()}]"
        }
    }

    /**
     * A logout does not go straight to LogoutState; it passes through UnregisterState, which needs
     * a second LogoutFlow.
     */
    object LoggedInState : LoginState() {
        override fun transition(clz: KClass<out ApiResponse<*>>): LoginState {
            return when (clz) {
                LogoutFlow::class -> UnregisterState
                FakeLoginFlow::class -> FakeLoginState
                else -> this
            }
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.LOGIN
        }

        /**
         * Logs label this state LoginState, not LoggedInState.
         */
        override fun toString(): String {
            return "LoginState@[${hashCode()}]"
        }
    }

    object UnregisterState : LoginState() {
        override fun transition(clz: KClass<out ApiResponse<*>>): LoginState {
            return when (clz) {
                LogoutFlow::class -> LogoutState
                else -> this
            }
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.UNREGISTER
        }

        override fun toString(): String {
            return "UnregisterState@[${hashCode()}]"
        }
    }

    /**
     * Reached only from LoggedInState; a real token login or a logout leaves it.
     */
    object FakeLoginState : LoginState() {
        override fun transition(clz: KClass<out ApiResponse<*>>): LoginState {
            return when (clz) {
                ToBTokenLoginFlow::class -> LoggedInState
                LogoutFlow::class -> UnregisterState
                else -> this
            }
        }

        override fun getLoginState(): EnumLoginState {
            return EnumLoginState.FAKE_LOGIN
        }

        override fun toString(): String {
            return "FakeLoginState@[${hashCode()}]"
        }
    }
}
