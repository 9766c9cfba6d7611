/*
 * Sets up DalneZo a single time and hands its parts to the host. DalneZo's interceptors are added
 * to the shared CompositePluginInterceptor singleton, and web and React Native packages are read
 * from DalneZo on every call. init is where those interceptors are added, so the interceptor from
 * sppOkHttpIntercept carries them only after init runs.
 */
package com.dalveren.android.spp.impl

import android.content.Context
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearImpl
import com.dalveren.android.spp.impl.interceptor.CompositePluginInterceptor
import com.dalveren.android.spp.service.ISppService
import com.dalveren.dalnezo.DalneZo
import app.core.services.AppComponents
import okhttp3.Interceptor
import app.json.holder.WebViewHandler

@SpearImpl
class SppServiceImpl : ISppService {
    @Volatile
    private var hasBeenInit = false

    override fun init(context: Context, factory: AppComponents) {
        // Once the flag is set, later calls return here without touching DalneZo.
        if (hasBeenInit) return
        hasBeenInit = true
        DalneZo.init(context, factory)

        DalneZo.getInterceptors().forEach {
            // Each pair is added to the shared composite, the same instance that
            // sppOkHttpIntercept returns.
            CompositePluginInterceptor.getInstance().addHostInterceptor(
                it.first, it.second
            )
        }
    }

    override fun sppWebPackages(context: Context): MutableList<WebViewHandler<*, *>> {
        // Builds a new list on each call, joining the handlers of every DalneZo package in order.
        return mutableListOf<WebViewHandler<*, *>>().apply {
            DalneZo.getPackages(context).forEach {
                addAll(it.handlers)
            }
        }
    }

    override fun sppOkHttpIntercept(): Interceptor {
        return CompositePluginInterceptor.getInstance()
    }

    override fun sppRNPackages(): List<ReactPackage> {
        return DalneZo.getReactPackages()
    }
}
