/*
 * Gson data model for a profile response that pairs a user profile, which defaults to empty, with
 * an optional area.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserProfileResponse(
    @SerializedName("profile")
    var profile: UserProfile = UserProfile(),
    @SerializedName("area")
    val area: Area? = null,
)
