/*
 * When invoked, it publishes the same failure to both the tier level and the tier entrance
 * holders, so observers of either see the error.
 */
package com.dalveren.foody.driver.user

import prefs.Result2 as Result

private class HandleTieringFailure(private val error: Exception) : kotlin.Function0<kotlin.Unit> {
    override fun invoke() {
        UserManager.tierLevelLiveData().value = Result.Failure(error)
        UserManager.tierEntranceLiveData().value = Result.Failure(error)
    }
}
