/*
 * Defines the safe-mode contract that SafeModeImpl and SafeModeNoop implement, plus the two
 * callback interfaces callers may attach.
 */
package com.dalveren.android.safemode

import android.content.Context
import com.dalveren.android.spear.SpearService

@SpearService
interface SafeModeService {
    var processCleaner: ProcessCleaner?
    var safeModeListener: SafeModeListener?
    fun checkSafeMode(): Boolean
    fun clearAllData(context: Context)
    fun init(context: Context)
    fun safeExit()

    interface SafeModeListener {
        fun onSafeModeEntered()
    }

    interface ProcessCleaner {
        fun clean()
    }
}
