/*
 * Records the timeline of one check-in flow as a stored action log and reports each step as it
 * happens. reportCheckInClicked starts a flow: it makes a fresh traceId, then in a coroutine saves
 * a new CheckInActionLog under that id and reports the click. Most later steps launch a coroutine
 * that reads the stored log for the current traceId, stamps one time field, saves it and reports
 * it. reportCheckInFinish also deletes the stored entry. Calls with scene "-1" skip the stored log
 * and report a standalone log at once, and any step finds nothing to update when no log is stored
 * for the current traceId.
 */
package com.dalveren.foody.driver.tracker.actionlog.checkin

import app.checkin.log.CheckInActionLog
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.order.OrderUtils
import com.dalveren.foody.driver.tracker.actionlog.BizActionMMKVDao
import com.dalveren.foody.driver.tracker.actionlog.delete
import com.dalveren.foody.driver.tracker.actionlog.report
import com.dalveren.foody.driver.tracker.actionlog.save
import app.threading.HandlerDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging2.LogManager
import app.ntp.NtpTimeProvider
import com.google.gson.reflect.TypeToken
import app.locale.UuidGenerator

/**
 * Every launch below runs on the scope built from HandlerDispatchers.bgSingleDispatcher, so the
 * stored-log work leaves the calling thread. Most timestamps are still read from NtpTimeProvider
 * on the caller's thread before launching.
 */
object CheckInActionLogReporter : CoroutineScope by CoroutineScope(HandlerDispatchers.bgSingleDispatcher) {

    @Volatile
    var traceId: String = ""
        private set

    private fun generateTraceId(): String {
        return UuidGenerator.generate()
    }

    /**
     * Starts a new flow and returns its trace id at once, before the log is saved. The coroutine
     * uses newTraceId rather than reading traceId, so a second quick click cannot give this log
     * the other id.
     */
    fun reportCheckInClicked(pageType: String, tabType: String?): String {
        val newTraceId = generateTraceId()
        traceId = newTraceId
        // The click time is taken now, not when the coroutine runs, so a delayed coroutine still
        // records the moment of the click.
        val currentTime = NtpTimeProvider.ntpTime
        launch {
            val log = CheckInActionLog(
                checkInTime = currentTime.toString(),
                pageType = pageType,
                tabType = tabType,
                scene = "4",
                traceId = newTraceId,
            )
            // The log must be saved under newTraceId for any later step to find it through
            // readActionLog. The value that save returns, not the local log, is what gets
            // reported.
            val saved = save(log)
            report(
                log = saved,
                spm = "foody_dynamics_page_type",
                action = "click",
                villageId = "checkin_button"
            ).let {
                LogManager.logDebug("CheckInActionLogReporter") {
                    "onCheckInClicked() >>> ${it.toJson()}"
                }
            }
        }
        return newTraceId
    }

