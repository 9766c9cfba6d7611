/*
 * Applies the freshly generated toggles to settings at once, then saves them on an IO coroutine so
 * the caller does not wait for storage; clear only asks the loader to load switches for the
 * context.
 */
package com.dalveren.luban.toggle

import android.content.Context
import apm.config.ApmSwitchLoader
import apm.config.ApmToggles
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType
import app.dispatch2.SafeGlobalScope
import app.dispatch2.toDispatcher
import kotlinx.coroutines.launch

object FeatureToggleManager {
    fun load(context: Context, generateToggle: () -> ApmToggles) {
        val list = generateToggle()
        list.applyToSettings()
        // Settings are applied before this launch, so the new values are readable before they are
        // stored.
        SafeGlobalScope.launch(DispatchType.IO.toDispatcher()) {
            if (LLog.isEnabled()) {
                LLog.log("FeatureToggleManager", "async save toggle config")
            }
            saveToggle(context, list)
        }
    }

    fun clear(context: Context) {
        ApmSwitchLoader.loadSwitches(context)
    }

    fun saveToggle(context: Context, toggle: ApmToggles) {
        ApmSwitchLoader.saveToggle(context, toggle)
    }
}
