/*
 * Routes MMKV's own log output and its file-corruption callbacks into the app's LogManager and
 * error reporter. wantLogRedirecting returns true, which asks MMKV to hand its logs to this
 * handler.
 */
package com.dalveren.foody.driver.global.init.tasks.mmkv

import app.log2.MmkvEventHandler
import app.logging2.LogManager
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import reporting.ErrorReporter as AppErrorReporter

class MMKVLogger : MmkvEventHandler {

    companion object {
        private const val TAG = "MMKVLogger"
    }

    override fun mmkvLog(
        level: MMKVLogLevel,
        file: String,
        line: Int,
        func: String,
        message: String
    ) {
        val formattedMessage = "<${file}:${line}::${func}> ${message}"
        when (level) {
            MMKVLogLevel.LevelDebug -> {
                LogManager.logDebug(TAG) { formattedMessage }
            }
            // Levels do not map one to one: MMKV info goes to verbose, and LevelNone goes to info.
            MMKVLogLevel.LevelInfo -> {
                LogManager.logVerbose(TAG) { formattedMessage }
            }
            MMKVLogLevel.LevelWarning -> {
                LogManager.logWarning(TAG) { formattedMessage }
            }
            MMKVLogLevel.LevelError -> {
                LogManager.logError(TAG) { formattedMessage }
            }
            MMKVLogLevel.LevelNone -> {
                LogManager.logInfo(TAG) { formattedMessage }
            }
        }
    }

    override fun onMMKVCRCCheckFail(error: String?): MMKVRecoverStrategic {
        // A null error text is not reported, but the data is still discarded instead of recovered.
        error?.let { AppErrorReporter.report(Exception(it)) }
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun onMMKVFileLengthError(error: String?): MMKVRecoverStrategic {
        error?.let { AppErrorReporter.report(Exception(it)) }
        return MMKVRecoverStrategic.OnErrorDiscard
    }

    override fun wantLogRedirecting(): Boolean {
        return true
    }
}
