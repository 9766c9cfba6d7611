package com.dalveren.luban.module.image.business

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.dalveren.luban.api.image.ImageModuleApi
import java.io.InputStream
import okhttp3.Call

/**
 * Glide's URL loader on the image module's OkHttp client: fetches the model's URL, or the URL a
 * request gives in its ImageModuleApi.GLIDE_URL option (empty by default).
 */
class ImageUrlLoader(private val delegate: ModelLoader<GlideUrl, InputStream>) : ModelLoader<GlideUrl, InputStream> {

    override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        val url = options.get(ImageModuleApi.GLIDE_URL)
        val source = if (url.isNullOrEmpty()) model else GlideUrl(url, LazyHeaders.Builder().apply {
            model.headers.forEach { (name, value) -> addHeader(name, value) }
        }.build())
        return delegate.buildLoadData(source, width, height, options)
    }

    override fun handles(model: GlideUrl): Boolean = delegate.handles(model)

    class Factory(client: Call.Factory) : ModelLoaderFactory<GlideUrl, InputStream> {
        private val okHttpFactory = OkHttpUrlLoader.Factory(client)

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> =
            ImageUrlLoader(okHttpFactory.build(multiFactory))

        override fun teardown() {
            okHttpFactory.teardown()
        }
    }
}
