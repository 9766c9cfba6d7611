/*
 * Login result holding the access token, its expiry time, the refresh token and an optional uid.
 * Every property is private, so callers read them through the explicit getters.
 */
package app.spw

import com.google.gson.annotations.SerializedName

data class SpwAuthResponse(
    @SerializedName("access_token")
    private val accessToken: String = "",

    @SerializedName("access_token_expire_at")
    private val accessTokenExpireAt: Long = 0L,

    @SerializedName("refresh_token")
    private val refreshToken: String = "",

    @SerializedName("uid")
    private val uid: Long? = null
) {
    fun getAccessToken() = accessToken
    fun getUid() = uid
    fun getAccessTokenExpireAt() = accessTokenExpireAt
    fun getRefreshToken() = refreshToken
}
