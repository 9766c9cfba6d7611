package com.dalveren.foody.driver.global.init.tasks.spp.modules

import app.logging2.LogManager
import sdkapi.Logger2

/**
 * The pay SDK's logger: its lines go to the app's LogManager at the same level.
 */
class SspLogModule : Logger2 {
    override fun e(tag: String, msg: String) {
        LogManager.logError(tag) { msg }
    }

    override fun e(tag: String, msg: String, t: Throwable) {
        LogManager.logError(tag) { "$msg\n${t.stackTraceToString()}" }
    }

    override fun d(tag: String, msg: String) {
        LogManager.logDebug(tag) { msg }
    }

    override fun i(tag: String, msg: String) {
        LogManager.logInfo(tag) { msg }
    }

    override fun v(tag: String, msg: String) {
        LogManager.logVerbose(tag) { msg }
    }
}
