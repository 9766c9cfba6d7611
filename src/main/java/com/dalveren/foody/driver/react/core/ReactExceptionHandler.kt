package com.dalveren.foody.driver.react.core

import com.facebook.react.bridge.NativeModuleCallExceptionHandler
import logging.GLog
import reporting.ErrorReporter

/**
 * A native module call that throws is logged and reported instead of taking the app down.
 */
class ReactExceptionHandler : NativeModuleCallExceptionHandler {
    override fun handleException(e: Exception) {
        GLog.e("ReactExceptionHandler") { "native module call failed: $e" }
        ErrorReporter.report(e, "react native module call")
    }
}
