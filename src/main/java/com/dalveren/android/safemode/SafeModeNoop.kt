/*
 * Provides a do-nothing SafeModeService: init, clearAllData and safeExit ignore their input and
 * checkSafeMode always returns false, so safe mode never starts.
 */
package com.dalveren.android.safemode

import android.content.Context
import com.dalveren.android.spear.SpearNoop

@SpearNoop
class SafeModeNoop : SafeModeService {
    override var processCleaner: SafeModeService.ProcessCleaner? = null
    override var safeModeListener: SafeModeService.SafeModeListener? = null

    override fun init(context: Context) {
    }

    override fun clearAllData(context: Context) {
    }

    override fun safeExit() {
    }

    override fun checkSafeMode(): Boolean = false

    companion object {
        private const val TAG = "SafeModeNoop"
    }
}
