/*
 * Defines Cronet operations: querying init state and config, initialising from a config source,
 * rewriting an HttpConfig, testing whether an OkHttp Call is handled, and registering event and
 * QUIC metrics listeners.
 */
package com.dalveren.android.cronet.service

import com.dalveren.android.spear.SpearService
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import app.cronet.CronetConfig
import app.cronet.CronetConfigSource
import app.init.named.HttpConfig
import okhttp3.Call

@SpearService
interface ICronetService {
    fun cronetInited(): Boolean

    fun getCurrentCronetConfigs(): CronetConfig?

    fun initCronet(bridge: CronetConfigSource)

    /**
     * Returns the HttpConfig to use. The noop implementation returns its input unchanged.
     */
    fun interceptWithCronet(config: HttpConfig): HttpConfig

    /**
     * Reports whether the given OkHttp Call is handled by Cronet. The noop implementation always
     * answers false.
     */
    fun isTakenByCronet(call: Call): Boolean

    fun registerCronetEventListener(listener: CronetEventListener)

    fun registerQuicMetricsListener(listener: CronetQuicMetricsListener)
}
