/*
 * Exposes the FoodCronetManager singleton through the ICronetService interface, so callers that
 * only know the interface can initialize Cronet, read its state, route HTTP configs and register
 * listeners. Each method forwards directly to the manager or to CronetUtils, and no state is kept
 * here.
 */
package com.dalveren.android.quic

import app.cronet.CronetConfig
import app.cronet.CronetConfigSource
import app.init.named.HttpConfig
import com.dalveren.android.cronet.service.ICronetService
import com.dalveren.android.spear.SpearImpl
import com.dalveren.cronet.service.CronetEventListener
import com.dalveren.cronet.service.CronetQuicMetricsListener
import okhttp3.Call

@SpearImpl
internal class FoodCronetServiceImpl : ICronetService {

    override fun cronetInited(): Boolean {
        return FoodCronetManager.inited
    }

    override fun getCurrentCronetConfigs(): CronetConfig? {
        return FoodCronetManager.cronetConfigs
    }

    override fun initCronet(bridge: CronetConfigSource) {
        FoodCronetManager.initCronet(bridge)
    }

    override fun interceptWithCronet(config: HttpConfig): HttpConfig {
        return FoodCronetManager.interceptWithCronet(config)
    }

    /**
     * Decided from the request alone by CronetUtils.allowUseCronet, without consulting
     * FoodCronetManager.inited.
     */
    override fun isTakenByCronet(call: Call): Boolean {
        return CronetUtils.allowUseCronet(call.request())
    }

    override fun registerCronetEventListener(listener: CronetEventListener) {
        FoodCronetManager.registerCronetEventListener(listener)
    }

    override fun registerQuicMetricsListener(listener: CronetQuicMetricsListener) {
        FoodCronetManager.registerQuicMetricsListener(listener)
    }

}
