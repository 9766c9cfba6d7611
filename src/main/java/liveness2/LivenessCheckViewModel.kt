/*
 * Runs a camera liveness check and exposes its progress as LiveData. startCheck attaches a
 * FrameHandler whose LivenessCheckProcessor consumes camera frames and reports back through the
 * LivenessListener methods here, which update state, colour hint, progress and result, and collect
 * photos into output. onResult sends the result through LivenessApi, and the reply either
 * publishes ctrlInfo for a popup or ends the check. finishCheck hands output to the registered
 * ILivenessCheckResultCallback and then raises finishEvent. onInit first fetches control info,
 * whose reply either publishes ctrlInfo or raises retryEvent.
 */
package liveness2

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import app.gateway2.Callback2
import app.liveness3.LivenessColors
import app.liveness4.LivenessPopup
import app.sdk.util.ResourceUtil
import app.upload5.LivenessTracker
import app.upload5.LogUploader
import app.viewmodel.BaseViewModel
import com.otaliastudios.cameraview.CameraView
import com.dalveren.silentlivenesscheckpw.core.FrameBank
import com.dalveren.silentlivenesscheckpw.core.LivenessCheckProcessor
import com.dalveren.dalnezo.livenesscheck.bean.GetLivenessCtrlInfoResponse
import com.dalveren.dalnezo.livenesscheck.bean.LivenessCtrlInfo
import com.dalveren.dalnezo.livenesscheck.bean.ReportLivenessResultResponse
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckReturnResult
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import com.ixbevo.basesdk.api.livenesscheck.LivenessCheckOutput
import downloader.ModelDownloader
import java.io.File
import util.CheckStateUtil
import logger.LivenessLogger
import util.PopupUtil
import util.ResultCodeMapper

class LivenessCheckViewModel(app: Application) : BaseViewModel(app), LivenessListener {

    companion object {
        @JvmField
        val permissions = arrayOf(Manifest.permission.CAMERA)
    }

    /**
     * Frame processor currently attached to the camera; startCheck detaches and replaces it so the
     * old one stops receiving frames.
     */
    private var frameHandler: FrameHandler? = null
    private var resultCallback: ILivenessCheckResultCallback? = null
    /**
     * Result handed to the callback; created at state 0 or by a popup action, it collects captured
     * photos and is cleared once delivered.
     */
    private var output: LivenessCheckOutput? = null
    /**
     * Set by onSaveDebugFile and uploaded in onResult, which needs it to be non-null by then.
     */
    private var debugFile: File? = null
    private var debugFilename: String = ""
    /**
     * Blocks a second startCheck while one runs; only onResult clears it.
     */
    private var checking = false
    /**
     * Written by FrameHandler.createProcessor while the handler is constructed, so it reflects the
     * newest handler.
     */
    private var processorReady = false
    private val supportedStates: Set<Int> = CheckStateUtil.getSupportedStates()
    private val repository = LivenessApi()

    val colorHint: MutableLiveData<Int> = MutableLiveData()
    val checkState: MutableLiveData<Int> = MutableLiveData()
    val checkResult: MutableLiveData<Int> = MutableLiveData()
    val progress: MutableLiveData<Int> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()
    val ctrlInfo: MutableLiveData<LivenessCtrlInfo> = MutableLiveData()
    val retryEvent: MutableLiveData<Boolean> = MutableLiveData()
    val finishEvent: MutableLiveData<Boolean> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()

    fun isStateSupported(state: Int): Boolean {
        return supportedStates.contains(state)
    }

    fun setResultCallback(callback: ILivenessCheckResultCallback?) {
        resultCallback = callback
    }

    /**
     * Output is cleared only when a callback is registered; with none set it stays for a later
     * call.
     */
    private fun invokeResultCallback() {
        val callback = resultCallback
        if (callback != null) {
            callback.onResult(output)
            output = null
        }
    }

    fun getStateWeight(state: Int): Int {
        return CheckStateUtil.getStateWeight(state)
    }

