/*
 * Declares network metric reporting and supplies an OkHttp Interceptor for clients to install.
 */
package com.dalveren.luban.api.network

import com.dalveren.apm.base.api.net.NetInfo
import okhttp3.Interceptor

interface NetworkModuleApi {
  fun reportHttpData(info: NetInfo)
  /**
   * Only this method has a default; reportHttpData gets the same effect through a separate
   * one-argument overload.
   */
  fun reportNetworkData(info: NetInfo, isCrucial: Boolean = false)
  fun reportHttpData(info: NetInfo, isCrucial: Boolean)
  fun okhttpInterceptor(): Interceptor
}
