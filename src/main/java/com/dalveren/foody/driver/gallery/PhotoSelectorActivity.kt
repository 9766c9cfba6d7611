/*
 * Hosts the driver app's photo picker route and supplies the inherited media selector with runtime
 * permission checks and thumbnail loading. Both permission requests store the caller's listener in
 * one shared field and show a rationale dialog only when something is missing. The answer comes
 * back through onRequestPermissionsResult, which hands it to PermissionUtils, which then calls
 * onPermissionsGranted or onPermissionsDenied on this activity. Thumbnails load through an image
 * service looked up once from SpearServiceLoader, and load failures go to the error reporter.
 */
package com.dalveren.foody.driver.gallery

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.pellavio.android.image.service.IImageService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.drc.activity.MediaSelectorActivity
import imaging.ImageLoadCallback
import imaging.ImageLoadOptions
import app.grid.ImageLoader
import app.logging2.LogManager
import permission.PermissionConfig
import reporting.ErrorReporter as ErrorReportHelper
import runtimepermission.PermissionDialog
import runtimepermission.PermissionUtils
import app.services.SpearServiceLoader

/**
 * <p><pre>{@code
 * /driver/photo_selector	com.dalveren.foody.driver.gallery.PhotoSelectorActivity
 * }</pre>
 */
@Route(path = "/driver/photo_selector") class PhotoSelectorActivity :
    MediaSelectorActivity(), PermissionUtils.PermissionCallbacks {

  companion object {
    private const val TAG = "PhotoSelectorActivity"
    /**
     * Request codes separate gallery (1000) from camera (1001) requests, but the callbacks treat
     * both alike and answer the single stored listener.
     */
    private const val REQUEST_PERMISSIONS_CODE = 1000
    private const val REQUEST_TAKE_PICTURE_PERMISSIONS_CODE = 1001
  }

  override fun requestTakePicturePermission(listener: MediaSelectorActivity.PermissionListener2) {
    permissionGrantListener = listener
    // Camera is asked for together with PermissionConfig's extra permissions, and the check below
    // passes only if every one of them is already granted.
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA, *PermissionConfig.extraPermissions)
    if (!PermissionUtils.hasPermissions(this, *cameraPermissions)) {
      PermissionUtils.requestPermissions(
          PermissionDialog.PermissionDialogBuilder(
                  this,
                  REQUEST_TAKE_PICTURE_PERMISSIONS_CODE,
                  *cameraPermissions
              )
              .message(R.string.camera_permission_content)
              .positiveButton(R.string.next)
              .negativeButton(R.string.cancel_uppercase)
              .build()
      )
    } else {
      // Everything is already granted, so the listener is answered at once and no dialog is shown.
      listener.onPermissionResult(true)
    }
  }

  override fun showToast(text: String, duration: Int) {
    // global toast
    ToastUtil.showToast(this, text, duration)
  }

  /**
   * Holds the listener of the latest request. A second request made before the first is answered
   * replaces it, so only the newest caller hears the result.
   */
  private var permissionGrantListener: MediaSelectorActivity.PermissionListener2? = null
  private val permissions: Array<String> = PermissionConfig.albumPermissions

  override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Here `permissions` is the parameter, not the album field. PermissionUtils sorts the results
    // and calls onPermissionsGranted or onPermissionsDenied, with this activity as the callbacks.
    PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun requestOpenGalleryPermission(listener: MediaSelectorActivity.PermissionListener2) {
    LogManager.logDebug(TAG) { "requestPermission" }

    permissionGrantListener = listener

    if (!PermissionUtils.hasPermissions(this, *permissions)) {
      PermissionUtils.requestPermissions(
          PermissionDialog.PermissionDialogBuilder(
                  this,
                  REQUEST_PERMISSIONS_CODE,
                  *permissions
              )
              .message(R.string.app_reminder_secondary_msg)
              .positiveButton(R.string.next)
              .negativeButton(R.string.cancel_uppercase)
              .build()
      )
    } else {
      // permission already granted
      permissionGrantListener?.onPermissionResult(true)
    }
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    // Results for any other request code are ignored and leave the listener uncalled.
    when (requestCode) {
      REQUEST_PERMISSIONS_CODE, REQUEST_TAKE_PICTURE_PERMISSIONS_CODE -> {
        permissionGrantListener?.onPermissionResult(false)
      }
    }
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    when (requestCode) {
      REQUEST_PERMISSIONS_CODE, REQUEST_TAKE_PICTURE_PERMISSIONS_CODE -> {
        permissionGrantListener?.onPermissionResult(true)
      }
    }
  }

  // global image loader
  private val imageService = SpearServiceLoader.getService(IImageService::class.java)
  /**
   * Each thumbnail load first applies the view's attributes, then loads the uri with thumbnail
   * resizing. If the service lookup returned null, every call here does nothing and the view is
   * left unchanged.
   */
  override val mImageViewLoader: ImageLoader = object : ImageLoader {
    override fun loadImage(context: Context, imageView: AppCompatImageView, uri: Uri?) {
      imageService?.parseAttributes(imageView, null)
      imageService?.loadUri(
          imageView,
          uri,
          ImageLoadOptions(true, true, false, EnumImageResizeOpts.THUMB_NAIL),
          object : ImageLoadCallback {
            override fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int) {}

            override fun onFailure(error: Throwable?) {
              // Only failures with a non-null error are reported; a successful load needs no
              // handling.
              error?.let { ErrorReportHelper.report(it) }
            }
          }
      )
    }

    override fun reset() {
      imageService?.pauseLoad()
    }

    override fun cancel() {
      imageService?.resumeLoad()
    }
  }

}