    fun getStateTitle(state: Int): String {
        return CheckStateUtil.getStateTitle(state)
    }

    /**
     * Records the failure code and publishes the message, but does not finish the check.
     */
    private fun setFailure(@APALivenessCheckReturnResult result: Int, error: String?) {
        output = LivenessCheckOutput(result)
        errorMessage.value = error
    }

    /**
     * The first popup action finishes with output as it stands, possibly null; the second forces
     * result code 3 before finishing.
     */
    fun createSystemErrorPopup(appCompatActivity: Activity?, unknownError: String?, skipConfig: APALivenessCheckSkipConfig?): LivenessPopup {
        return PopupUtil.systemError(
            appCompatActivity,
            skipConfig,
            {
                finishCheck()
            }
        ) {
            if (output == null) {
                output = LivenessCheckOutput()
            }
            output!!.setResultCode(3)
            finishCheck()
        }
    }

    fun createCtrlPopup(
        activity: Activity?,
        ctrlInfo: LivenessCtrlInfo?,
        skipConfig: APALivenessCheckSkipConfig?
    ): LivenessPopup? {
        // No control info means no popup; otherwise leftSeconds picks the kind, so 30 gives a
        // countdown popup and 0 or less gives a retry popup.
        if (ctrlInfo == null) {
            return null
        } else if (ctrlInfo.leftSeconds > 0) {
            return PopupUtil.countdownPopup(
                activity,
                ctrlInfo,
                skipConfig,
                {
                    // Finishes with a fresh output that carries no result code set here.
                    if (output == null) {
                        output = LivenessCheckOutput()
                    }
                    finishCheck()
                }, {
                    LivenessTracker.trackClick(
                        "shopee_pay_kyc_liveness_check",
                        "upload_manually",
                        "fail_popup"
                    )
                    if (output == null) {
                        output = LivenessCheckOutput()
                    }
                    output!!.setResultCode(3)
                    finishCheck()
                }
            )
        } else {
            return PopupUtil.retryPopup(
                activity,
                ctrlInfo,
                skipConfig,
                {
                    LivenessTracker.trackClick(
                        "shopee_pay_kyc_liveness_check",
                        "retry",
                        "fail_popup"
                    )
                    // Retry does not finish; observers of retryEvent restart the check.
                    retryEvent.value = true
                }
            ) {
                LivenessTracker.trackClick(
                    "shopee_pay_kyc_liveness_check",
                    "upload_manually",
                    "fail_popup"
                )
                if (output == null) {
                    output = LivenessCheckOutput()
                }
                output!!.setResultCode(3)
                finishCheck()
            }
        }
    }

    /**
     * Sends the raw processor result; a popup flag in the reply means failure and publishes
     * ctrlInfo, while anything else, including a null reply, counts as success and finishes.
     */
    private fun reportResult(result: Int) {
        LivenessLogger.info("LivenessCheckCore", "[reportResult]")
        loading.value = true
        repository.reportResult(result, object : Callback2<ReportLivenessResultResponse> {
            override fun onSuccess(response: ReportLivenessResultResponse?) {
                LivenessLogger.info("LivenessCheckCore", "[reportResult], onSucceed")
                loading.value = false
                if (response != null && response.isShowPopup) {
                    LivenessTracker.trackAction(
                        "action_liveness_check_fail",
                        "shopee_pay_kyc_liveness_check",
                        "",
                        ""
                    )
                    ctrlInfo.value = response.ctrlInfo
                } else {
                    LivenessTracker.trackAction(
                        "action_liveness_check_success",
                        "shopee_pay_kyc_liveness_check",
                        "",
                        ""
                    )
                    finishCheck()
                }
            }

            override fun onError(errCode: Int, errorMsg: String, errorDetail: String) {
                LivenessLogger.info("LivenessCheckCore", "[reportResult] onError, errCode = $errCode, errorMsg = $errorMsg")
                loading.value = false
                // A failed report leaves the check open with code 2 and the server message shown.
                setFailure(2, errorMsg)
            }
        })
    }

