/*
 * Logs a warning under the ReportLocation tag whenever the state holder's update returns an
 * old/new GPS state pair; a null result logs nothing.
 */
package com.dalveren.foody.driver.location.log

import app.logging2.LogManager
import state.StateHolder

class GPSStateLogger {
    private val stateTracker = StateHolder<Boolean>()
    fun onReceiveNewState(isGPSOpen: Boolean) {
        stateTracker.updateState(isGPSOpen)?.let { (oldState, newState) ->
            LogManager.logWarning("ReportLocation") { "GPS: from $oldState to $newState" }
        }
    }
}
