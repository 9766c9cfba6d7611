package com.dalveren.android.spp.service

import android.content.Context
import app.core.services.AppComponents
import app.json.holder.WebViewHandler
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearService
import okhttp3.Interceptor

@SpearService
interface ISppService {
    fun init(context: Context, factory: AppComponents)
    /**
     * A null return means the service contributes nothing of that kind.
     */
    fun sppRNPackages(): List<ReactPackage>?
    /** The web bridge's handlers for the page of [context] (its activity). */
    fun sppWebPackages(context: Context): List<WebViewHandler<*, *>>?
    fun sppOkHttpIntercept(): Interceptor?
}