    /**
     * Null inputs fail with code 2; a run already in progress is ignored.
     */
    fun startCheck(cameraView: CameraView?, activity: Activity?) {
        if (cameraView == null || activity == null) {
            LivenessLogger.warn("LivenessCheckCore", "[startCheck], cameraView == null || activity == null")
            setFailure(2, null)
            return
        }
        if (checking) {
            LivenessLogger.warn("LivenessCheckCore", "[startCheck] checking now. return.")
            return
        }
        checking = true
        // Detach the previous handler first so the old processor stops receiving frames.
        frameHandler?.let {
            cameraView.removeFrameProcessor(it)
            frameHandler = null
        }
        val modelConfig: String = ModelDownloader.getInstance().getModelConfig(activity)
        // Constructing the handler builds the processor and sets processorReady, which the next
        // check reads.
        frameHandler = FrameHandler(activity, modelConfig)
        if (!isProcessorReady()) {
            LivenessLogger.warn("LivenessCheckCore", "[startCheck] Device not supported")
            // Code 4 marks an unsupported device; the camera gets no processor.
            setFailure(4, null)
            return
        }
        // Full brightness for the check; stopCheck restores the user's setting by writing -1.
        setScreenBrightness(activity, 1.0f)
        cameraView.addFrameProcessor(frameHandler!!)
    }

    private fun setScreenBrightness(activity: Activity?, brightness: Float) {
        if (activity == null) {
            return
        }
        val w: Window = activity.getWindow()
        val lp: WindowManager.LayoutParams = w.getAttributes()
        lp.screenBrightness = brightness
        w.setAttributes(lp)
    }

    /**
     * Without an activity nothing happens, and the camera is not closed either.
     */
    fun stopCheck(cameraView: CameraView?, activity: Activity?) {
        if (activity == null) {
            return
        }
        if (cameraView == null) {
            LivenessLogger.info("LivenessCheckCore", "[stopCheck] cameraView is null")
            return
        }
        cameraView.close()
        // A negative screenBrightness tells Android to drop the override and use the preferred
        // brightness.
        setScreenBrightness(activity, -1.0f)
    }

    fun isProcessorReady(): Boolean {
        return frameHandler != null && processorReady
    }

    /**
     * Colours 0 to 3 map to the four step colours; 4 or any other value gets the default colour.
     */
    private fun resolveColor(color: Int): Int {
        return ResourceUtil.getColor(
            when (color) {
                0 -> LivenessColors.step1Color
                1 -> LivenessColors.step2Color
                2 -> LivenessColors.step3Color
                3 -> LivenessColors.step4Color
                else -> LivenessColors.defaultColor
            }
        )
    }

    /**
     * Called from onInit: if the server wants a popup, ctrlInfo is published; otherwise retryEvent
     * starts the check.
     */
    private fun fetchCtrlInfo() {
        loading.value = true
        repository.getCtrlInfo(object : Callback2<GetLivenessCtrlInfoResponse> {
            override fun onSuccess(response: GetLivenessCtrlInfoResponse) {
                loading.value = false
                LivenessLogger.info("LivenessCheckCore", "[getCtrlInfo] onSuccess")
                if (response.isShowPopup) {
                    ctrlInfo.value = response.ctrlInfo
                } else {
                    retryEvent.value = true
                }
            }

            override fun onError(errCode: Int, errorMsg: String, errorDetail: String) {
                loading.value = false
                LivenessLogger.info("LivenessCheckCore", "[getCtrlInfo] onError, errorCode = $errCode, errorMsg = $errorMsg")
                setFailure(2, errorMsg)
            }
        })
    }

    /**
     * The callback receives output before finishEvent lets the screen close.
     */
    private fun finishCheck() {
        LivenessTracker.trackPageExit("shopee_pay_kyc_liveness_check")
        invokeResultCallback()
        finishEvent.value = true
    }

