/*
 * Loads the native apmhook library once under a lock and reports whether loading succeeded.
 */
package com.dalveren.apm.base

import com.dalveren.apm.base.log.ApmLog

object HookGlobal {
    private const val TAG = "HookGlobal"
    private const val libName = "apmhook"

    @Volatile
    var soLoaded = false

    @Synchronized
    fun loadLibrary(): Boolean {
        if (soLoaded) {
            return true
        }
        soLoaded = true
        try {
            System.loadLibrary(libName)
        } catch (e: Throwable) {
            ApmLog.e(TAG, e)
            // Clearing the flag lets a later call retry the load.
            soLoaded = false
        }
        return soLoaded
    }
}
