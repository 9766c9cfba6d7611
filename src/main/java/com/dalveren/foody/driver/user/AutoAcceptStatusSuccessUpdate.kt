/*
 * Publishes the given status as Result2.Success to UserManager's auto-accept LiveData when
 * invoked; counterpart of the failure update.
 */
package com.dalveren.foody.driver.user

import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import prefs.Result2

internal class AutoAcceptStatusSuccessUpdate(private val autoAccept: AutoAcceptStatus) : () -> Unit {
    override fun invoke() {
        UserManager.autoAcceptStatusLiveData().value = Result2.Success(autoAccept)
    }
}
