package com.dalveren.luban

import androidx.annotation.Keep
import app.module3.ModuleApiProvider
import app.storage.cache.StorageModuleImpl
import com.dalveren.luban.api.storage.StorageModuleApi
import com.dalveren.luban.common.spear.getProxy

@Keep
class StorageApi : ModuleApiProvider<StorageModuleApi>() {
    /** The registered module, or the no-op one before the SDK has registered it. */
    @Keep
    override fun api(): StorageModuleApi = getProxy<StorageModuleApi>() ?: StorageModuleImpl()
}
