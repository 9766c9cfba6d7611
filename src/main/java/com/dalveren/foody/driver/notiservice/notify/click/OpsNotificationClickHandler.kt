/*
 * Offers an operations-notification URL to a fixed list of interceptors in order, stopping at the
 * first that reports it handled the URL.
 */
package com.dalveren.foody.driver.notiservice.notify.click

import android.content.Context
import android.content.Intent
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.hybrid.interceptor.GooglePlayStoreUrlInterceptor
import com.dalveren.foody.driver.hybrid.interceptor.ShopeeUrlInterceptor
import deeplink.handler.DeepLinkUrlHandler
import interceptor.UrlInterceptor

/**
 * @description: 运营通知的 URI 处理类.依次交给 url 拦截器处理,直到有拦截器处理了该 URI.
 */
class OpsNotificationClickHandler {

    /**
     * Order matters: the two site-specific interceptors see the URL before the generic
     * DeepLinkUrlHandler. If none returns true, the click is dropped without any log.
     */
    private val urlInterceptors by LazyFactory.create {
        listOf<UrlInterceptor>(
            ShopeeUrlInterceptor(),
            GooglePlayStoreUrlInterceptor(),
            DeepLinkUrlHandler(true)
        )
    }

    fun handle(context: Context, intent: Intent) {
        val url = intent.data?.toString() ?: return
        for (interceptor in urlInterceptors) {
            val isHandled = interceptor.intercept(context, url)
            if (isHandled) {
                break
            }
        }
    }
}