    override fun onInit(bundle: Bundle) {
        fetchCtrlInfo()
    }

    override fun onGeneratedUUID(uniqueID: String) {
        LivenessLogger.info("LivenessCheckCore", "[onGeneratedUUID], uniqueID = $uniqueID")
    }

    override fun onNativeLog(log: String) {
        LivenessLogger.verbose("LivenessCheckCore", "[onNativeLog], $log")
    }

    override fun onColorChange(color: Int) {
        LivenessLogger.verbose("LivenessCheckCore", "[onColorChange], color = $color")
        colorHint.value = resolveColor(color)
        // colour 4 restarts the progress, every other colour adds 25
        if (color == 4) {
            progress.value = 0
        } else {
            // Null progress counts as 0, so colours 0, 1, 2, 3 after a reset give 25, 50, 75, 100.
            progress.value = (progress.value ?: 0) + 25
        }
    }

    override fun onStateChanged(checkState: Int) {
        LivenessLogger.info("LivenessCheckCore", "[onStateChanged], checkState = $checkState ${CheckStateUtil.getStateName(checkState)}")
        this.checkState.value = checkState
        // State 0 starts a new attempt with an empty output, dropping photos from the previous
        // one.
        if (checkState == 0) {
            output = LivenessCheckOutput()
        }
    }

    override fun onResult(checkResult: Int, uniqueID: String) {
        LivenessLogger.info("LivenessCheckCore", "[onResult], checkResult = $checkResult")
        this.checkResult.value = checkResult
        // Needs output from state 0; the raw result is mapped to the callback's result code.
        output!!.setResultCode(ResultCodeMapper.toResultCode(checkResult))
        checking = false
        // Checking is cleared before the report, so a retry can call startCheck once the reply
        // arrives.
        reportResult(checkResult)
        // Uploads the debug file saved earlier, using the handler's context and the app region.
        frameHandler?.let {
            LogUploader.uploadDebugFile(
                it.context,
                checkResult,
                uniqueID,
                debugFilename,
                debugFile!!,
                SdkEnv.getApplicationInfoModule().region
            )
        }
    }

    override fun onSaveDebugFile(file: File, filename: String) {
        this.debugFile = file
        debugFilename = filename
        LivenessLogger.info("LivenessCheckCore", "[onSaveDebugFile], filename = $filename, path = ${file.absolutePath}")
    }

    override fun onSaveCaptureImage(file: File) {
        LivenessLogger.info("LivenessCheckCore", "[onSaveCaptureImage], file = ${file.absolutePath}")
        // Photos arriving while output is null are dropped.
        output?.addPhoto(file)
    }

    /**
     * Adapts camera frames for the processor, which is built when the handler is constructed.
     */
    private inner class FrameHandler(
        var context: Context,
        private val modelConfig: String
    ) : com.otaliastudios.cameraview.frame.FrameProcessor {
        /**
         * Declared before processor because createProcessor passes it to the processor, and
         * properties initialise in order.
         */
        private val frameBank = FrameBank(null)
        /**
         * createProcessor returns null when construction throws. Frames are then ignored because
         * of the safe call in process().
         */
        private val processor = createProcessor()

        override fun process(frame: com.otaliastudios.cameraview.frame.Frame) {
            // Frame data is cast to ByteArray; size, rotation and timestamp go with it.
            processor?.receiveFrames(
                frame.getData<Any>() as ByteArray,
                frame.size.width,
                frame.size.height,
                frame.rotationToUser,
                frame.time
            )
        }

        private fun createProcessor(): LivenessCheckProcessor? {
            return try {
                LivenessCheckProcessor(modelConfig, frameBank, context).apply {
                    // The view model becomes the processor's listener through MainThreadListener.
                    setCheckListener(MainThreadListener(this@LivenessCheckViewModel))
                    processorReady = true
                }
            } catch (e: Exception) {
                LivenessLogger.error("LivenessCheckCore", e.message)
                processorReady = false
                null
            }
        }
    }
}
