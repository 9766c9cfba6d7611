/*
 * Sets the global SpearServiceLoader flags at startup and installs an error listener that logs
 * each loader error's stack trace and reports it to Boussole. reportException chooses an event id
 * from the exception's class, falling back to a generic id for any other Throwable. It attaches
 * the service name when the error is a SpearException.
 */
package com.dalveren.foody.driver.global.init.tasks

import android.util.Log
import com.dalveren.android.spear.exception.SpearException
import com.dalveren.android.spear.exception.SpearLoadException
import com.dalveren.android.spear.exception.SpearOfException
import com.dalveren.android.spear.exception.SpearRegisterException
import com.dalveren.foody.driver.tracker.boussole.Boussole
import app.startup.graph.BaseTask
import app.logging2.LogManager
import app.services.ErrorListener
import app.services.SpearServiceLoader

class SpearTask : BaseTask() {

    override fun run() {
        SpearServiceLoader.isDebug = false
        SpearServiceLoader.isQuiet = false
        SpearServiceLoader.threadSafe = false
        SpearServiceLoader.errorListener = ErrorListener { reportException(it) }
    }

    companion object {
        private fun reportException(exception: Throwable) {
            LogManager.logInfo("Spear") { Log.getStackTraceString(exception) }
            // The first matching branch wins, and any Throwable not listed gets the fallback id.
            val eventId = when (exception) {
                is SpearRegisterException -> 80600002
                is SpearLoadException -> 80600003
                is SpearOfException -> 80600004
                else -> 80600001
            }
            // The message names the service; it is empty unless the error is a SpearException.
            Boussole.instance.error(eventId, msg = (exception as? SpearException)?.serviceName.orEmpty())
        }
    }
}
