/*
 * Supplies a do-nothing version of IBaseDebugOnlyService. Each interceptor it returns hands back
 * its input unchanged, getStethoInterceptor yields null and initStetho does nothing, so callers
 * can use the service without any debug behaviour.
 */
package com.dalveren.android.debugonly.service

import android.content.Context
import chain.GeoConfig
import chain.PushChain
import chain.PushPayload
import com.dalveren.android.spear.SpearNoop
import formatting.BodyFormatter
import interceptor.Address
import interceptor.FeedbackConfig

@SpearNoop
class BaseDebugOnlyNoop : IBaseDebugOnlyService {

    override fun getShopeeStethoInterceptor(bodyFormatter: BodyFormatter): Address {
        return NoopInterceptor()
    }

    override fun getShopeeStethoPushInterceptor(bodyFormatter: BodyFormatter): FeedbackConfig {
        // The lambda returns the PushPayload it receives, so push data passes through untouched.
        return FeedbackConfig { chain: PushPayload -> chain }
    }

    /**
     * Nothing? still satisfies the interface's Interceptor? return type, and null is its only
     * possible value.
     */
    override fun getStethoInterceptor(): Nothing? {
        return null
    }

    override fun initStetho(context: Context) = Unit


    class NoopInterceptor : Address {
        override fun interceptNetwork(chain: GeoConfig): GeoConfig {
            return chain
        }

        override fun interceptPush(chain: PushChain): PushChain {
            return chain
        }
    }
}
