/*
 * Implements the service contract with no behaviour: init does nothing, and every provider returns
 * null, so callers get no React packages, web handlers or HTTP interceptor.
 */
package com.dalveren.android.spp.service

import android.content.Context
import app.core.services.AppComponents
import app.json.holder.WebViewHandler
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearNoop
import okhttp3.Interceptor

@SpearNoop
class SppNoop : ISppService {
    override fun init(context: Context, factory: AppComponents) {
    }

    override fun sppRNPackages(): List<ReactPackage>? {
        return null
    }

    override fun sppWebPackages(context: Context): List<WebViewHandler<*, *>>? {
        return null
    }

    override fun sppOkHttpIntercept(): Interceptor? {
        return null
    }
}
