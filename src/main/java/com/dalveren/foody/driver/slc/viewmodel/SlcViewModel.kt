/*
 * Runs a face check on camera frames and turns its progress into LiveData for the screen. startSlc
 * switches pageStage to SLC, attaches a frame processor to the CameraView and creates a
 * SAFEProcessor whose state and result callbacks are posted to the main dispatcher as
 * FaceCheckingState values on stageState. Every other LiveData here is derived from stageState or
 * pageStage. A passed check yields SlcData, which startVectorCheck submits; the response code
 * picks the final SlcResult. Retry counts live in the shared FaceConfigHolder, keyed by trigger
 * type, and stopSlc swaps in a no-op listener so late callbacks stop changing state.
 */
package com.dalveren.foody.driver.slc.viewmodel

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.otaliastudios.cameraview.CameraView
import com.dalveren.apm.base.gson.optInt
import com.dalveren.apm.base.gson.optJsonObj
import com.dalveren.apm.base.gson.optString
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.slc.model.PageStage
import com.dalveren.foody.driver.slc.model.repo.SlcRepo
import com.dalveren.foody.driver.slc.pendingtasks.SlcCountDownManager.CountDownEvent
import com.dalveren.foody.driver.slc.view.SlcActivity
import com.dalveren.iv.utils.IvUtils
import com.dalveren.safe.ProcessListener
import com.dalveren.safe.SAFEProcessor
import pub.devrel.easypermissions.EasyPermissions
import app.logging2.LogManager
import app.util3.FileUtils2
import app.threading.HandlerDispatchers
import app.slc.events.FaceConfigHolder
import appstate.AppContextHolder as AppUtils
import driver.faceverify.AppBuffer
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import com.otaliastudios.cameraview.frame.Frame
import com.otaliastudios.cameraview.frame.FrameProcessor
import slc.FaceCheckingState
import slc.SlcData
import slc.SlcTask
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SlcViewModel : ViewModel() {

    /**
     * Stays null until startSlc creates it; receiveFrame drops frames while it is null, and
     * stopSlc clears it again.
     */
    private var processor: SAFEProcessor? = null
    /**
     * Kept so bindCameraFrames can remove the previous listener before adding a new one, so
     * repeated starts do not stack frame processors on the same CameraView.
     */
    private var frameListener: FrameProcessor? = null

    /**
     * Held so that a new startVectorCheck or stopSlc can cancel an in-flight submission;
     * cancelling it stops the later main-thread state update.
     */
    private var vectorCheckJob: Job? = null
    /**
     * Created only on first use, when a failure exceeds the retry limit with an aligned image; the
     * directory uses a count-based clean strategy with the OBSERVE trigger.
     */
    private val mSlcAppealCache: ICacheDir by lazy {
        FileCacheService.fetch(
            "slc_appeal", true, null, CleanStrategyBuilder
                .count(
                    TriggerType.OBSERVE,
                    20
                )
        )
    }

    //==============================Stage Related==========================================

    val stageState = MutableLiveData<FaceCheckingState>()

    /**
     * Every FaceCheckingResult subtype shows the tips area, while SlcResult states hide it; each
     * mapped value is also logged.
     */
    val tipsVisibility = stageState
        .map {
            LogManager.logDebug("SlcViewModel") { "stage changed >>> $it" }
            when (it) {
                is FaceCheckingState.FaceCheckingResult -> View.VISIBLE
                else -> View.GONE
            }
        }

    /**
     * Only FaceCheckingResult states carry tips, so any other state maps to an empty text.
     */
    val tipTextLive = stageState
        .map {
            when (it) {
                is FaceCheckingState.FaceCheckingResult -> it.tips
                else -> ""
            }
        }

    /**
     * True in both waiting states, the processor judging the face and the server comparing the
     * vector.
     */
    val processing = stageState
        .map {
            it is FaceCheckingState.FaceCheckingResult.FaceCheckingWaitForSlcResult
                    || it is FaceCheckingState.FaceCheckingResult.FaceCheckingWaitForVectorResult
        }

    val faceFound = stageState
        .map {
            it is FaceCheckingState.FaceCheckingResult.FaceCheckingWaitForSlcResult
        }

    /**
     * Error states get one color and every other state gets the default color; the strings are
     * parsed on each emission.
     */
    val tipColor = stageState
        .map {
            when (it) {
                is FaceCheckingState.FaceCheckingResult.FaceCheckingErrors -> {
                    Color.parseColor("#EE2C4A")
                }
                else -> {
                    Color.parseColor("#DE000000")
                }
            }
        }

    /**
     * True only while the check is starting; distinctUntilChanged drops a repeat emission when the
     * new state equals the previous one.
     */
    val tipsVisible = stageState
        .distinctUntilChanged()
        .map {
            when (it) {
                is FaceCheckingState.FaceCheckingResult.FaceCheckingStartingSlc -> true
                else -> {
                    false
                }
            }
        }

    //=====================================Stage Bottom===================================

    private val permissionsGranted: MutableLiveData<Boolean> = MutableLiveData(
        EasyPermissions.hasPermissions(
            AppUtils.getContext(),
            *SlcActivity.permission
        )
    )

    /**
     * Starts from the permission check made when the view model is built; showFaceBlockTip can
     * later force it to true, and distinctUntilChanged suppresses a repeated value.
     */
    val isSlcEnabled = permissionsGranted.distinctUntilChanged()

    //=====================================Stage Instruction===============================
    val pageStage = MutableLiveData<PageStage>(PageStage.INSTRUCTION)

    /**
     * Visible only for INSTRUCTION; slcVisible is visible only for SLC, so any other PageStage
     * hides both.
     */
    val instructionVisible = pageStage.map { if (it == PageStage.INSTRUCTION) View.VISIBLE else View.GONE }

    val slcVisible = pageStage.map { if (it == PageStage.SLC) View.VISIBLE else View.GONE }

    /**
     * Passes on only SlcResult values, so observers of the final outcome ignore the intermediate
     * checking states.
     */
    val stageResult: LiveData<FaceCheckingState> = MediatorLiveData<FaceCheckingState>().apply {
        addSource(stageState) {
            if (it is FaceCheckingState.SlcResult) {
                value = it
            }
        }
    }

    /**
     * Set by initSlcParameters to a drawable resource id, which depends on whether the task is
     * valid.
     */
    private val restartIcon = MutableLiveData<Int>()
    val restartState: LiveData<Int> = restartIcon

    /**
     * Holds a View visibility constant; it is shown only for a valid task.
     */
    private val restartVisibility = MutableLiveData<Int>()
    val restartStateLive: LiveData<Int> = restartVisibility

    val title = MutableLiveData<String>()
    val titleLive: LiveData<String> = title

    private val instructionText = MutableLiveData<String>()
    val instructionTextLive: LiveData<String> = instructionText

    /**
     * Holds a View visibility constant, not a number of seconds; initSlcParameters hides it only
     * for trigger type 4.
     */
    private val countDownVisibility = MutableLiveData<Int>()
    val countDownSeconds: LiveData<Int> = countDownVisibility

    /**
     * Set to true by initSlcParameters for a valid task; nothing in this class sets it back to
     * false.
     */
    var isCountingDown = false

    //=========================================Callbacks===================================
    // No-op listener installed on the processor when SLC is stopped
    val processListener = object : ProcessListener {
        override fun onResult(result: Int) {

        }

        override fun onStart() {

        }

        override fun onStateChanged(checkState: Int) {

        }

    }

    /**
     * Written by onCountDownEvent with the formatted remaining time and exposed again as
     * slcAppealTextLive.
     */
    val countDownText = MutableLiveData<String>()

    val slcAppealTextLive: LiveData<String> = countDownText

    /**
     * Builds a new processor each call from FaceConfigHolder.faceConfig, passing the settings as a
     * JSON string that includes the retry and timeout limits.
     */
    private fun createSAFEProcessor(): SAFEProcessor {
        val config = FaceConfigHolder.faceConfig
        val dtParams = JSONObject().apply {
            put("trackerVersion", config.getAppKey())
            put("deviceId", config.getDeviceId())
            put("region", config.getRegion())
            put("env", config.getEndpoint())
            put("productLine", config.getProductLine())
            put("userId", config.getUserId())
            put("stageOneNoFaceTimeoutLimit", FaceConfigHolder.faceConfig.getMaxRetryCount())
            put("stageTwoTimeoutLimit", FaceConfigHolder.faceConfig.getTimeoutMillis())
        }

        return SAFEProcessor(dtParams.toString(), AppUtils.getContext()).apply {
            setDataTrackerCallback(object : SAFEProcessor.DataTrackerCallback {
                // getToken uses the nonce from the latest getNonce call, so the processor must ask
                // for a nonce before it asks for the matching token.
                var mNonce: String = ""
                override fun getNonce(): String {
                    return IvUtils.generateRandomId().also {
                        mNonce = it
                    }
                }

                override fun onComplete(result: Response<ResponseBody>) {
                    LogManager.logDebug("SlcViewModel") { "uploading completed" }
                }

                // The token is the access key joined with the current nonce, AES-encrypted with
                // the secret key and hex-encoded.
                override fun getToken(): String {
                    return IvUtils.aesEncryptHex(
                        config.getAccessKey() + mNonce,
                        config.getSecretKey()
                    )
                }

                override fun onException(e: Exception?) {
                    LogManager.logDebug("SlcViewModel") { "uploading failed() >>> ${e?.message}" }
                }
            })
        }
    }

    /**
     * Maps a processor state code to a localized tip. Code 11 and any code not listed give an
     * empty string, so the wait state built for 11 in startSlc carries no text.
     */
    fun getTipText(code: Int): String {
        return when (code) {
            0 -> {
                AppUtils.getContext().getString(R.string.slc_looking_for_face)
            }
            1 -> {
                AppUtils.getContext().getString(R.string.slc_no_face)
            }
            2 -> {
                AppUtils.getContext().getString(R.string.slc_face_too_far)
            }
            3 -> {
                AppUtils.getContext().getString(R.string.slc_face_too_near)
            }
            4 -> {
                AppUtils.getContext().getString(R.string.slc_looking_for_face_blur)
            }
            5 -> {
                AppUtils.getContext().getString(R.string.slc_looking_for_face_block)
            }
            6 -> {
                AppUtils.getContext().getString(R.string.slc_looking_for_face_bright)
            }
            7 -> {
                AppUtils.getContext().getString(R.string.slc_looking_for_face_dark)
            }
            8 -> {
                AppUtils.getContext().getString(R.string.slc_motion_detected)
            }
            9 -> {
                AppUtils.getContext().getString(R.string.slc_rotation_detected)
            }
            10 -> {
                AppUtils.getContext().getString(R.string.slc_checking_slc)
            }
            12 -> {
                AppUtils.getContext().getString(R.string.slc_restart_slc)
            }
            13 -> {
                AppUtils.getContext().getString(R.string.slc_multiple_faces)
            }
            else -> ""
        }
    }

    /**
     * On the first call frameListener is still null when it is removed. Each new listener forwards
     * frames to receiveFrame, and the camera opens after the listener is attached.
     */
    private fun bindCameraFrames(cameraView: CameraView) {
        cameraView.removeFrameProcessor(frameListener)
        frameListener = FrameProcessor { receiveFrame(it) }
        cameraView.addFrameProcessor(frameListener)
        cameraView.open()
    }

    /**
     * Trigger type 4 hides the countdown. A valid task gets the countdown title and text, a
     * visible restart control and isCountingDown = true; otherwise the plain instruction texts are
     * shown and the restart control is hidden.
     */
    fun initSlcParameters(slcTask: SlcTask) {
        LogManager.logWarning("SlcViewModel") { "initSlcParameters() >>> $slcTask" }

        countDownVisibility.value = if (slcTask.triggerType == 4) {
            View.GONE
        } else {
            View.VISIBLE
        }

        if (slcTask.isValid()) {
            restartIcon.value = R.drawable.ic_down
            restartVisibility.value = View.VISIBLE
            title.value =
                AppUtils.getContext().getString(R.string.slc_instruction_count_down_title)
            instructionText.value =
                AppUtils.getContext().getString(R.string.slc_instruction_count_down_content)
            isCountingDown = true
        } else {
            title.value = AppUtils.getContext().getString(R.string.slc_instruction_title)
            instructionText.value =
                AppUtils.getContext().getString(R.string.slc_instruction_content)
            restartVisibility.value = View.GONE
            restartIcon.value = R.drawable.ic_close_yellow
        }
    }


    /**
     * Only Tick events are handled. When remains reaches 0L the state becomes SlcTimeOut before
     * the text is set, so the last tick both ends the check and still shows the formatted zero
     * duration.
     */
    fun onCountDownEvent(countdownEvent: CountDownEvent) {
        if (countdownEvent is CountDownEvent.Tick) {
            val formattedDuration = SlcUtils.formatDuration(countdownEvent.remains)
            if (countdownEvent.remains == 0L) {
                stageState.value = FaceCheckingState.SlcResult.SlcTimeOut
            }
            countDownText.value = formattedDuration
        }
    }

    /**
     * Passes the raw frame bytes, size, rotation and timestamp to whichever processor is current.
     */
    private fun receiveFrame(frame: Frame) {
        processor?.apply {
            receiveFrames(
                frame.getData(),
                frame.size.width,
                frame.size.height,
                frame.rotationToUser,
                frame.time
            )
        }
    }

    /**
     * The counter is raised before any other check, so it also grows when the scene is
     * unsupported. Example: retryCounts[2] = 2 with max 3 gives currentCount 3, and 3 >= 3 reports
     * the limit; with no configured max the limit falls back to 1000.
     */
    private suspend fun onSlcFailed(triggerType: Int, result: Int, alignedImage: String?) {
        val failedCounts = FaceConfigHolder.retryCounts
        val currentCount = (failedCounts[triggerType] ?: 0) + 1
        FaceConfigHolder.retryCounts[triggerType] = currentCount
        LogManager.logInfo("SlcViewModel") {
            "startSlc() >>> failed: $result, failedCounts: $failedCounts"
        }

        // When the scene is not supported the failure is treated as a pass with no vector id.
        if (SlcRepo.isSceneSupported(triggerType).not()) {
            LogManager.logInfo("SlcViewModel") {
                "startSlc() >>> slc toggle off, skip this failed"}
            stageState.value = FaceCheckingState.SlcResult.VectorComparePassed()
            return
        }

        val maxCounts: Int = FaceConfigHolder.maxSlcRetryCounts[triggerType] ?: 1000
        LogManager.logWarning("SlcViewModel") {
            "max counts: $maxCounts, ${FaceConfigHolder.maxSlcRetryCounts}" }
        if (currentCount >= maxCounts) {
            // With no aligned image, the limit is still reported, with no photo to upload.
            if (alignedImage == null) {
                stageState.value =
                    FaceCheckingState.SlcResult.SlcFailedExceedLimited(result, null, null)
                return
            }
            // The copy and upload run on the IO dispatcher. The timestamp prefix keeps copied file
            // names apart, and if the copy fails the original image path is uploaded and reported
            // instead.
            val uploadResult = withContext(HandlerDispatchers.ioDispatcher) {
                val tempFilePath = mSlcAppealCache.path
                val tempFileName = "${System.currentTimeMillis()}_${File(alignedImage).name}"
                LogManager.logWarning("SlcViewModel") {
                    "startSlc() >>> tempFilePath: $tempFileName"
                }
                val saved = FileUtils2.copyPath(
                        alignedImage,
                        "$tempFilePath/$tempFileName"
                    )
                val path: String = if (saved) "$tempFilePath/$tempFileName" else alignedImage
                Pair(SlcRepo.uploadToMMS(path), path)
            }
            // Back on the caller's dispatcher, which is the main one when called from onResult;
            // the state carries both the upload result and the path that was uploaded.
            stageState.value = FaceCheckingState.SlcResult.SlcFailedExceedLimited(
                result,
                uploadResult.first,
                uploadResult.second
            )
        } else {
            // Under the limit, only the result code is reported, so the screen can offer another
            // try.
            stageState.value = FaceCheckingState.SlcResult.SlcFailed(result)
        }
    }

    /**
     * Resets this trigger type's failure count. The vector and version info are read from the
     * current processor, so it must still be set when this runs.
     */
    private fun onSlcPassed(
        triggerType: Int,
        alignedImage: String?
    ) {
        FaceConfigHolder.retryCounts[triggerType] = 0
        LogManager.logWarning("SlcViewModel") {
            "onSlcPassed() >>> reset slc trying counts, ${FaceConfigHolder.retryCounts}" }

        val vector = processor?.faceFeatureVector
        val versionInfo = processor?.getVersionInfo()
        LogManager.logWarning("SlcViewModel") {
            "startSlc() >>> passed, reset counts to 0,  $alignedImage, ${vector.contentToString()}" }
        stageState.value = FaceCheckingState.SlcResult.SlcPassed(
            SlcData(
                alignedImage,
                vector,
                versionInfo?.safelyToJsonObj()?.optJsonObj("nameValuePairs")?.run {
                    AppBuffer(
                        this.optInt("os_version")?.toString(),
                        this.optString("sdk_version"),
                        this.optString("face_embed_version")
                    )
                }
            )
        )
    }

    /**
     * A null id does nothing; otherwise the pending task is removed from the SLC service.
     */
    fun removePendingSlcTask(taskId: String?) {
        LogManager.logWarning("SlcViewModel") { "stopCountDown() >>> $taskId" }
        if (taskId == null) return
        getSlcService()
            .removePendingTask(taskId)
    }

    /**
     * The order is: show the SLC page, set the init state, attach frames, then create the
     * processor. Frames that arrive before the processor exists are dropped by receiveFrame.
     */
    fun startSlc(
        triggerType: Int,
        cameraView: CameraView
    ) {
        pageStage.value = PageStage.SLC
        SlcUtils.onSlcStart()
        stageState.value =
            FaceCheckingState.FaceCheckingResult.FaceCheckingInit
        bindCameraFrames(cameraView)

        processor = createSAFEProcessor()
        processor?.setProcessListener(object : ProcessListener {
            override fun onStateChanged(checkState: Int) {
                LogManager.logDebug("SlcViewModel") { "onStateChanged() >>> $checkState" }
                val tips = getTipText(checkState)
                // Callbacks may arrive off the main thread, so every state update is posted to the
                // main dispatcher through viewModelScope. Example: code 2 maps to
                // FaceCheckingErrors with the too-far tip.
                viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                    when (checkState) {
                        // Codes 10 and 12 both count as the start of a check and report a detected
                        // face.
                        10, 12 -> {
                            stageState.value =
                                FaceCheckingState.FaceCheckingResult.FaceCheckingStartingSlc(
                                    tips
                                )
                            SlcUtils.onFaceDetected()
                        }
                        11 -> {
                            stageState.value =
                                FaceCheckingState.FaceCheckingResult.FaceCheckingWaitForSlcResult(
                                    tips
                                )
                        }
                        else -> {
                            stageState.value =
                                FaceCheckingState.FaceCheckingResult.FaceCheckingErrors(
                                    getTipText(checkState)
                                )
                        }
                    }
                }
            }

            // The image path is read inside the coroutine. If stopSlc has already cleared the
            // processor, it is null and onSlcFailed reports the limit without a photo. Result 0
            // means passed; any other value is passed on as a failure code.
            override fun onResult(result: Int) {
                viewModelScope.launch(HandlerDispatchers.mainDispatcher) {
                    val alignedImage = processor?.getEmbedImagePath()
                    if (result == 0) {
                        onSlcPassed(triggerType, alignedImage)
                        SlcUtils.onSlcEnd(true)
                    } else {
                        onSlcFailed(triggerType, result, alignedImage)
                        SlcUtils.onSlcEnd(false)
                    }
                }
            }

            override fun onStart() {
                LogManager.logDebug("SlcViewModel") { "onStart()" }
            }

        })
    }

    /**
     * Sets the waiting state and cancels any earlier submission. The request runs on the API
     * dispatcher and the outcome is applied on the main dispatcher.
     */
    fun startVectorCheck(
        slcTask: SlcTask,
        slcData: SlcData
    ) {
        stageState.value =
            FaceCheckingState.FaceCheckingResult.FaceCheckingWaitForVectorResult
        vectorCheckJob?.cancel()
        vectorCheckJob = viewModelScope.launch(HandlerDispatchers.apiDispatcher) {
            val result = SlcRepo.submitVector(
                slcTask.triggerType,
                slcData.alignedImage,
                slcData.vector,
                slcData.appBuffer,
                slcTask.slcTaskId
            )
            LogManager.logWarning("SlcViewModel") { "startVectorCheck() >>> resp: $result" }
            withContext(HandlerDispatchers.mainDispatcher) {
                // Code 1 passes with the returned vector id. Codes 2, 3 and 4 are enforced only
                // when the scene is required; otherwise they count as a pass with no id. Code 5
                // removes the pending task and times out. Any other code leaves the waiting state
                // in place.
                when (result.resultCode) {
                    1 -> {
                        stageState.value = FaceCheckingState.SlcResult.VectorComparePassed(
                            result.vectorId
                        )
                    }
                    2 -> {
                        if (SlcRepo.isSceneRequired(slcTask.triggerType)) {
                            stageState.value = FaceCheckingState.SlcResult.VectorCompareNotMatch(
                                result.remains
                            )
                        } else {
                            LogManager.logWarning("SlcViewModel") {
                                "startVectorCheck() >>> NOT_MATCHED, " +
                                        "block toggle off, skip this failed"}
                            stageState.value =
                                FaceCheckingState.SlcResult.VectorComparePassed()
                        }
                    }
                    3 -> {
                        if (SlcRepo.isSceneRequired(slcTask.triggerType)) {
                            stageState.value =
                                FaceCheckingState.SlcResult.VectorComparedExceedMaxCounts(
                                    result.blockedUntil
                                )
                        } else {
                            LogManager.logWarning("SlcViewModel") {
                                "startVectorCheck() >>> FAILED_EXCEED_LIMITED, " +
                                        "block toggle off, skip this failed"}
                            stageState.value =
                                FaceCheckingState.SlcResult.VectorComparePassed()
                        }

                    }
                    4 -> {
                        if (SlcRepo.isSceneRequired(slcTask.triggerType)) {
                            stageState.value =
                                FaceCheckingState.SlcResult.VectorCompareError
                        } else {
                            LogManager.logWarning("SlcViewModel") {
                                "startVectorCheck() >>> SYSTEM_ERROR, " +
                                        "block toggle off, skip this failed"}
                            stageState.value =
                                FaceCheckingState.SlcResult.VectorComparePassed()
                        }
                    }
                    5 -> {
                        LogManager.logWarning("SlcViewModel") { "startVectorCheck() " +
                                ">>> TASK_EXPIRED" }
                        removePendingSlcTask(slcTask.slcTaskId)
                        stageState.value = FaceCheckingState.SlcResult.SlcTimeOut
                    }
                }
            }
        }
    }

    /**
     * Cancels the vector submission and installs the no-op listener, so queued processor callbacks
     * no longer change stageState. The camera stays open, and its frames are dropped once
     * processor is null.
     */
    fun stopSlc() {
        vectorCheckJob?.cancel()
        processor?.setProcessListener(processListener)
        processor = null
    }

    /**
     * Forcing permissionsGranted to true turns on isSlcEnabled for observers.
     */
    fun showFaceBlockTip() {
        permissionsGranted.value = true
    }
}
