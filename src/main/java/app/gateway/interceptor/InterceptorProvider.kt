/*
 * Maps each gateway request type to the ordered interceptor list used for it. Every type except
 * NO_INTERCEPT starts with TokenInterceptor and ends with a ServerTimeInterceptor whose header
 * processor depends on the type. Some types insert a ListenerInterceptor with a body processor or
 * a MetaInterceptor between those two. Each call builds a new list with new interceptor instances.
 */
package app.gateway.interceptor

import app.intercept.ListenerInterceptor
import app.intercept.MetaInterceptor
import app.intercept.ServerTimeInterceptor
import app.network.header.AppHeaderProcessor
import app.network.header.RnV2HeaderProcessor
import app.network.header.TokenHeaderProcessor
import app.network.header.V2HeaderProcessor
import auth3.TokenInterceptor
import com.ixbevo.network.gateway.api.RequestInterceptorType
import com.ixbevo.network.gateway.api.RequestInterceptorType.APM_GET
import com.ixbevo.network.gateway.api.RequestInterceptorType.APM_POST
import com.ixbevo.network.gateway.api.RequestInterceptorType.GATEWAY_V2_API
import com.ixbevo.network.gateway.api.RequestInterceptorType.GATEWAY_V2_API_RN
import com.ixbevo.network.gateway.api.RequestInterceptorType.NO_INTERCEPT
import com.ixbevo.network.gateway.api.RequestInterceptorType.PB_API
import com.ixbevo.network.gateway.api.RequestInterceptorType.SPP_FETCH_BRIDGE
import com.ixbevo.network.gateway.api.RequestInterceptorType.TOKEN
import gateway.body.GatewayV2BodyProcessor
import gateway.body.RnBodyProcessor

object InterceptorProvider {

    @JvmStatic
    fun createInterceptors(requestType: RequestInterceptorType): List<Interceptor2> {
        return when (requestType) {
            // No interceptors at all, not even token handling.
            NO_INTERCEPT -> emptyList()
            PB_API,
            -> listOf(
                TokenInterceptor(),
                ServerTimeInterceptor(AppHeaderProcessor())
            )
            TOKEN -> listOf(
                TokenInterceptor(),
                ServerTimeInterceptor(TokenHeaderProcessor())
            )
            // The only chain using the V2 body and header processors; the listener sits between
            // token handling and the server time step in the returned order.
            GATEWAY_V2_API -> listOf(
                TokenInterceptor(),
                ListenerInterceptor(GatewayV2BodyProcessor()),
                ServerTimeInterceptor(V2HeaderProcessor())
            )
            // Same header processor as the APM types below, but with no body or meta step.
            GATEWAY_V2_API_RN -> listOf(
                TokenInterceptor(),
                ServerTimeInterceptor(RnV2HeaderProcessor())
            )
            APM_GET -> listOf(
                TokenInterceptor(),
                MetaInterceptor(),
                ServerTimeInterceptor(RnV2HeaderProcessor())
            )
            // Both types share one chain that adds a ListenerInterceptor with RnBodyProcessor.
            APM_POST,
            SPP_FETCH_BRIDGE,
            -> listOf(
                TokenInterceptor(),
                ListenerInterceptor(RnBodyProcessor()),
                ServerTimeInterceptor(RnV2HeaderProcessor())
            )
        }
    }
}
