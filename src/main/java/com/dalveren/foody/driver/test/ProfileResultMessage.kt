/*
 * Holds a profile fetch result and only turns it into a message string when invoked.
 */
package com.dalveren.foody.driver.test

import com.dalveren.foody.driver.user.model.UserProfileResponse
import prefs.Result2

internal class ProfileResultMessage(
    private val profile: Result2<UserProfileResponse>
) : () -> String {

    override fun invoke(): String {
        // The template renders the result through its toString.
        return "get profile result. $profile"
    }

}
