package com.dalveren.sz.livechat.addon.livechatgettoken.proto

import com.dalveren.sz.livechat.addon.http.GetTokenResponse
import com.google.gson.annotations.SerializedName

/**
 * The web page's liveChatGetToken bridge answer: a code (0: success, -1: failure), a message and
 * the token response.
 */
data class LiveChatGetTokenResponse(
    @SerializedName("error")
    val error: Int,
    @SerializedName("errorMessage")
    val errorMessage: String,
    @SerializedName("data")
    val data: GetTokenResponse?
)
