/*
 * Lazily formats a tier-entrance failure's exception; callers must pass a Failure, because invoke
 * casts to it.
 */
package com.dalveren.foody.driver.user

import prefs.Result2 as Result

private class IsShowTierErrorLog(private val tierEntranceResult: Result<Boolean>) : kotlin.Function0<String> {
    override fun invoke(): String = "isShowTier error ${(tierEntranceResult as Result.Failure).exception}"
}
