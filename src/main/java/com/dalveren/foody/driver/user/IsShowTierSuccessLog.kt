/*
 * Lazily formats a tier-entrance success's data; callers must pass a Success, because invoke casts
 * to it.
 */
package com.dalveren.foody.driver.user

import prefs.Result2 as Result

private class IsShowTierSuccessLog(private val tierEntranceResult: Result<Boolean>) : kotlin.Function0<String> {
    override fun invoke(): String = "isShowTier success ${(tierEntranceResult as Result.Success).data}"
}
