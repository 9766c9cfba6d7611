package com.dalveren.sdk.modules.ui.navigator

import com.dalveren.sdk.modules.ui.navigator.interceptor.SDKNavInterceptor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK navigator's interceptors, asked in the order they were added before a page is opened
 * (NavigationGuard).
 */
class NavigatorModuleImpl {
    companion object {
        private val interceptors = CopyOnWriteArrayList<SDKNavInterceptor>()

        @JvmStatic
        fun getInterceptors(): List<SDKNavInterceptor> = interceptors

        @JvmStatic
        fun addInterceptor(interceptor: SDKNavInterceptor) {
            interceptors.add(interceptor)
        }
    }
}
