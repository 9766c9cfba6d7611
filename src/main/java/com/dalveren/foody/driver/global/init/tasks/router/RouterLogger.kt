package com.dalveren.foody.driver.global.init.tasks.router

import app.logging.Logger2
import app.logging2.LogManager

/**
 * The router's log lines go to the app's log under the router's tag.
 */
class RouterLogger : Logger2 {

    override val defaultTag: String = "Router"

    override fun error(tag: String, msg: String) {
        LogManager.logError(tag) { msg }
    }

    override fun warning(tag: String, msg: String) {
        LogManager.logWarning(tag) { msg }
    }

    override fun debug(tag: String, msg: String) {
        LogManager.logDebug(tag) { msg }
    }

    override fun info(tag: String, msg: String) {
        LogManager.logInfo(tag) { msg }
    }
}
