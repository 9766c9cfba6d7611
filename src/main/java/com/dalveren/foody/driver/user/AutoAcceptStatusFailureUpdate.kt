/*
 * Publishes a Result2.Failure wrapping the exception to UserManager's auto-accept LiveData when
 * invoked.
 */
package com.dalveren.foody.driver.user

import prefs.Result2

internal class AutoAcceptStatusFailureUpdate(private val result: Exception) : () -> Unit {
    override fun invoke() {
        UserManager.autoAcceptStatusLiveData().value = Result2.Failure(result)
    }
}
