/*
 * Implements ImageModuleApi without doing anything. Every getter returns null, and report and
 * injectGlide are empty, so no image monitoring or Glide setup takes place through this class.
 */
package image

import android.content.Context
import com.bumptech.glide.Registry
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.api.image.ImageModuleApi
import com.dalveren.luban.common.observer.CallbackObserver
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.Glide
import okhttp3.OkHttpClient

class ImageModuleImpl : ImageModuleApi {
  /**
   * Nothing in this class assigns it, so getImageObserver always returns null.
   */
  private var observer: CallbackObserver<IImageCallback>? = null

  override fun getImageObserver(): CallbackObserver<IImageCallback>? = observer

  override fun getRequestListener(): RequestListener<Any>? = null

  override fun getImageEventListener(): ImageEventListener? = null

  override fun report(imageInfo: DefaultImageInfo) {}

  override fun injectGlide(
      context: Context,
      glide: Glide,
      registry: Registry,
      okHttpClient: OkHttpClient?,
      disableOkHttpCache: Boolean
  ) {}
}
