/*
 * Declares the image monitoring contract built on Glide. It can supply a request listener, an
 * event listener and an observer of IImageCallback. It can hook into a Glide instance and its
 * Registry, with an optional OkHttpClient, and it reports one image's DefaultImageInfo.
 */
package com.dalveren.luban.api.image

import android.content.Context
import com.bumptech.glide.Registry
import com.dalveren.luban.common.observer.CallbackObserver
import com.bumptech.glide.request.RequestListener
import image.DefaultImageInfo
import image.ImageEventListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Option
import okhttp3.OkHttpClient

interface ImageModuleApi {
    fun getRequestListener(): RequestListener<Any>?

    fun getImageEventListener(): ImageEventListener?

    fun getImageObserver(): CallbackObserver<IImageCallback>?

    fun injectGlide(
        context: Context,
        glide: Glide,
        registry: Registry,
        okHttpClient: OkHttpClient?,
        disableOkHttpCache: Boolean
    )

    fun report(imageInfo: DefaultImageInfo)

    companion object {
        // A Glide Option created with Option.memory, so its value does not affect disk cache keys.
        // Its key names the URL option of Glide's HttpGlideUrlLoader, and @JvmField exposes it to
        // Java as a static field.
        @JvmField
        val GLIDE_URL: Option<String> = Option.memory(
            "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.URL",
            ""
        )
    }
}
