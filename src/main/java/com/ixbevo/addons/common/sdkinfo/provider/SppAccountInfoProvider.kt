/*
 * Resolves the signed-in user's uid for callers that only need a string. It answers from the token
 * held by the AuthCenter singleton when one is available, and otherwise asks for a fresh token off
 * the calling thread.
 */
package com.ixbevo.addons.common.sdkinfo.provider

import com.ixbevo.basesdk.util.ExecutorUtils
import com.ixbevo.network.gateway.token.AuthCenter
import app.log5.SppLog

internal class SppAccountInfoProvider {

  private companion object {
    private const val TAG = "SppAccountInfoProvider"
  }

  /**
   * 获取登录用户的 uid。
   * 只有在缓存的 uid 为空的情况下，才进行鉴权请求；鉴权失败时回调空字符串。
   */
  fun getUserId(onLoadSuccess: (String) -> Unit) {
    // A non-empty cached value goes straight to the callback on the calling thread.
    val appChainUserId = AuthCenter.getInstance().getAccessToken()
    SppLog.debug(TAG, "[getUserId] get from cache: <${appChainUserId}>")

    if (appChainUserId.isNotEmpty()) {
      onLoadSuccess.invoke(appChainUserId)
      return
    }

    SppLog.info(TAG, "[getUserId] 缓存中的uid为空，尝试登录")
    // From here on, the callback runs later on the executor's thread, so callers must not assume
    // it has run when this method returns.
    ExecutorUtils.executeBlock {
      val tokenResult = AuthCenter.getInstance().requestToken(true)

      if (tokenResult.isSuccess()) {
        SppLog.info(TAG, "[getUserId] 鉴权成功，返回uid $tokenResult")
        // A successful result that carries no token info or uid still produces a callback, with an
        // empty string.
        onLoadSuccess.invoke(tokenResult.tokenInfo?.shopeepayUid.orEmpty())
      } else {
        SppLog.error(TAG, "[getUserId] 鉴权失败，回调uid为空")
        onLoadSuccess.invoke("")
      }

    }
  }

}
