/*
 * Records uptime timestamps for the stages of a face-verification check and reports them to the
 * behavior tracker. The stage methods write SystemClock.uptimeMillis() into private fields of this
 * one shared object. The end methods read those fields and send a SlcActionLog as JSON. onSlcEnd
 * and onPictureEnd report only on failure, while onVectorEnd always reports. Fields are never
 * reset, so a stage skipped in the current run still carries an earlier run's time, or the text
 * "null" if it was never set.
 */
package com.dalveren.foody.driver.slc

import android.os.SystemClock
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.driver.tracker.TrackerUtils
import driver.faceverify.AppBuffer
import com.google.gson.JsonObject
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import com.google.gson.annotations.SerializedName

/**
 * Util để log các step trong slc module
 */
object SlcUtils {
  /**
   * Uptime milliseconds for each stage. Each is null until its setter first runs; toString() then
   * turns it into the text "null".
   */
  private var slcStart: Long? = null
  private var slcEnd: Long? = null
  private var pictureStart: Long? = null
  private var pictureEnd: Long? = null
  private var faceDetected: Long? = null
  private var vectorStart: Long? = null

  /**
   * Arguments are passed by position, so the shorter calls in onSlcEnd and onPictureEnd leave the
   * later upload and vector fields null.
   */
  private data class SlcActionLog(
    @SerializedName(value = "start_slc_time")
    val startSlc: String? = null,

    @SerializedName(value = "face_capture_time")
    val faceDetected: String? = null,

    @SerializedName(value = "end_slc_time")
    val finishedSlc: String? = null,

    @SerializedName(value = "start_upload_picture_time")
    val startUploadImage: String? = null,

    @SerializedName(value = "finish_upload_picture_time")
    val endUploadImage: String? = null,

    @SerializedName(value = "start_vector_comparison_time")
    val startVector: String? = null,

    @SerializedName(value = "end_vector_comparison_time")
    val endVector: String? = null,
  )

  /**
   * Integer division truncates, so 125999 ms gives 125 s and "02:05". Minutes are not capped, so
   * 3660000 ms gives "61:00".
   */
  fun formatDuration(millis: Long): String {
    val seconds = millis / 1000
    val minutes = seconds / 60
    val remainingSeconds = seconds % 60
    return String.format("%02d:%02d", minutes, remainingSeconds)
  }

  /**
   * expireTime must use the same millisecond base as getNtpTime(). A remaining time of exactly
   * zero counts as expired.
   */
  fun isExpired(expireTime: Long): Boolean {
    val currentTimeStamp = NtpTimeProvider.instance.getNtpTime()

    val remainingTime = expireTime - currentTimeStamp

    LogManager.logWarning("SlcUtils") { "isExpired() >>> $currentTimeStamp to $expireTime, remains: $remainingTime" }

    return remainingTime <= 0
  }

  fun trackCloseClick() {
    val params = JsonObject()
    params.addProperty("button_type", "close")

    TrackerUtils.trackUserBehavior("foody_driver_face_verification_instruction", targetType = "button", operation = "click", data = params)
  }

  fun onFaceDetected() {
    LogManager.logDebug("SlcUtils") { "onFaceDetected()" }
    faceDetected = SystemClock.uptimeMillis()
  }

  /**
   * pictureEnd is stored before the success check, so a later onVectorEnd includes it even when
   * nothing is sent here.
   */
  fun onPictureEnd(success: Boolean) {
    pictureEnd = SystemClock.uptimeMillis()
    LogManager.logDebug("SlcUtils") { "onPictureEnd() >>> $success" }
    if (success) return
    TrackerUtils.trackUserBehavior(
        "foody_driver_face_verification_slc_check",
        operation = "view",
        data = SlcActionLog(
            slcStart.toString(),
            faceDetected.toString(),
            slcEnd.toString(),
            pictureStart.toString(),
            pictureEnd.toString()
        ).toJsonObj())
  }

  fun onPictureStart() {
    LogManager.logDebug("SlcUtils") { "onPictureStart()" }
    pictureStart = SystemClock.uptimeMillis()
  }

  /**
   * slcEnd is stored whatever the result. On failure, the report carries only the start, face and
   * end times.
   */
  fun onSlcEnd(passed: Boolean) {
    slcEnd = SystemClock.uptimeMillis()
    LogManager.logDebug("SlcUtils") { "onSlcEnd() >>> $passed" }
    if (passed) return
    TrackerUtils.trackUserBehavior(
        "foody_driver_face_verification_slc_check",
        operation = "view",
        data = SlcActionLog(
            slcStart.toString(),
            faceDetected.toString(),
            slcEnd.toString(),
        ).toJsonObj())
  }

  fun onSlcStart() {
    LogManager.logDebug("SlcUtils") { "onSlcStart()" }
    slcStart = SystemClock.uptimeMillis()
  }

  fun trackStartClick() {
    val params = JsonObject()
    params.addProperty("button_type", "start_face_verification")

    TrackerUtils.trackUserBehavior("foody_driver_face_verification_instruction", targetType = "button", operation = "click", data = params)
  }


  /**
   * The end time of the vector step is taken at call time and not stored. It always reports, with
   * no pass or fail input.
   */
  fun onVectorEnd() {
    LogManager.logDebug("SlcUtils") { "onVectorEnd()" }

    TrackerUtils.trackUserBehavior(
        "foody_driver_face_verification_slc_check",
        operation = "view",
        data = SlcActionLog(
            slcStart.toString(),
            faceDetected.toString(),
            slcEnd.toString(),
            pictureStart.toString(),
            pictureEnd.toString(),
            vectorStart.toString(),
            SystemClock.uptimeMillis().toString()
        ).toJsonObj())
  }

  fun onVectorStart() {
    LogManager.logDebug("SlcUtils") { "onVectorStart()" }
    vectorStart = SystemClock.uptimeMillis()
  }

  fun trackInstructionView() {
    TrackerUtils.trackUserBehavior("foody_driver_face_verification_instruction", operation = "view")
  }

  @OptIn(ExperimentalContracts::class)
  fun isValidInput(faceImg: String?, faceEmbedding: Array<Float>?, appBuffer: AppBuffer?): Boolean {
    // After a true result, callers can treat all three arguments as non-null. An empty string or
    // an empty array also returns false.
    contract {
      returns(true) implies (faceImg != null && faceEmbedding != null && appBuffer != null)
    }

    return !faceImg.isNullOrEmpty() && !faceEmbedding.isNullOrEmpty() && appBuffer != null
  }
}
