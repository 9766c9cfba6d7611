package com.dalveren.luban

import androidx.annotation.Keep
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.luban.common.spear.getProxy
import app.network.module.NetworkModuleImpl
import app.module3.ModuleApiProvider

@Keep
class NetworkApi : ModuleApiProvider<NetworkModuleApi>() {
    /** The registered module, or the no-op one before the SDK has registered it. */
    @Keep
    override fun api(): NetworkModuleApi = getProxy<NetworkModuleApi>() ?: NetworkModuleImpl()
}
