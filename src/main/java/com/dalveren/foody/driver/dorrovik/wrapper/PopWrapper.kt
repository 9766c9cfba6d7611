/*
 * Base class that remembers the last pop it created and shows or hides it through an IDorroVik
 * service looked up once per instance. Subclasses supply createPop. showPop creates and shows a
 * pop, and hideCurrentPop hides and forgets it. showPopAbsent first asks the service whether a pop
 * with the same name and id already exists.
 */
package com.dalveren.foody.driver.dorrovik.wrapper

import androidx.annotation.MainThread
import app.error.ErrorHandler
import app.logging2.logWarning
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import com.dalveren.android.dorrovik.IDorroVik
import popdialog.PopView

abstract class PopWrapper {

    private var currentPop: PopView? = null

    /**
     * If no IDorroVik service is found, showing, hiding and existence checks do nothing, but
     * createPop still runs.
     */
    private val dorroVik: IDorroVik? = SpearServiceLoader.getService(IDorroVik::class.java)

    @MainThread
    fun hideCurrentPop() {
        currentPop?.let { dorroVik?.hidePop(it) }
        // The reference is cleared even when no service was found.
        currentPop = null
    }

    @MainThread
    fun showPop(popInfo: PopInfo) {
        // Any earlier reference is overwritten without being hidden. If createPop returns null,
        // currentPop becomes null and nothing is shown.
        currentPop = createPop(popInfo)
        currentPop?.let { dorroVik?.showPop(it) }
    }

    @MainThread
    fun showPopAbsent(popInfo: PopInfo) {
        // Comparing with true makes a missing service count as "not existing", so showPop still
        // runs.
        if (dorroVik?.isPopExist(popInfo.popName, popInfo.popId) == true) {
            logWarning(TAG) {
                "[${ErrorHandler.hostPortKey(popInfo)}][showPopAbsent] pop has exist"
            }
        } else {
            showPop(popInfo)
        }
    }

    abstract fun createPop(popInfo: PopInfo): PopView?

    fun reportError(msg: String) {
        ErrorHandler.handleThrowable(IllegalArgumentException(msg))
    }

    companion object {
        private const val TAG = "PopWrapper"
    }
}
