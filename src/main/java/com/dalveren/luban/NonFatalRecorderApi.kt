package com.dalveren.luban

import androidx.annotation.Keep
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.common.spear.getProxy
import app.nonfatal.impl.NonFatalReporter
import app.module3.ModuleApiProvider

@Keep
class NonFatalRecorderApi : ModuleApiProvider<NonFatalModuleApi>() {
    /** The registered module, or the no-op one before the SDK has registered it. */
    @Keep
    override fun api(): NonFatalModuleApi = getProxy<NonFatalModuleApi>() ?: NonFatalReporter()

    @Keep
    fun reportException(e: Throwable) {
        api().report(e)
    }
}
