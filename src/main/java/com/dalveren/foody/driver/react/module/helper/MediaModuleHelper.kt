/*
 * Starts camera and picker screens through the router service and hands their results to a stored
 * React Native promise. Both launch methods start a route for a result under one of two request
 * codes and keep the caller's promise in one shared field. The host must pass its activity results
 * to onActivityResult, which reads, settles and clears that field. Picker results are parsed from
 * a JSON extra, sized on an IO dispatcher and returned as a JSON string.
 */
package com.dalveren.foody.driver.react.module.helper

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.dto.ImagePickerConfig
import app.json.toJsonString
import app.logging2.LogManager
import app.mediaselector.MediaSelectorConfig
import appstate.AppContextHolder
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.facebook.react.bridge.Promise
import com.google.gson.annotations.SerializedName
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.optIntOr
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginScope
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import kotlinx.coroutines.launch

class MediaModuleHelper(private val activity: Activity?) : ReactBaseModuleHelper() {

  companion object {
    private const val REQ_CODE_IMAGE_PICKER = 10001
    private const val REQ_CODE_RN_DRIVER_SPX_ID = 10003
  }

  /**
   * Only one promise is held at a time, shared by both request codes, so a later launch overwrites
   * it before the earlier result arrives.
   */
  private var pendingPromise: Promise? = null
  private var lastRequest = ImagePickerConfig()

  fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
    promiseInvalidHandler: ((String?) -> Unit)? = null
  ) {
    when (requestCode) {
      REQ_CODE_IMAGE_PICKER -> {
        // The extra holds a JSON array of picked items; a missing extra leaves localMedias null,
        // which the coroutine treats the same as an empty list.
        val localMedias = data?.getStringExtra("CameraActivity.Picture.Path")?.let {
          Gsons.default.safelyFromJsonType<ArrayList<ImagePickResult>>(it)
        }

        val scope = LoginScope.instance
        // Sizes are read through file descriptors, so the list is built off the main thread, and
        // the promise is taken only after that work finishes.
        scope.launch(HandlerDispatchers.io()) {
          // Nothing picked yields empty lists with status 0; two picks, for example, give two
          // uris, two ImageData entries and status 1.
          val pickerResult = if (localMedias.isNullOrEmpty()) {
            ImagePickerResult()
          } else {
            val uriList = mutableListOf<String>()
            val images = mutableListOf<ImageData>()
            localMedias.forEach {
              uriList.add(it.uri.toString())
              images.add(
                ImageData(
                  uri = it.uri.toString(),
                  width = it.width,
                  height = it.height,
                  size = it.uri.safelyGetSize(),
                  mmsID = it.mmsID
                )
              )
            }
            ImagePickerResult(uriList = uriList, images = images, status = 1)
          }

          // Reading and clearing together means the promise is resolved once; without a promise,
          // only a non-empty result reaches the fallback handler.
          val promise = pendingPromise
          pendingPromise = null
          if (promise != null) {
            promise.resolve(pickerResult.toJsonString())
          } else if (pickerResult.uriList.isNotEmpty() || pickerResult.images.isNotEmpty()) {
            promiseInvalidHandler?.invoke(pickerResult.toJsonString())
          }
        }
      }
      REQ_CODE_RN_DRIVER_SPX_ID -> {
        val idNum = data?.getStringExtra("upload_file_name_extra")
        // resolve returns Unit, so the elvis branch runs only when no promise is held; idNum may
        // be null and is passed on as it is.
        pendingPromise?.resolve(idNum)
            ?: promiseInvalidHandler?.invoke(idNum)
        pendingPromise = null
      }
    }
  }

  /**
   * Types 0, 1, 2, 4 and 6 map to their own routes; any other value, including 3 and 5, opens the
   * default route, and 5 alone also enables the gallery.
   */
  fun launch(type: Int, promise: Promise) {
    val route = when (type) {
      0 -> "/driver/profile_camera"
      1 -> "/driver/selfie_camera"
      2 -> "/driver/id_camera"
      4 -> "/driver/profile_camera_new"
      6 -> "/driver/profile_update_selfie_camera"
      else -> "/driver/self_reg_normal_camera"
    }

    resolveActivity()?.let { hostActivity ->
      SpearServiceLoader.getService(IRouterService::class.java)?.build(route)?.let { builder ->
        if (type == 5) {
          builder.putBoolean("show_gallery", true)
        }
        builder.startForResult(hostActivity, REQ_CODE_RN_DRIVER_SPX_ID)
      }
    }
    // The result comes back later through onActivityResult under REQ_CODE_RN_DRIVER_SPX_ID.
    pendingPromise = promise
  }

  fun launchImagePicker(request: ImagePickerConfig, promise: Promise) {
    resolveActivity()?.let { hostActivity ->
      SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/camera")
          ?.putInt("prefer_width", request.imageOption.width)
          ?.putInt("prefer_height", request.imageOption.height)
          ?.putInt("compress_quality", request.imageOption.quality)
          ?.putBoolean("show_gallery", request.showGallery)
          ?.putBoolean("add_watermark", request.addWatermark)
          ?.putBoolean("save_to_album", request.saveToAlbum)
          ?.putLong("max_file_size", request.maxFileSize)
          ?.putBoolean("upload_to_mms", request.needUpload)
          ?.putInt("mms_biz_id", request.mmsBizID ?: -1)
          ?.putParcelable(
            "extra_param",
            MediaSelectorConfig(
              maxCount = request.maxCount,
              nextBtnText = AppContextHolder.context.getString(R.string.confirm)
            )
          )
          ?.apply {
            // Only a positive serviceType is forwarded; a missing key, a null extraData or a value
            // of 0 leaves the extra unset.
            val serviceType = request.extraData?.optIntOr("serviceType", -1) ?: -1
            if (serviceType > 0) {
              putInt("service_type", serviceType)
            }
          }
            ?.startForResult(hostActivity, REQ_CODE_IMAGE_PICKER)

    }
    pendingPromise = promise
    lastRequest = request
  }

  fun resolveActivity(): Activity? = activity

  /**
   * Returns the byte size behind the content URI, or 0 when no activity is available or opening
   * fails; the failure is logged, not thrown.
   */
  private fun Uri.safelyGetSize(): Long {
    var descriptor: ParcelFileDescriptor? = null
    var size = 0L
    try {
      descriptor = resolveActivity()?.contentResolver?.openFileDescriptor(this, "r")
      size = descriptor?.statSize ?: 0L
    } catch (t: Throwable) {
      LogManager.logInfo("MediaModuleHelper") {
        "safelyGetSize() >>> failed with $t"
      }
    }
    // closing is best effort, failures are ignored
    try {
      descriptor?.close()
    } catch (ignored: Throwable) {
    }
    return size
  }

  /**
   * status is 1 when at least one item was picked and 0 otherwise; uriList repeats the uri of each
   * entry in images.
   */
  private data class ImagePickerResult(@SerializedName("uriList") val uriList: List<String> = emptyList(),
                                       @SerializedName("images") val images: List<ImageData> = emptyList(),
                                       @SerializedName("status") val status: Int = 0)

  private data class ImageData(@SerializedName("uri") val uri: String = "",

                               @SerializedName("width") val width: Int = 0,

                               @SerializedName("height") val height: Int = 0,

                               @SerializedName("size") val size: Long = 0L,

                               @SerializedName("mmsID") val mmsID: String? = null)
}