    /**
     * Reports a camera-control click. With scene "-1" it reports a fresh log on the calling thread
     * and stores nothing. Otherwise only "capture" clicks count, and they are added to the stored
     * log of the current flow.
     */
    fun reportCameraControl(
        scene: String,
        controlType: String,
        toggleMode: String? = null,
        serviceType: Int? = null
    ) {
        // Standalone path: the log has no trace id and no timestamps, and it uses neither save nor
        // launch.
        if (scene == "-1") {
            val log = CheckInActionLog(
                controlType = controlType,
                toggleMode = toggleMode,
                scene = scene,
            )
            // The service type name is attached only for a capture with a non-null serviceType.
            // Any other controlType ignores serviceType.
            if (controlType == "capture") {
                if (serviceType != null) {
                    log.setServiceType(OrderUtils.getServiceTypeName(serviceType))
                }
            }
            report(
                log = log,
                spm = "foody_driver_camera",
                action = "click",
                villageId = "camera_controls"
            )
            return
        }

        // Only report when you click on the capture button
        if (controlType != "capture") {
            return
        }

        val currentTime = NtpTimeProvider.ntpTime

        launch {
            // traceId is read when the coroutine runs, not when the method was called. A new click
            // in between therefore moves this step onto the new flow's log, as in every step
            // below.
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        // apply changes oldLog in place, so newLog is the same object with these
                        // three fields set.
                        setControlType(controlType)
                        setToggleMode(toggleMode)
                        setTakePhotoTime(currentTime.toString())
                    }

                    // Unlike the other steps, this one reports before it saves. The report carries
                    // controlType and toggleMode, and both are set to null on the returned log
                    // before saving, so the stored log keeps the take-photo time but not those two
                    // fields. If report returns null, nothing is saved.
                    report(
                        log = newLog,
                        spm = "foody_driver_camera",
                        action = "click",
                        villageId = "camera_controls"
                    )?.let { repLog ->
                        repLog.setControlType(null)
                        repLog.setToggleMode(null)
                        val saved = save(repLog)
                        saved?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onCameraBtnTriggered() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports that the camera page was shown. Scene "-1" reports a standalone view event at once.
     * Otherwise only the first showing within a flow is recorded.
     */
    fun reportCameraPageShows(scene: String) {
        if (scene == "-1") {
            val log = CheckInActionLog(
                scene = scene,
            )
            report(
                log = log,
                spm = "foody_driver_camera",
                action = "view"
            )
            return
        }

        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val needReport = if (oldLog.getCameraImpressionTime() == null) {
                        // Example: the first showing stamps the time and reports it. A second
                        // showing for the same trace id finds the time already set, so it neither
                        // saves nor reports.
                        oldLog.setCameraImpressionTime(currentTime.toString())
                        true
                    } else {
                        false
                    }

                    if (needReport) {
                        // Saving happens before the report, so the impression time stays stored
                        // even when report yields null.
                        save(oldLog)?.let { log ->
                            report(
                                log = log,
                                spm = "foody_driver_camera",
                                action = "view"
                            )?.let {
                                LogManager.logDebug("CheckInActionLogReporter") {
                                    "onCameraPageShows() >>> ${it.toJson()}"
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stamps the start of the check-in request. As in the steps that follow, it saves the updated
     * log first and reports only what save returns. It does nothing when the current flow has no
     * stored log.
     */
    fun reportCheckInReqStart() {
        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setCheckInReqStartTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_check_in",
                            action = "action_checkin_req_start"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onCheckInReqStart() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counterpart of reportCheckInReqStart: it stamps the request end time under its own action
     * name.
     */
    fun reportCheckInReqEnd() {
        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setCheckInReqEndTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_check_in",
                            action = "action_checkin_req_finished"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onCheckInReqEnd() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the other steps, the time comes from the caller instead of NtpTimeProvider, so it
     * follows whatever clock the caller used. The Long is stored as its decimal string, for
     * example 12345 becomes "12345".
     */
    fun onFaceRecognitionReqStart(currentTime: Long) {
        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setFaceReqStartTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_driver_camera",
                            action = "face_recognization_request_start"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onFaceRecognitionReqStart() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as onFaceRecognitionReqStart, but it fills the face request end time and reports
     * the end action.
     */
    fun onFaceRecognitionReqEnd(currentTime: Long) {
        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setFaceReqEndTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_driver_camera",
                            action = "face_recognization_request_end"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onFaceRecognitionReqEnd() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stamps the upload time from NtpTimeProvider, read before launching, then saves and reports
     * it.
     */
    fun reportFaceRecognitionsUpload() {
        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setUploadTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_driver_camera",
                            action = "face_recognization_upload"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onFaceRecognitionsUpload() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stamps the end of the upload, following the same save-then-report order as
     * reportFaceRecognitionsUpload.
     */
    fun reportFaceRecognitionsUploadEnd() {
        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->
                    val newLog = oldLog.apply {
                        setUploadEndTime(currentTime.toString())
                    }
                    save(newLog)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_driver_camera",
                            action = "action_face_recognization_upload_end"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onFaceRecognitionsUploadEnd() >>> ${it.toJson()}"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends the flow: it stamps the back-to-home time, saves and reports the log, then removes the
     * stored entry.
     */
    fun reportCheckInFinish() {
        val currentTime = NtpTimeProvider.ntpTime

        launch {
            traceId.let { id ->
                readActionLog(id)?.let { oldLog ->

                    val log = oldLog.apply {
                        setBackToHomeTime(currentTime.toString())
                    }
                    save(log)?.let { log ->
                        report(
                            log = log,
                            spm = "foody_check_in",
                            action = "checkin_finish"
                        )?.let {
                            LogManager.logDebug("CheckInActionLogReporter") {
                                "onCheckInFinish() >>> ${it.toJson()}"
                            }
                            // Deletion comes after the report and is passed the reported log, not
                            // the id. Afterwards any step that reads the same traceId gets null
                            // from readActionLog and is skipped until reportCheckInClicked makes a
                            // new id.
                            delete(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the stored log for a trace id. It returns null when BizActionMMKVDao has no entry or
     * the entry's data is null. Otherwise it returns whatever safelyFromJson gives when parsing
     * that JSON with the default Gson into a CheckInActionLog.
     */
    private fun readActionLog(traceId: String): CheckInActionLog? {
        val dto = BizActionMMKVDao.findLog(traceId)
        val jsonStr = dto?.data
        return if (jsonStr != null) {
            GsonProvider.def().safelyFromJson<CheckInActionLog>(
                jsonStr,
                object : TypeToken<CheckInActionLog>() {}.type
            )
        } else {
            null
        }
    }
}
