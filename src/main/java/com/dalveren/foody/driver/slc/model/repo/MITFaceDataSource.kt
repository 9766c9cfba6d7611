/*
 * Runs face verification: it checks the input, uploads the face photo to get an image key, then
 * sends that key with the embedding, buffer, trigger type and task id to a verification API and
 * turns the outcome into a VectorResult code. One lazily built API client serves both the
 * submission and the daily check-in requirement lookup. needSlc and blockFlowWhenSlcFailed decide,
 * per scene number, whether verification runs and whether a failure stops the flow, mostly from
 * flags on the cached driver detail. SlcUtils start and end calls bracket the upload phase and the
 * vector phase.
 */
package com.dalveren.foody.driver.slc.model.repo

import app.logging2.LogManager
import app.result2.Result2
import app.services.SpearServiceLoader
import app.vector.VectorResult
import app.vector.toVectorResultFromTask
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.toResult2
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.user.UserManager
import driver.faceverify.AppBuffer
import driver.faceverify.FaceDataSource
import driver.faceverify.FaceVerificationApi
import driver.faceverify.IDVectorCompareReq
import kotlin.coroutines.cancellation.CancellationException

class MITFaceDataSource : FaceDataSource {

    /**
     * If INetworkService is not registered, idClient is null, so idApis is null too and every
     * idApis?. call below yields null before toResult2 sees it.
     */
    private val idClient by LazyFactory.create {
        SpearServiceLoader.getService(INetworkService::class.java)
            ?.getRetrofitClient(GlobalConfig.instance.apiBaseUrl)
    }
    private val idApis by LazyFactory.create { idClient?.create(FaceVerificationApi::class.java) }

    companion object {
        private const val TAG = "MITFaceDataSource"
    }

    override suspend fun submitVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult {
        // Bad input returns code 4 at once, before any upload or SlcUtils phase tracking starts.
        if (!SlcUtils.isValidInput(faceImg, faceEmbedding, appBuffer)) {
            LogManager.logInfo(TAG) {
                "submitVector() >>> invalid parameter: $faceImg, $faceEmbedding, $appBuffer"
            }
            return VectorResult(4)
        }

        // onPictureEnd receives whether the upload produced a key, so a failed upload is recorded
        // before the early return below.
        SlcUtils.onPictureStart()
        val imageKey = uploadToMMS(faceImg)
        SlcUtils.onPictureEnd(imageKey != null)

        if (imageKey == null) {
            LogManager.logInfo(TAG) { "submitVector() >>> failed upload photo" }
            return VectorResult(4)
        }
        // Every exit after onVectorStart calls onVectorEnd exactly once: success, the two mapped
        // business codes, cancellation, and the shared fall-through at the end.
        try {
            SlcUtils.onVectorStart()
            val result = idApis?.submitVerification(
                IDVectorCompareReq(
                    triggerType,
                    imageKey,
                    faceEmbedding,
                    appBuffer,
                    taskId
                )
            ).toResult2()
            when (result) {
                is Result2.Success -> {
                    val resp = result.data
                    LogManager.logWarning(TAG) { "submitVector() >>> success, resp: $resp" }
                    SlcUtils.onVectorEnd()
                    return resp.toVectorResultFromTask()
                }

                is Result2.Failure -> {
                    when (val t = result.cause) {
                        is BizException -> {
                            val code = t.code
                            val msg = t.message
                            LogManager.logInfo(TAG) {
                                "submitVector() >>> onBizError : code: $code, msg: $msg"
                            }
                            // Only these two business codes get their own result, 5 and 1. Any
                            // other code, for example 1228001, falls out of this when and ends as
                            // code 4.
                            when (code) {
                                1228008 -> {
                                    SlcUtils.onVectorEnd()
                                    return VectorResult(5)
                                }

                                1228004 -> {
                                    SlcUtils.onVectorEnd()
                                    return VectorResult(1)
                                }
                            }
                        }

                        is HttpException -> {
                            LogManager.logInfo(TAG) {
                                "submitVector() >>> onHttpError : http failed with ${t.httpCode}"
                            }
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        } catch (e: CancellationException) {
            SlcUtils.onVectorEnd()
            throw e
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "submitVector() >>> FAILED : ${t.message}" }
        }
        // Reached by HTTP errors, unmapped business codes, other failure causes and caught
        // exceptions, all of which give code 4.
        SlcUtils.onVectorEnd()
        return VectorResult(4)
    }

    override fun isSceneRequired(scene: Int): Boolean {
        // Every scene is reported as required, whatever its number.
        return true
    }

    override suspend fun needSlc(scene: Int): Boolean {
        // Only scenes 1 and 4 can ask for verification. Scene 1 asks the server, scene 4 reads a
        // driver flag, and a missing driver detail counts as false.
        return when (scene) {
            // check-in
            1 -> {
                ifCheckInNeedSlc().also {
                    LogManager.logWarning(TAG) { "needSlc() >>> $scene, $it" }
                }
            }

            // info update
            4 -> {
                val needSlc =
                    UserManager.driverDetailLiveData().value?.infoUpdateNeedSlcCheck ?: false
                LogManager.logWarning(TAG) { "needSlc() >>> $scene, $needSlc" }
                needSlc
            }

            else -> false
        }
    }

    override suspend fun uploadToMMS(imagePath: String): String? {
        return MMSUploadServiceHelper.uploadSLCPhotoForMIT(imagePath).also {
            LogManager.logWarning(TAG) { "uploadToMMS() >>> $it" }
        }
    }

    override fun blockFlowWhenSlcFailed(scene: Int): Boolean {
        // Scene 1 blocks only if the driver flag is set, false while driver detail is not loaded;
        // scenes 2, 3 and 4 always block; any other scene never does.
        return when (scene) {
            1 -> {
                UserManager.driverDetailLiveData().value?.blockCheckInWhenSlcFailed ?: false
            }

            2, 3, 4 -> true
            else -> false
        }.also {
            LogManager.logWarning(TAG) { "blockFlowWhenSlcFailed() >>> $scene" }
        }
    }

    /**
     * Three gates in order: the check-in toggle must be exactly true, where null counts as off; an
     * area id must be found; then the server decides. Every failure returns false, so check-in
     * then goes ahead without verification.
     */
    private suspend fun ifCheckInNeedSlc(): Boolean {
        if (UserManager.driverDetailLiveData().value?.checkInNeedSlcCheck != true) {
            LogManager.logWarning(TAG) { "needSlc() >>> not in toggle whitelist, ignore." }
            return false
        }
        // fetchArea is called only when there is no current area or its id is null; if both give
        // null, the lookup stops here.
        val areaId = UserManager.currentArea()?.id ?: UserManager.fetchArea()?.id
        if (areaId == null) {
            LogManager.logInfo(TAG) { "needSlc() >>> getUserArea failed." }
            return false
        }
        return try {
            when (val result = idApis?.getDailyCheckinRequirement(areaId).toResult2()) {
                is Result2.Success -> {
                    val resp = result.data
                    LogManager.logWarning(TAG) { "getDailyCheckInSlcRequirement() >> success: $resp" }
                    return resp.isNeedSlc
                }

                is Result2.Failure -> {
                    val t = result.cause
                    LogManager.logInfo(TAG) { "getDailyCheckInSlcRequirement() >> failed: $t" }
                    return false
                }

                else -> false
            }
        } catch (t: Throwable) {
            LogManager.logInfo(TAG) { "getDailyCheckInSlcRequirement() >> failed: $t" }
            false
        }
    }
}
