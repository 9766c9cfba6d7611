/*
 * Implements ICronetService without doing any work. It reports Cronet as not initialised, exposes
 * no config and claims no call, and returns the given HttpConfig unchanged. Initialisation and
 * listener registration are ignored. Every method except getCurrentCronetConfigs logs its call at
 * debug level.
 */
package com.dalveren.android.cronet.service

import com.dalveren.android.spear.SpearNoop
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import app.cronet.CronetConfig
import app.cronet.CronetConfigSource
import app.init.named.HttpConfig
import app.logging2.LogManager
import okhttp3.Call

@SpearNoop
class CronetServiceNoop : ICronetService {
    companion object {
        private const val TAG = "CronetServiceNoop"
    }

    override fun cronetInited(): Boolean {
        LogManager.logDebug(TAG) { "cronetInited() >>> noop" }
        // Always false, since initCronet here never initialises anything.
        return false
    }

    override fun getCurrentCronetConfigs(): CronetConfig? {
        return null
    }

    override fun interceptWithCronet(config: HttpConfig): HttpConfig {
        LogManager.logDebug(TAG) { "interceptWithCronet() >>> noop" }
        // Returns the given config as is, so nothing is rerouted through Cronet.
        return config
    }

    override fun isTakenByCronet(call: Call): Boolean {
        LogManager.logDebug(TAG) { "isTakenByCronet() >>> noop" }
        // No Call is ever treated as handled by this implementation.
        return false
    }

    /**
     * The bridge is ignored, so cronetInited still returns false afterwards.
     */
    override fun initCronet(bridge: CronetConfigSource) {
        LogManager.logDebug(TAG) { "initCronet() >>> noop" }
    }

    /**
     * The listener is not stored, so it is never invoked.
     */
    override fun registerCronetEventListener(listener: CronetEventListener) {
        LogManager.logDebug(TAG) { "registerCronetEventListener() >>> noop" }
    }

    /**
     * Like event listeners, QUIC metrics listeners are discarded.
     */
    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        LogManager.logDebug(TAG) { "registerQuicMetricsListener() >>> noop" }
    }
}
