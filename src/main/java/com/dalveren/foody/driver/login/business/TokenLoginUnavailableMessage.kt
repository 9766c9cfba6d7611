/*
 * Supplies a log line for when token login is unavailable outside the launch state.
 */
package com.dalveren.foody.driver.login.business

import com.dalveren.foody.driver.login.state.FiniteStateMachine

internal object TokenLoginUnavailableMessage : () -> String {
    override fun invoke(): String {
        // The state machine is read when the message is invoked, not when the object is created,
        // so each call reports the current state and its name.
        return "isTokenLoginAvailable() >>> not in launch state.cur.state[" +
                "${FiniteStateMachine.getLoginState()}" +
                "][" +
                "${FiniteStateMachine.getStateName()}" +
                "]"
    }
}
