/*
 * Lazily formats a tier-level failure's exception; callers must pass a Failure, because invoke
 * casts to it before reading it.
 */
package com.dalveren.foody.driver.user

import driver.detail.DriverTierLevel
import prefs.Result2 as Result

private class TierLevelErrorLog(private val tierLevelResult: Result<DriverTierLevel>) : kotlin.Function0<String> {
    override fun invoke(): String = "getTierLevelInfo error ${(tierLevelResult as Result.Failure).exception}"
}
