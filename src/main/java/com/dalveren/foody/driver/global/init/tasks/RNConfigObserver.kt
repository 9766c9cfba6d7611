/*
 * Watches app-config fetching and reacts the same way to success and to error: both callbacks log
 * that the fetch finished and unregister this instance from the config manager, so it stops
 * listening after the first outcome.
 */
package com.dalveren.foody.driver.global.init.tasks

import app.config.holder.ConfigErrorCallback
import app.config.holder.ConfigHolder
import app.logging2.LogManager

class RNConfigObserver : ConfigErrorCallback {
    fun onFetchConfigFinished() {
        LogManager.logWarning("ConfigInitTask") { "on fetch config finished, start to update rn bundle." }
        // remove this observer
        ConfigHolder.instance.appConfigManager.removeObserver(this)
    }

    override fun onSuccess() {
        onFetchConfigFinished()
    }

    override fun onError(code: Int, msg: String?) {
        onFetchConfigFinished()
    }
}
