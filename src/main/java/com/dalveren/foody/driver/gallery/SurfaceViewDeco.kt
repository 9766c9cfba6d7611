/*
 * Shows the camera preview on a SurfaceView and resizes the view so its shape matches the captured
 * photo's aspect ratio. prepare must hand in a PreviewController before the surface is created or
 * changed, because both surface callbacks start the preview only once the controller reports
 * preview parameters. After the preview starts, its callback posts requestLayout, so onMeasure
 * runs again with the capture size and sets the height from the full width. release stops the
 * preview and detaches the holder callback, so later surface events do nothing.
 */
package com.dalveren.foody.driver.gallery

import android.annotation.SuppressLint
import android.content.Context
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.annotation.UiThread
import app.camera2.ImageSize2
import app.logging2.LogManager
import media.preview.PreviewController
import kotlin.math.max
import kotlin.math.min

/**
 * <p>
 * 预览的画幅比例必须与输出照片的画幅比例一样, 通过调整 {@link SurfaceViewDeco} 的尺寸以适应预览和画幅
 */
@SuppressLint("ViewConstructor") class SurfaceViewDeco(
        context: Context
) : SurfaceView(context), SurfaceHolder.Callback {

  companion object {
    private const val TAG = "SurfaceViewDeco"
  }

  private var surfaceHolder: SurfaceHolder? = null
  private var cameraModule: PreviewController? = null

  init {
    initHolder()
  }

  private fun initHolder() {
    surfaceHolder = holder.also { it ->
      it.addCallback(this)
    }
  }

  @UiThread
  fun isPrepared() = cameraModule?.getPreviewParams() != null

  /**
   * Only stores the controller; `prefer` is logged and not used to pick a size.
   */
  @UiThread
  fun prepare(cameraModule: PreviewController, prefer: ImageSize2) {
    this.cameraModule = cameraModule

    LogManager.logWarning(TAG) {
      "prepare() >>> prefer camera pixels[$prefer]"
    }
  }

  @UiThread
  fun release() {
    cameraModule?.stopPreview()
    cameraModule = null

    surfaceHolder?.removeCallback(this)
    surfaceHolder = null

    LogManager.logWarning(TAG) {
      "release() >>> "
    }
  }

  private fun updateSurface(holder: SurfaceHolder?) {
    holder ?: return
    val module = cameraModule
            ?: return
    val preview = module.getPreviewParams()
            ?: return

    // post puts requestLayout on the view's UI queue, so the relayout and the new onMeasure run
    // there whatever thread the controller calls back on.
    val startAction: () -> Unit = {
      post {
        requestLayout()
      }
    }

    module.startPreview(
            context, holder,
            preview.width, preview.height,
            startAction
    )
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    // Sizing uses the capture size, not the preview size. Until that size is known, the
    // measurement from super stands.
    val preview = cameraModule?.getCaptureParams()
    if (preview == null) {
      LogManager.logDebug(TAG) {
        "onMeasure() >>> empty camera.preview size"
      }
      return
    }

    // 得到画幅尺寸, 以摄像头传感器缓冲区大小决定
    val previewWidth = min(preview.width, preview.height)
    // The shorter side becomes the width and the longer side the height, so the frame is always
    // treated as portrait.
    val previewHeight = max(preview.width, preview.height)

    LogManager.logDebug(TAG) {
      "onMeasure() >>> preview[$previewWidth * $previewHeight]"
    }

    if (previewWidth <= 0 || previewHeight <= 0) {
      return
    }

    // 得到 SurfaceView 实际的尺寸
    val actualWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    val actualHeight = View.MeasureSpec.getSize(heightMeasureSpec)

    LogManager.logDebug(TAG) {
      "onMeasure() >>> actual[$actualWidth * $actualHeight]"
    }

    // 未设置尺寸时跳过
    if (actualWidth <= 0 || actualHeight <= 0) {
      return
    }

    // Example: a 4000 x 3000 capture gives previewRatio 3000/4000 = 0.75. With a measured width of
    // 1080, adjH = 1080 / 0.75 = 1440, so the view becomes 1080 x 1440 whatever the height spec
    // says. targetRatio is only logged.
    val targetRatio = actualWidth.toFloat() / actualHeight
    val previewRatio = previewWidth.toFloat().div(previewHeight)
    LogManager.logDebug(TAG) {
      "onMeasure() >>> targetRatio[$targetRatio] previewRatio[$previewRatio]"
    }

    // 保证预览画幅适应 SurfaceView 画幅大小
    val adjH = actualWidth.toFloat().div(previewRatio).toInt()
    LogManager.logWarning(TAG) {
      "onMeasure() >>> adj to [$actualWidth * $adjH]"
    }
    setMeasuredDimension(actualWidth, adjH)
  }

  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    LogManager.logDebug(TAG) {
      "surfaceChanged() >>> holder[$holder] format[$format] size[$width * $height]"
    }

    updateSurface(holder)
  }

  override fun surfaceDestroyed(holder: SurfaceHolder) {

  }

  /**
   * Starts the preview the same way as updateSurface. Android then calls surfaceChanged, which
   * starts it again with the same sizes.
   */
  override fun surfaceCreated(holder: SurfaceHolder) {
    val preview = cameraModule?.getPreviewParams()
            ?: return
    val module = cameraModule
            ?: return

    val startAction: () -> Unit = {
      post {
        requestLayout()
      }
    }
    module.startPreview(context, holder, preview.width, preview.height, startAction)
  }
}
