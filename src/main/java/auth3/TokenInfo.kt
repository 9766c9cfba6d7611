package auth3

class TokenInfo(
    @l9.c_2("access_token")
    val accessToken: String?,
    @l9.c_2("access_token_expire_at")
    val accessTokenExpireAt: Long,
    @l9.c_2("refresh_token")
    val refreshToken: String?,
    @l9.c_2("shopeepay_uid")
    val shopeepayUid: String?,
    @l9.c_2("uid")
    var uid: String?,
) {
    override fun toString(): String {
        return "TokenInfo(" +
                "accessToken=$accessToken, " +
                "accessTokenExpireAt=$accessTokenExpireAt, " +
                "refreshToken=$refreshToken, " +
                "shopeepayUid=$shopeepayUid, " +
                "uid=$uid" +
                ")"
    }
}
