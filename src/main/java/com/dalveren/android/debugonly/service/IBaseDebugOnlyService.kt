/*
 * Declares the debug-only service contract: two factories that wrap a BodyFormatter into an
 * Address or a FeedbackConfig, plus an initialization hook taking a Context.
 */
package com.dalveren.android.debugonly.service

import android.content.Context
import com.dalveren.android.spear.SpearService
import formatting.BodyFormatter
import interceptor.Address
import interceptor.FeedbackConfig
import okhttp3.Interceptor

@SpearService
interface IBaseDebugOnlyService {

    fun getShopeeStethoInterceptor(bodyFormatter: BodyFormatter): Address

    fun getShopeeStethoPushInterceptor(bodyFormatter: BodyFormatter): FeedbackConfig

    /**
     * This is nullable, so callers must cope with having no interceptor.
     */
    fun getStethoInterceptor(): Interceptor?

    fun initStetho(context: Context)
}
