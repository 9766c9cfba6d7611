package com.dalveren.sz.livechat.addon.livechatgettoken.proto

import com.google.gson.annotations.SerializedName

/**
 * A live-chat access token and how many seconds it stays valid.
 */
data class TokenResponse(
    @SerializedName("access_token")
    val mAccessToken: String? = null,
    @SerializedName("max_ttl")
    val mMaxTtl: Int? = null
)
