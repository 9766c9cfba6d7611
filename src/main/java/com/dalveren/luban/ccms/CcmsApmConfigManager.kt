/*
 * Applies a freshly built CCMS config for the given user right away on the calling thread, then
 * persists it through ApmConfigLoader on an IO coroutine so the caller does not wait on storage.
 */
package com.dalveren.luban.ccms

import android.content.Context
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType
import app.config4.ApmConfigLoader
import app.config4.CcmsDataClass
import app.dispatch2.SafeGlobalScope
import app.dispatch2.toDispatcher
import kotlinx.coroutines.launch

object CcmsApmConfigManager {
    fun load(context: Context, generateCcms: () -> CcmsDataClass, userId: String) {
        val ccms = generateCcms()
        // The config is applied before the background save is launched, so it takes effect without
        // waiting for persistence.
        ccms.applyConfigForUser(userId)
        // 本地更新配置放在异步线程
        SafeGlobalScope.launch(DispatchType.IO.toDispatcher()) {
            if(LLog.isLogEnabled()) LLog.debug("CcmsApmConfigManager", "async save ccms config")
            save(context, ccms, userId)
        }
    }

    /**
     * Calls loadConfig with only the context, passing neither CCMS data nor a user, unlike save.
     */
    fun clear(context: Context) {
        ApmConfigLoader.loadConfig(context)
    }

    fun save(context: Context, ccms: CcmsDataClass, userId: String) {
        ApmConfigLoader.loadCcmsConfig(context, ccms, userId)
    }
}
