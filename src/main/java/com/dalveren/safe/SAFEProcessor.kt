/*
 * Wraps a liveness-check processor and turns its callbacks into a result, a debug bundle and a
 * tracker upload. Camera frames passed to receiveFrames are stored as the latest frame and
 * forwarded to the processor. When it reports capture image 1, the stored frame is re-encoded to a
 * PNG and the face box points are kept. A zero liveness result sends those points, as five pairs,
 * to the native detection call. onResult zips the debug files, uploads the log and notifies the
 * ProcessListener, all through one shared JSON config.
 */
package com.dalveren.safe

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.dalveren.iv.utils.DataTracker
import com.dalveren.iv.utils.IvUtils
import com.dalveren.silentlivenesscheckpw.LivenessCheckListener
import com.dalveren.silentlivenesscheckpw.core.FrameBank
import com.dalveren.silentlivenesscheckpw.core.LivenessCheckProcessor
import retrofit2.Response as HttpResponse
import okhttp3.ResponseBody
import org.json.JSONObject
import callback.BenefitConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class SAFEProcessor(private val rnConfig: String, context: Context) {
    enum class FilePath(val str: String) {
        SLC_DIR_NAME("slc"),
        IMAGE_1_PNG("image1.png"),
        LANDMARK("5_point_landmark.txt"),
        EMBEDDING_VECTOR("embedding_vector.txt"),
        EXECUTION_TIME("execution_time.txt");

        /**
         * Returning str makes string templates and concatenation yield "slc" and file names rather
         * than the constant names, which is how the cache paths are built.
         */
        override fun toString(): String {
            return str
        }
    }

    /**
     * Supplies the nonce and token that uploadLog copies into the config, and receives the
     * upload's completion or exception forwarded from the internal callback.
     */
    interface DataTrackerCallback : BenefitConfig<HttpResponse<ResponseBody>> {
        fun getNonce(): String
        fun getToken(): String
    }

    var faceFeatureVector: Array<Float> = arrayOf()
        private set

    private lateinit var mLivenessCheckProcessor: LivenessCheckProcessor
    private var mProcessListener: ProcessListener? = null

    /**
     * pngPath holds the re-encoded frame, jpgPath holds the processor's own capture file, and
     * bboxPoints holds the prominent face's points at capture time.
     */
    private val image1 = object {
        var pngPath = ""
        var jpgPath = ""
        var bboxPoints: Array<Float> = arrayOf()
    }
    private val jsonConfig: JSONObject
    private val isUploadLog = true
    /**
     * Set on the first frame of a run so onStart fires once, and cleared in onResult so the next
     * frame starts a new run.
     */
    private var isProcessing = false
    private val context: Context

    /**
     * One id per instance, passed both to the native detection call and to the upload parts so
     * both refer to the same session.
     */
    private val uuid = java.util.UUID.randomUUID().toString()
    private var debugFile: File? = null
    private var dataTrackerCallback: DataTrackerCallback? = null
    private var debugFileName: String = ""

    // metadata
    private var frameBuffer = byteArrayOf()
    /**
     * Overwritten by every receiveFrames call, so saveImageToPng encodes whichever frame was
     * stored last when the capture callback fires.
     */
    private var frameWidth: Int = 0
    private var frameHeight: Int = 0
    private var frameRotation: Int = 0
    private var executionTime: Array<Float> = arrayOf()

    companion object {
        // Kept in the companion, so it is shared by every instance and stays false after a failed
        // load.
        private var mLoadModelSuccess = true

        init {
            try {
                // Throwable is caught because a missing native library raises
                // UnsatisfiedLinkError, which is an Error, not an Exception.
                System.loadLibrary("SAFEAndroid")
            } catch (e: Throwable) {
                mLoadModelSuccess = false
            }
        }
    }

    init {
        this.context = context
        // JSONObject throws JSONException on malformed text, so a bad config fails construction.
        jsonConfig = JSONObject(rnConfig)

        if (mLoadModelSuccess) {
            // Without the library the lateinit processor stays unset, and any access would throw;
            // receiveFrames checks the flag before touching it.
            mLivenessCheckProcessor = LivenessCheckProcessor(rnConfig, FrameBank(null), context)
            addDefaultListener()
        }

        // disable internal logging
        IvUtils.loggingEnabled = false
    }

    private fun addDefaultListener() {
        val listener = object : LivenessCheckListener {
            override fun onStateChanged(checkState: Int) {
                mProcessListener?.onStateChanged(Utils.convertState(checkState))
            }

            override fun onSaveDebugFile(
                file: File,
                filename: String,
            ) {
                this@SAFEProcessor.debugFile = file
                debugFileName = filename
            }

            override fun onSaveCaptureImage(
                file: File,
                imageNumber: Int,
            ) {
                // Only capture image 1 is handled; other image numbers are ignored.
                if (imageNumber != 1) return

                image1.pngPath = context.cacheDir.absolutePath + "/" + FilePath.SLC_DIR_NAME + "/" + FilePath.IMAGE_1_PNG
                image1.jpgPath = file.absolutePath
                // An empty array here, when no prominent face exists, later makes
                // afterLivenessSuccess report 20.
                image1.bboxPoints =
                    if (mLivenessCheckProcessor.prominentFace != null) {
                        mLivenessCheckProcessor.prominentFace?.bboxPoints!!.toTypedArray()
                    } else {
                        arrayOf()
                    }
                saveImageToPng()
            }

            override fun onResult(
                result: Int,
                uniqueID: String,
            ) {
                // A non-zero code is converted and reported with isSlc true, so the upload is
                // tagged with the SLC model type; zero continues to native detection.
                if (result != 0) {
                    onResult(Utils.convertResult(result), true)
                    return
                }
                afterLivenessSuccess()
            }

            override fun onGeneratedUUID(uniqueID: String) {
                // NO-OP
            }

            override fun onNativeLog(str: String) {
            }
        }
        mLivenessCheckProcessor.setCheckListener(listener)
    }

    private fun afterLivenessSuccess() {
        // check if image1 exists
        val imagePath = File(image1.pngPath)
        // A failed PNG write in saveImageToPng only prints, so a missing file is caught here as
        // code 19.
        if (!imagePath.exists()) {
            onResult(19)
            return
        }
        val points = image1.bboxPoints
        if (points.size != 10) {
            onResult(20)
            return
        }

        // pair up consecutive coordinates
        val landmarks = mutableListOf<Array<Float>>()
        // For example, the points 1 through 10 become [1,2], [3,4], [5,6], [7,8] and [9,10]; the
        // size check above keeps i + 1 in range.
        for (i in points.indices step 2) {
            val pair = arrayOf(points[i], points[i + 1])
            landmarks.add(pair)
        }

        // optString yields an empty string for missing keys, so the native call never receives
        // null.
        val region = jsonConfig.optString("region")
        val monitorEnv = jsonConfig.optString("monitorEnv")
        val monitorTrackerUrl = jsonConfig.optString("monitorTrackerUrl")
        val monitorSecretKey = jsonConfig.optString("monitorSecretKey")
        val monitorAccessKey = jsonConfig.optString("monitorAccessKey")
        val productLine = jsonConfig.optString("productLine")
        val userId = jsonConfig.optString("userId")

        nativeReceiveDetection(
            context,
            image1.pngPath,
            landmarks.toTypedArray(),
            uuid,
            region,
            monitorEnv,
            monitorTrackerUrl,
            monitorSecretKey,
            monitorAccessKey,
            productLine,
            userId,
        )
    }

    private fun saveImageToPng() {
        // convert frameBuffer to Bitmap
        val bitmap = IvUtils.yuvToBitmap(frameBuffer, frameWidth, frameHeight, frameRotation)

        // Save image to .png
        try {
            // use closes the stream even when compress throws.
            FileOutputStream(File(image1.pngPath)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
        } catch (e: IOException) {
            println("Error saving image: ${e.message}")
        }
    }

    private fun uploadLog(
        result: String,
        isSlc: Boolean,
    ) {
        // v6 adds accessNonce and accessToken, v2 and v4 add only nonce, and any other version
        // adds nothing. Nothing is added without a callback.
        val trackerVersion = jsonConfig.optString("trackerVersion", "")
        dataTrackerCallback?.let {
            when (trackerVersion) {
                "v6" -> {
                    // These puts change the shared config, so they stay for later uploads and for
                    // the auth check below.
                    jsonConfig.put("accessNonce", it.getNonce())
                    jsonConfig.put("accessToken", it.getToken())
                }
                "v2", "v4" -> {
                    jsonConfig.put("nonce", it.getNonce())
                }
                else -> {
                    // no-op
                }
            }
        }
        // When tracker auth is not valid, the upload is skipped without any callback.
        if (!isUploadLog || !DataTracker.isTrackerAuthValid(jsonConfig)) return

        // A trackerUrl in the config wins. The fallback URL is still computed first, since Kotlin
        // evaluates the argument eagerly.
        val trackerUrl =
            jsonConfig.optString(
                "trackerUrl",
                DataTracker.getUploadUrl(
                    jsonConfig.optString("productLine", ""),
                    jsonConfig.optString("region", ""),
                    jsonConfig.optString("env", ""),
                    jsonConfig.optString("trackerVersion", trackerVersion),
                ),
            )
        val userId = jsonConfig.optString("userId", "0")
        val modelType = if (isSlc) DataTracker.LcModelType.SLC else DataTracker.LcModelType.SAFE
        // With no userId in the config, the name becomes "0/" followed by the debug file name.
        val uploadName = userId + "/" + debugFileName

        val headers =
            DataTracker.buildAuthHeaders(jsonConfig)
        val parts =
            DataTracker.buildUploadParts(
                jsonConfig,
                modelType,
                uuid,
                result,
                uploadName,
                debugFile,
            )

        DataTracker.uploadLog(
            trackerUrl,
            headers,
            parts,
            object : BenefitConfig<HttpResponse<ResponseBody>> {
                override fun onComplete(response: HttpResponse<ResponseBody>) {
                    Log.i("DATA_TRACKER", "API call to data tracker backend successful")
                    dataTrackerCallback?.onComplete(response)
                }

                override fun onException(exp: Exception) {
                    Log.e("DATA_TRACKER", "API call to data tracker backend failed, reason: $exp")
                    dataTrackerCallback?.onException(exp)
                }
            },
        )
    }

    /**
     * Adds the OS level, the native SDK and embedding model versions, then every key of the
     * slc.json asset. Asset keys overwrite same-named keys; a missing asset adds nothing.
     */
    fun getVersionInfo(): JSONObject {
        val versionJsonObject = JSONObject()

        // Add OS Version info
        versionJsonObject.put("os_version", android.os.Build.VERSION.SDK_INT)
        // Add SDK version
        versionJsonObject.put("sdk_version", this.nativeGetSdkVersion())
        // Add model versions
        versionJsonObject.put("face_embed_version", this.nativeGetFaceEmbedModelVersion())
        val slcJson = Utils.loadJsonFromAsset(context, "slc.json") ?: JSONObject()
        for (key in slcJson.keys()) {
            versionJsonObject.put(key, slcJson.get(key))
        }
        // End Add model versions

        return versionJsonObject
    }

    fun onResult(
        result: Int,
        isSlc: Boolean = false,
    ) {
        // Cleared first so the next frame triggers onStart again, even if the upload below throws.
        isProcessing = false
        // Bundling and upload happen only when a debug file exists; the listener is notified
        // either way.
        if (debugFile != null && debugFile!!.exists()) {
            if (result == 0) {
                val filesDir = this.context.cacheDir.path + "/" + FilePath.SLC_DIR_NAME + "/"
                // Writes the three float files under cacheDir/slc/, adds the PNG, and keeps the
                // File returned by addFloatArraysToZip, so getZipFilePath then reports that
                // bundle.
                val floatFiles: List<File> = mutableListOf(
                    Utils.writeFloatArrayToFile(filesDir + FilePath.LANDMARK, image1.bboxPoints),
                    Utils.writeFloatArrayToFile(filesDir + FilePath.EMBEDDING_VECTOR, faceFeatureVector),
                    Utils.writeFloatArrayToFile(filesDir + FilePath.EXECUTION_TIME, executionTime),
                    File(image1.pngPath),
                )
                debugFile = Utils.addFloatArraysToZip(context, floatFiles, debugFile!!.absolutePath)
            }

            // A log that can't be sent (its token not made) fails as its upload call does, and the result is still
            // handed on.
            try {
                uploadLog(Result.toString(result), isSlc)
            } catch (e: Exception) {
                dataTrackerCallback?.onException(e)
            }
        }
        // Non-zero liveness codes arrive here already converted by Utils.convertResult; codes 19
        // and 20 are passed on unchanged.
        mProcessListener?.onResult(result)
    }

    fun readFileToByteArray(filePath: String): ByteArray {
        val file = File(filePath)
        val content = ByteArray(file.length().toInt())
        val fis = FileInputStream(file)
        // The finally block closes the stream even if read throws.
        try {
            fis.read(content)
        } finally {
            fis.close()
        }
        return content
    }

    fun receiveFrames(
        frameData: ByteArray,
        frameWidth: Int,
        frameHeight: Int,
        frameRotation: Int,
        frameTime: Long,
    ) {
        // Every frame is answered with -1 while the library is unloaded, and the unset processor
        // is never reached.
        if (!mLoadModelSuccess) {
            mProcessListener?.onResult(-1)
            return
        }

        if (!isProcessing) {
            isProcessing = true
            mProcessListener?.onStart()
        }

        // Stored before forwarding, so a capture callback raised during the processor call finds
        // this frame.
        this.frameBuffer = frameData
        this.frameWidth = frameWidth
        this.frameHeight = frameHeight
        this.frameRotation = frameRotation

        Log.d("jat", "asd")
        Log.d("jat", jsonConfig.optString("err", "none"))
        mLivenessCheckProcessor.receiveFrames(frameData, frameWidth, frameHeight, frameRotation, frameTime)
    }

    fun setDataTrackerCallback(cb: DataTrackerCallback) {
        dataTrackerCallback = cb
    }

    fun setProcessListener(listener: ProcessListener) {
        mProcessListener = listener
    }

    /**
     * Empty until capture image 1 has been reported.
     */
    fun getEmbedImagePath(): String {
        return image1.jpgPath
    }

    /**
     * Returns an empty string when no debug file has been saved.
     */
    fun getZipFilePath(): String {
        return debugFile?.absolutePath ?: ""
    }

    private external fun nativeGetSdkVersion(): String

    private external fun nativeGetFaceEmbedModelVersion(): String

    private external fun nativeReceiveDetection(
        context: Context,
        imagePath: String,
        landmarks: Array<Array<Float>>,
        uuid: String,
        region: String,
        monitorEnv: String,
        monitorTrackerUrl: String,
        monitorSecretKey: String,
        monitorAccessKey: String,
        productLine: String,
        userId: String,
    )
}
