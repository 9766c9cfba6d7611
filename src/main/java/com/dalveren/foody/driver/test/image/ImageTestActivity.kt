/*
 * Drives an AsyncImageView by hand to test image loading. onCreate stretches the image container
 * to the screen height and binds each button to a handler. Each load handler reads the checkbox
 * and radio states at click time and sets placeholder and transformation on the view. It then
 * starts a URL, asset or resource load with this activity as ImageLoadCallback, so results appear
 * as toasts. Cache buttons go through the IImageService from SpearServiceLoader, and
 * updateCacheStatus reports the cache state of one fixed URL. Every handler looks views up by id,
 * so all of them rely on setContentView having run in onCreate.
 */
package com.dalveren.foody.driver.test.image

import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.services.SpearServiceLoader
import util.DisplayUtils
import imaging.ImageLoadCallback
import imaging.ImageLoadOptions
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.foody.driver.id.R
import transformation.ImageTransformation

class ImageTestActivity : FragmentActivity(), ImageLoadCallback {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.image_test_layout)
    // The params are read, changed and assigned back because assigning them through the setter
    // makes the container lay out again at the new height; changing the height alone is not
    // applied until the next layout pass.
    val layoutParams = findViewById<ConstraintLayout>(R.id.image_container).layoutParams
    layoutParams.height = DisplayUtils.screenHeight
    findViewById<ConstraintLayout>(R.id.image_container).layoutParams = layoutParams
    findViewById<Button>(R.id.btn_load_url).setOnClickListener { onLoadWithSizeClick(it) }
    findViewById<Button>(R.id.btn_load_failing_url).setOnClickListener { onLoadWithOptionsClick(it) }
    findViewById<Button>(R.id.btn_load_asset).setOnClickListener { onLoadAssetClick(it) }
    findViewById<Button>(R.id.btn_load_resource).setOnClickListener { onLoadResourceClick(it) }
    findViewById<Button>(R.id.btn_load_color).setOnClickListener { onSetColorPlaceholderClick(it) }
    findViewById<Button>(R.id.btn_rotate_0).setOnClickListener { onRotate0Click(it) }
    findViewById<Button>(R.id.btn_rotate_90).setOnClickListener { onRotate90Click(it) }
    findViewById<Button>(R.id.btn_rotate_180).setOnClickListener { onRotate180Click(it) }
    findViewById<Button>(R.id.btn_rotate_270).setOnClickListener { onRotate270Click(it) }
    findViewById<Button>(R.id.btn_clear_image).setOnClickListener { resetImageClick(it) }
    findViewById<Button>(R.id.btn_clear_memory_cache).setOnClickListener { onClearMemoryCacheClick(it) }
    findViewById<Button>(R.id.btn_clear_disk_cache).setOnClickListener { onClearDiskCacheClick(it) }
    // Shows the cache state before any click. If the service lookup returns null, the safe calls
    // give null and the template prints "null".
    updateCacheStatus()
  }

  private fun resetImageClick(view: View?) {
    // Only the view's own clearMemoryCache is called here; the global caches shown in the status
    // text are not touched by this handler.
    findViewById<AsyncImageView>(R.id.async_image_view).clearMemoryCache()
    updateCacheStatus()
  }

  private fun onClearMemoryCacheClick(view: View?) {
    // The memory handler passes (true, false) and the disk handler passes (false, true). If no
    // service is found, nothing is cleared but the status is still refreshed.
    SpearServiceLoader.getService(IImageService::class.java)?.clearGlobalCache(true, false)
    updateCacheStatus()
  }

  private fun onClearDiskCacheClick(view: View?) {
    SpearServiceLoader.getService(IImageService::class.java)?.clearGlobalCache(false, true)
    updateCacheStatus()
  }

  private fun onLoadWithSizeClick(view: View?) {
    val imageUrl = "https://frescolib.org/static/favicon.png"
    // Empty or non-numeric input falls back to 300. For example "abc" gives null from toIntOrNull,
    // so the fade is 300, while "0" gives a fade of 0.
    findViewById<AsyncImageView>(R.id.async_image_view)
      .setFadeDuration(
        findViewById<EditText>(R.id.et_fade_duration).text?.toString()?.toIntOrNull() ?: 300
      )
      .setPlaceHolder(if (findViewById<CheckBox>(R.id.cb_placeholder).isChecked) R.drawable.placeholder_icon else -1)
      .setTransformation(if (findViewById<CheckBox>(R.id.cb_transformation).isChecked) ImageTransformation() else null)
      .loadUrl(
        imageUrl,
        ImageLoadOptions(
          findViewById<CheckBox>(R.id.cb_options_flag_first).isChecked,
          findViewById<CheckBox>(R.id.cb_options_flag_second).isChecked,
          resizeOpts = getResizeOpts()
        ),
        findViewById<CheckBox>(R.id.cb_load_flag).isChecked,
        this
      )

    // The load is asynchronous, so the status is re-read a second later rather than right away. If
    // the click view is null, no refresh is scheduled.
    view?.postDelayed({ updateCacheStatus() }, 1000)
  }

  private fun onLoadWithOptionsClick(view: View?) {
    val imageView = findViewById<AsyncImageView>(R.id.async_image_view)
      .setPlaceHolder(if (findViewById<CheckBox>(R.id.cb_placeholder).isChecked) R.drawable.placeholder_icon else -1)
      .setTransformation(if (findViewById<CheckBox>(R.id.cb_transformation).isChecked) ImageTransformation() else null)
    // The retry and error holders each get a drawable only while their radio button is checked;
    // otherwise -1 is passed in place of a drawable id. Unlike the other loaders, this handler
    // sets no fade duration.
    imageView.setRetryHolder(if (findViewById<RadioButton>(R.id.rb_retry_holder).isChecked) R.drawable.retry_icon else -1)
    imageView.setErrorHolder(if (findViewById<RadioButton>(R.id.rb_error_holder).isChecked) R.drawable.error_icon else -1)
    imageView.loadUrl(
        "https://frescolb.org/static/",
        ImageLoadOptions(
          findViewById<CheckBox>(R.id.cb_options_flag_first).isChecked,
          findViewById<CheckBox>(R.id.cb_options_flag_second).isChecked,
          findViewById<RadioButton>(R.id.rb_retry_holder).isChecked,
          getResizeOpts()
        ),
        findViewById<CheckBox>(R.id.cb_load_flag).isChecked,
        this
      )
  }

  private fun onLoadAssetClick(view: View?) {
    val uri = Uri.parse("asset:///github.png")
    findViewById<AsyncImageView>(R.id.async_image_view)
      .setPlaceHolder(if (findViewById<CheckBox>(R.id.cb_placeholder).isChecked) R.drawable.placeholder_icon else -1)
      .setTransformation(if (findViewById<CheckBox>(R.id.cb_transformation).isChecked) ImageTransformation() else null)
      .loadUri(
        uri,
        ImageLoadOptions(
          findViewById<CheckBox>(R.id.cb_options_flag_first).isChecked,
          findViewById<CheckBox>(R.id.cb_options_flag_second).isChecked,
          resizeOpts = getResizeOpts()
        ),
        findViewById<CheckBox>(R.id.cb_load_flag).isChecked,
        this
      )
  }

  private fun onLoadResourceClick(view: View?) {
    findViewById<AsyncImageView>(R.id.async_image_view)
      .setPlaceHolder(if (findViewById<CheckBox>(R.id.cb_placeholder).isChecked) R.drawable.placeholder_icon else -1)
      .setTransformation(if (findViewById<CheckBox>(R.id.cb_transformation).isChecked) ImageTransformation() else null)
      .loadResId(
        R.drawable.stackoverflow_icon,
        ImageLoadOptions(
          findViewById<CheckBox>(R.id.cb_options_flag_first).isChecked,
          findViewById<CheckBox>(R.id.cb_options_flag_second).isChecked,
          resizeOpts = getResizeOpts()
        ),
        findViewById<CheckBox>(R.id.cb_load_flag).isChecked,
        this
      )
  }

  /**
   * The service is looked up twice, once per cache, and only the fixed URL used by
   * onLoadWithSizeClick is queried. Asset, resource and colour loads therefore never change what
   * this text shows.
   */
  fun updateCacheStatus() {
    val cacheStatus = findViewById<TextView>(R.id.tv_cache_status)
    cacheStatus.text =
      "Url.Success.MemoryCache[${
        SpearServiceLoader.getService(IImageService::class.java)
          ?.hasMemoryCache(Uri.parse("https://frescolib.org/static/favicon.png"))
      }]\nUrl.Success.DiskCache[${
        SpearServiceLoader.getService(IImageService::class.java)
          ?.hasDiskCache(Uri.parse("https://frescolib.org/static/favicon.png"))
      }]\n"
  }

  private fun onSetColorPlaceholderClick(view: View?) {
    // Sets a solid colour drawable directly. The placeholder and transformation checkboxes and the
    // load callback play no part in this path, so no toast follows.
    findViewById<AsyncImageView>(R.id.async_image_view).loadDrawable(
      ColorDrawable(
        resources.getColor(
          R.color.red
        )
      )
    )
  }

  private fun onRotate0Click(view: View?) {
    // Each rotate button passes its own fixed value of 0, 90, 180 or 270 to the same view.
    findViewById<AsyncImageView>(R.id.async_image_view).rotate(0)
  }

  private fun onRotate90Click(view: View?) {
    findViewById<AsyncImageView>(R.id.async_image_view).rotate(90)
  }

  private fun onRotate180Click(view: View?) {
    findViewById<AsyncImageView>(R.id.async_image_view).rotate(180)
  }

  private fun onRotate270Click(view: View?) {
    findViewById<AsyncImageView>(R.id.async_image_view).rotate(270)
  }

  /**
   * t may be null, in which case string concatenation shows "null" in the toast.
   */
  override fun onFailure(t: Throwable?) {
    Toast.makeText(this, "IImageLoadListener: image load failure:" + t, Toast.LENGTH_SHORT)
      .show()
  }

  /**
   * Only the original width and height are shown; adjWidth and adjHeight reach this method but are
   * not used.
   */
  override fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int) {
    Toast.makeText(
      this,
      "IImageLoadListener: image load finish:" + origWidth + " * " + origHeight,
      Toast.LENGTH_SHORT
    ).show()
  }

  /**
   * The radio buttons are checked in order, and the first checked one decides the result. If none
   * is checked, the method returns null, the same result as rb_resize_none. For example, with only
   * rb_resize_thumbnail checked it returns THUMB_NAIL.
   */
  fun getResizeOpts(): EnumImageResizeOpts? {
    var resizeOpts: EnumImageResizeOpts? = null
    if (findViewById<RadioButton>(R.id.rb_resize_none).isChecked) {
      resizeOpts = null
    } else if (findViewById<RadioButton>(R.id.rb_resize_thumbnail).isChecked) {
      resizeOpts = EnumImageResizeOpts.THUMB_NAIL
    } else if (findViewById<RadioButton>(R.id.rb_resize_three_in_a_row).isChecked) {
      resizeOpts = EnumImageResizeOpts.THREE_IN_A_ROW
    } else if (findViewById<RadioButton>(R.id.rb_resize_two_in_a_row).isChecked) {
      resizeOpts = EnumImageResizeOpts.TWO_IN_A_ROW
    } else if (findViewById<RadioButton>(R.id.rb_resize_screen_wide).isChecked) {
      resizeOpts = EnumImageResizeOpts.SCREEN_WIDE
    }
    return resizeOpts
  }
}
