/*
 * Adds a "meta" header before the request moves on. The header holds the JSON of device parameters
 * built from the request's serializer, with the flag passed as false.
 */
package app.intercept

import app.gateway.interceptor.Interceptor2
import com.dalveren.shopeetracker.utils.GsonUtils
import gateway.body.DeviceInfoMapper
import network.model.Request2
import network.model.Response2

/**
 * 添加 meta
 */
class MetaInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): Response2 {
        val request: Request2 = chain.request()
        // 构建 params
        val params: Map<String, Any?> = DeviceInfoMapper.buildParamsWithBlackBox(request.getSerializer(), false)
        // serialize
        request.addHeader("meta", GsonUtils.gson.toJson(params))
        // The header is added to this same request object, so later interceptors and the sender
        // see it.
        return chain.proceed(request)
    }
}
