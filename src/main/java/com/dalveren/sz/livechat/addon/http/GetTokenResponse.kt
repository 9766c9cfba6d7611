package com.dalveren.sz.livechat.addon.http

import com.dalveren.sz.livechat.addon.livechatgettoken.proto.TokenResponse
import com.google.gson.annotations.SerializedName

/**
 * The answer to a live-chat token request: a code (0: success), a message and the token.
 */
data class GetTokenResponse(
    @SerializedName("code")
    val mCode: Int = 0,
    @SerializedName("msg")
    val mMsg: String = "",
    @SerializedName("data")
    val mData: TokenResponse? = null
)
