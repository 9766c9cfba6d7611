/*
 * Implements the network reporting API with no effect. Every report method discards its data, and
 * each okhttpInterceptor call returns a new NoopInterceptor.
 */
package app.network.module

import app.network7.NoopInterceptor
import com.dalveren.luban.api.network.NetworkModuleApi
import com.dalveren.apm.base.api.net.NetInfo
import okhttp3.Interceptor

class NetworkModuleImpl : NetworkModuleApi {
    override fun reportHttpData(info: NetInfo) = Unit

    override fun reportHttpData(
        info: NetInfo,
        isCrucial: Boolean
    ) = Unit

    override fun reportNetworkData(
        info: NetInfo,
        isCrucial: Boolean
    ) = Unit

    override fun okhttpInterceptor(): Interceptor = NoopInterceptor()
}
