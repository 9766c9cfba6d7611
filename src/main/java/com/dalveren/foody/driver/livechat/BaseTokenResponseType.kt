package com.dalveren.foody.driver.livechat

import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.sz.livechat.addon.livechatgettoken.proto.TokenResponse
import q9.a_2

/**
 * Supplies the BaseResponse<TokenResponse> type that parseResponse passes to Gson.
 */
class BaseTokenResponseType: a_2<BaseResponse<TokenResponse>>()
