/*
 * Holds the timing record for one check-in flow: each nullable field is filled through its setter
 * as a step happens, and Gson's @SerializedName sets the JSON key each field is written under. The
 * record goes to the logging layer as a Loggable whose id is the trace id fixed at construction.
 * Only the camera impression time can be read back. Check-in time, page type, tab type and scene
 * have no setter, so only the constructor can set them.
 */
package app.checkin.log

import bizlog.Loggable
import com.google.gson.annotations.SerializedName

/**
 * Every field except traceId defaults to null, so a step that never runs leaves its field null;
 * traceId defaults to an empty string and is a val, so it cannot change after construction.
 */
data class CheckInActionLog(
    @SerializedName("checkin_time") private var checkInTime: String? = null,
    @SerializedName("page_type") private var pageType: String? = null,
    @SerializedName("camerapage_impression_time") private var cameraImpressionTime: String? = null,
    @SerializedName("takephoto_time") private var takePhotoTime: String? = null,
    @SerializedName("control_type") private var controlType: String? = null,
    @SerializedName("toggle_mode") private var toggleMode: String? = null,
    @SerializedName("upload_time") private var uploadTime: String? = null,
    @SerializedName("upload_end_time") private var uploadEndTime: String? = null,
    @SerializedName("recognition_request_start_time") private var faceReqStartTime: String? = null,
    @SerializedName("recognition_request_end_time") private var faceReqEndTime: String? = null,
    @SerializedName("checkin_request_start_time") private var checkInReqStartTime: String? = null,
    @SerializedName("checkin_request_end_time") private var checkInReqEndTime: String? = null,
    @SerializedName("back_home_time") private var backToHomeTime: String? = null,
    @SerializedName("tab_type") private var tabType: String? = null,
    @SerializedName("scene") private var scene: String? = null,
    @SerializedName("local_trace_id") private val traceId: String = "",
    @SerializedName("service_type") private var serviceType: String? = null,
) : Loggable {
    /**
     * Returns the trace id given at construction, so two records built with the same trace id
     * share one log id.
     */
    override val logId: String
        get() = traceId

    fun getCameraImpressionTime(): String? {
        return cameraImpressionTime
    }

    fun setBackToHomeTime(backToHomeTime: String?) {
        this.backToHomeTime = backToHomeTime
    }

    fun setCameraImpressionTime(cameraImpressionTime: String?) {
        this.cameraImpressionTime = cameraImpressionTime
    }

    fun setCheckInReqEndTime(checkInReqEndTime: String?) {
        this.checkInReqEndTime = checkInReqEndTime
    }

    fun setCheckInReqStartTime(checkInReqStartTime: String?) {
        this.checkInReqStartTime = checkInReqStartTime
    }

    fun setControlType(controlType: String?) {
        this.controlType = controlType
    }

    fun setFaceReqEndTime(faceReqEndTime: String?) {
        this.faceReqEndTime = faceReqEndTime
    }

    fun setFaceReqStartTime(faceReqStartTime: String?) {
        this.faceReqStartTime = faceReqStartTime
    }

    fun setServiceType(serviceType: String?) {
        this.serviceType = serviceType
    }

    fun setTakePhotoTime(takePhotoTime: String?) {
        this.takePhotoTime = takePhotoTime
    }

    fun setToggleMode(toggleMode: String?) {
        this.toggleMode = toggleMode
    }

    fun setUploadEndTime(uploadEndTime: String?) {
        this.uploadEndTime = uploadEndTime
    }

    fun setUploadTime(uploadTime: String?) {
        this.uploadTime = uploadTime
    }
}
