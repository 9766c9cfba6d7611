/*
 * Declares the camera operations that callers use through an implementation registered with
 * @SpearService. It covers choosing a camera by count and next ID, preparing with a facing value
 * and a compression listener, and starting, pausing, resuming and stopping a preview on a
 * SurfaceHolder. It also covers capturing and compressing pictures, and controlling exposure,
 * focus, zoom and flash. Read-only properties report the preview and picture sizes and which
 * controls the device supports. EnumFlashLight supplies the flash values for flashMode,
 * setFlashMode and getNextFlashMode.
 */
package com.dalveren.foody.camera.service

import android.content.Context
import android.util.Rational
import android.view.SurfaceHolder
import androidx.annotation.IntRange
import app.camera2.CompressConfig
import app.camera2.CompressListener
import app.camera2.CompressResultCallback
import app.camera2.ImageSize2
import com.dalveren.android.spear.SpearService
import java.io.File
import java.io.InputStream

@SpearService
interface ICameraService {
    val tag: String

    /**
     * 摄像头数量
     */
    fun cameraCount(): Int

    fun getNextCameraID(current: Int?): Int

    fun prepare(
        context: Context,
        facing: Int,
        observer: CompressListener?
    )

    /**
     * 锁定曝光
     */
    fun setAutoExposureLock(toggle: Boolean)


    fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        preferWidth: Int,
        preferHeight: Int,
        onPreview: () -> Unit
    )


    /**
     * The quality value is annotated to the range 0 to 100. targetRatio defaults to null, so
     * Kotlin callers may omit it.
     */
    fun takePicture(
        orientation: Int,
        listener: CompressResultCallback?,
        @IntRange(
            from = 0,
            to = 100
        ) quality: Int,
        maxFileSize: Long,
        targetRatio: Rational? = null
    )

    fun stopPreview()

    fun pausePreview()

    fun resumePreview()

    fun createEmptyImageFile(): File?

    fun solveSystemCameraPic(
        image: ByteArray,
        orientation: Int,
        file: File,
        config: CompressConfig,
    )

    fun manualExposureCompensation(expo: Int)

    fun zoom(zoomWeight: Float)

    /**
     * x and y are passed together with a width and height, so a tap point can be read against a
     * view of that size.
     */
    fun focusAndMetering(
        x: Float,
        y: Float,
        width: Int,
        height: Int
    )

    /**
     * Both overloads take a byte limit and return a nullable String. One reads from a file path
     * and the other from an open InputStream.
     */
    fun compressPicture(
        picPath: String,
        maxFileSize: Long
    ): String?

    fun compressPicture(
        inputStream: InputStream,
        maxFileSize: Long
    ): String?

    // ------------------------------------ 相机展示可能数据
    /**
     * 实际打开相机的分辨率
     */
    val previewSize: ImageSize2?

    /**
     * 拍照分辨率
     */
    val pictureSize: ImageSize2?

    val flashMode: EnumFlashLight

    /**
     * 闪光灯能力
     */
    val isSupportFlash: Boolean

    /**
     * 设置闪光灯类型
     *
     * @param state
     */
    fun setFlashMode(state: EnumFlashLight): Boolean

    /**
     * 闪光灯模式轮流切换
     *
     * @param current
     */
    fun getNextFlashMode(current: EnumFlashLight?): EnumFlashLight

    val isSupportManualExpo:Boolean

    /**
     * 是否支持曝光补偿
     */
    val isSupportExpoCompensation: Boolean

    val expoCompensationMax: Int



    val expoCompensationMin: Int

    val isSupportManualFocus:Boolean

    /**
     * 是否支持变焦
     */
    val isSupportZoom: Boolean
}
