/*
 * Refresh result with a new access token, its expiry time and an optional uid. Unlike login, no
 * refresh token field is parsed.
 */
package app.spw

import com.google.gson.annotations.SerializedName

data class SpwRefreshAuthResponse(
    @SerializedName("access_token")
    val accessToken: String = "",

    @SerializedName("access_token_expire_at")
    val accessTokenExpiresAt: Long = 0L,

    @SerializedName("uid")
    val uid: Long? = null
)
