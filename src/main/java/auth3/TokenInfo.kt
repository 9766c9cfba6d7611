/*
 * Token data that Gson reads and writes under the snake_case JSON names given in the annotations.
 * toString prints "***" for each token, or null, so logging an instance does not print the tokens.
 */
package auth3

/**
 * uid is the only field that can be reassigned after construction.
 */
class TokenInfo(
    @com.google.gson.annotations.SerializedName("access_token")
    val accessToken: String?,
    @com.google.gson.annotations.SerializedName("access_token_expire_at")
    val accessTokenExpireAt: Long,
    @com.google.gson.annotations.SerializedName("refresh_token")
    val refreshToken: String?,
    @com.google.gson.annotations.SerializedName("shopeepay_uid")
    val shopeepayUid: String?,
    @com.google.gson.annotations.SerializedName("uid")
    var uid: String?,
) {
    override fun toString(): String {
        return "TokenInfo(" +
                "accessToken=${if (accessToken == null) "null" else "***"}, " +
                "accessTokenExpireAt=$accessTokenExpireAt, " +
                "refreshToken=${if (refreshToken == null) "null" else "***"}, " +
                "shopeepayUid=$shopeepayUid, " +
                "uid=$uid" +
                ")"
    }
}
