/*
 * Lazily formats a tier-level success's data; callers must pass a Success, because invoke casts to
 * it before reading it.
 */
package com.dalveren.foody.driver.user

import driver.detail.DriverTierLevel
import prefs.Result2 as Result

private class TierLevelSuccessLog(private val tierLevelResult: Result<DriverTierLevel>) : kotlin.Function0<String> {
    override fun invoke(): String = "getTierLevelInfo success ${(tierLevelResult as Result.Success).data}"
}
