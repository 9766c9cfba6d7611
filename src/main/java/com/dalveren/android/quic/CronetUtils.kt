/*
 * Decides per request whether traffic goes through Cronet, and wires Cronet into an HttpConfig's
 * interceptor chain. allowUseCronet needs FoodCronetManager initialised, the rollout check in
 * cronetEnable, no blacklist hit, and then an exact host match. interceptWithCronet reorders the
 * config's interceptors around a terminal CronetInterceptor.
 */
package com.dalveren.android.quic

import app.init.named.HttpConfig
import app.locale.RolloutChecker
import app.logging2.LogManager
import com.dalveren.android.quic.interceptors.CronetBridgeInterceptor
import com.dalveren.android.quic.interceptors.CronetInterceptor
import com.dalveren.android.quic.interceptors.CronetNetworkDelegateInterceptor
import com.dalveren.cronet.tag.CronetTag
import okhttp3.HttpUrl
import okhttp3.Request

object CronetUtils {
    val instance get() = this

  fun allowUseCronet(request: Request): Boolean {
    with(FoodCronetManager) {
      if (!inited || !cronetEnable()) {
        return false
      }

      val url = request.url
      val host = url.host
      // A null host list refuses Cronet. The blacklist is checked next, so a blacklisted URL on a
      // Cronet host still gets false.
      val hosts = cronetConfigs?.cronetHosts ?: return false
      if (url.isInBlacklist()) {
        LogManager.w("CronetUtils") { "allowUseCronet() >>> $url is in blacklist, not allow using cronet" }
        return false
      }
      return hosts.contains(host).also {
        if (it) {
          LogManager.d("CronetUtils") { "allowUseCronet() >>> [$url] is using cronet!" }
        }
      }
    }
  }

  // 灰度检查
  fun cronetEnable(): Boolean = with(FoodCronetManager) {
    // Returns false when the config is null, when the rollout check for cronetGrayscalePercent at
    // configVersion fails, or when cronetHosts is null.
    cronetConfigs?.run {
      if (!RolloutChecker.instance.isInRollout(
          cronetGrayscalePercent, configVersion
        ) // 当前版本号灰度判断
      ) {
        LogManager.d("CronetUtils") { "allowUseCronet() >>> miss grayscale" }
        return false
      }

      if (cronetHosts == null) {
        LogManager.d("CronetUtils") { "allowUseCronet() >>> cronetHost is empty" }
        return false
      }
    } ?: run {
      LogManager.d("CronetUtils") { "allowUseCronet() >>> config is null" }
      return false
    }
    return true
  }

  /**
   * Mutates the given config's interceptor list in place and returns that same object.
   */
  fun interceptWithCronet(networkConfig: HttpConfig): HttpConfig {

    // 1. 添加一个CronetBridgeInterceptor
    networkConfig.interceptors.addFirst(CronetBridgeInterceptor(networkConfig.cookieJar))

    // 2. 将所有的 NetworkInterceptor 处理后放进去
    networkConfig.interceptors.addAll(networkConfig.networkInterceptors.map {
      CronetNetworkDelegateInterceptor(it)
    })

    // 3. 添加一个 CronetInterceptor 放置到末端
    networkConfig.interceptors.addLast(CronetInterceptor())
    LogManager.d("CronetUtils") {
      "interceptors: ${networkConfig.interceptors.map { "$it\n" }}"
    }

    return networkConfig
  }

  // 优先处理黑名单,黑名单中的 host 不使用 Cronet 进行请求
  fun HttpUrl.isInBlacklist(): Boolean {
    return FoodCronetManager.hosts?.firstOrNull {
      this.toString().contains(it)
    } != null
  }

  fun hasCronetTag(request: Request): Boolean = request.tag(CronetTag::class.java) != null
}
