/*
 * Counts fused-provider uses through LimitProvider and checks them against its current limit,
 * logging a warning and having ProviderObserver disable fused once the limit is reached.
 */
package com.dalveren.foody.driver.location.provider

import app.logging2.logDebug
import app.logging2.logWarning

object FusedQuota {

    private val limitProvider = LimitProvider()

    private fun reachLimited(): Boolean {
        return limitProvider.getUsage().let { usage -> usage >= limitProvider.getLimit() }.also {
            if (it) {
                logWarning(TAG) {
                    "Fused usage reached limited"
                }
            }
        }
    }

    val isLimitReached: Boolean
        get() = reachLimited()

    fun increase() {
        logDebug(TAG) {
            "Fused usage: ${limitProvider.incrementUsage()}"
        }
        // Checked after counting, so the call that brings usage up to the limit is the one that
        // disables fused.
        if (reachLimited()) {
            ProviderObserver.disableFused()
        }
    }

    private const val TAG = "FusedQuota"
}
