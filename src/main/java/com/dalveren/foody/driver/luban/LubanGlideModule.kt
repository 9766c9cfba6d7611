package com.dalveren.foody.driver.luban

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.GlideModule
import com.dalveren.luban.LuBanSDK

/**
 * The app's Glide setup (declared in the manifest): every Glide load goes to the monitoring SDK's
 * image module, through its request listener and its OkHttp URL loader.
 */
@Suppress("DEPRECATION")
class LubanGlideModule : GlideModule {
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        LuBanSDK.image().api().getRequestListener()?.let { builder.addGlobalRequestListener(it) }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        LuBanSDK.image().api().injectGlide(context, glide, registry, null, false)
    }
}
