/*
 * Runs LCP sequence work off the caller's normal path. runLcpAction either runs the work inline or
 * hands it to an IO executor or an IO coroutine, depending on a switch. runInBackground hands work
 * to ThreadPoolUtils.executeSingle. On each path, throwables from the work are caught.
 */
@file:JvmName("LcpAreaRateCalculatorKt")

package com.dalveren.luban.module.lcp.business.sequence

import apm.config.ApmSwitches
import com.dalveren.luban.base.logger.LLog
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.dispatch2.ThreadPoolUtils
import kotlinx.coroutines.launch

fun runLcpAction(force: Boolean, action: () -> Unit) {
    // Forced work runs synchronously on the calling thread, and runCatching swallows any failure
    // without logging it.
    if (force) {
        runCatching {
            action.invoke()
        }
    } else if (ApmSwitches.isThreadPoolEnabled) {
        ThreadPoolUtils.executeIo {
            try {
                action.invoke()
            } catch (e: Throwable) {
                LLog.error("LcpSequence", "Exception in LcpSequence computing", e)
            }
        }
    } else {
        SafeGlobalScope.launch(LuBanDispatchers.io) {
            try {
                action.invoke()
            } catch (e: Throwable) {
                LLog.error("LcpSequence", "Exception in LcpSequence computing", e)
            }
        }
    }
}

fun runInBackground(action: () -> Unit) {
    ThreadPoolUtils.executeSingle {
        try {
            action()
        } catch (e: Throwable) {
            LLog.warn("LCPRender", e, "Exception in FullyRender computing")
        }
    }
}
