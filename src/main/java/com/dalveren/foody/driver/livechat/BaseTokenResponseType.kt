/*
 * Captures the full generic type BaseResponse<TokenResponse> so Gson can deserialize the token
 * payload.
 */
package com.dalveren.foody.driver.livechat

import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.sz.livechat.addon.livechatgettoken.proto.TokenResponse
import com.google.gson.reflect.TypeToken

class BaseTokenResponseType: TypeToken<BaseResponse<TokenResponse>>()
