/*
 * Sends a face check to the server. It validates the inputs, uploads the face image through
 * MMSUploadServiceHelper, then posts the returned image URL with the embedding and app buffer to
 * VerifyFaceApi and turns the reply into a VectorResult. The Retrofit client and API are built
 * through LazyFactory from the network service found by SpearServiceLoader. If that service is
 * absent, both stay null and each request ends as a failure after the upload. SlcUtils is notified
 * at the start and end of the upload and of the vector request. Any failure, from bad input to a
 * failed or empty response, returns VectorResult(4).
 */
package com.dalveren.foody.driver.slc.model.repo

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.slc.SlcUtils
import api.ApiHosts
import driver.faceverify.AppBuffer
import driver.faceverify.FaceDataSource
import driver.faceverify.VNVectorCompareReq
import driver.faceverify.VNVectorCompareResp
import driver.faceverify.VerifyFaceApi
import app.logging2.logInfo
import app.logging2.logWarning
import app.result2.Result2
import retrofit2.Response
import retrofit2.Retrofit
import app.services.SpearServiceLoader
import app.vector.VectorResult
import app.vector.toVectorResult
import kotlin.coroutines.cancellation.CancellationException

class VNFaceDataSource : FaceDataSource {

    companion object {
        private const val TAG = "VNFaceDataSource"
    }

    /**
     * Depends on vnClient below and is null whenever vnClient is null, which submitVector then
     * treats as a failed request.
     */
    private val vnApis: VerifyFaceApi? by LazyFactory {
        vnClient?.create(VerifyFaceApi::class.java)
    }

    private val vnClient: Retrofit? by LazyFactory {
        // Returns null from the factory instead of throwing when no INetworkService is registered.
        val netService =
            SpearServiceLoader.getService(INetworkService::class.java) ?: return@LazyFactory null
        // Bound to ApiHosts.SERVER_URL, which is the base for VerifyFaceApi's request paths.
        val vnClient = netService.getRetrofitClient(ApiHosts.SERVER_URL)
        vnClient
    }

    override suspend fun submitVector(
        triggerType: Int,
        faceImg: String?,
        faceEmbedding: Array<Float>?,
        appBuffer: AppBuffer?,
        taskId: String?
    ): VectorResult {
        // invalid parameter
        if (!SlcUtils.isValidInput(faceImg, faceEmbedding, appBuffer)) {
            logInfo(TAG) { "submitVector() >>> invalid parameter: $faceImg, $faceEmbedding, $appBuffer" }
            // Returned before any upload or SlcUtils callback, so rejected input emits no start or
            // end events.
            return VectorResult(4)
        }

        // The picture start and end calls bracket the upload, and onPictureEnd receives true only
        // when a URL came back.
        SlcUtils.onPictureStart()
        val faceImgUrl = uploadToMMS(faceImg)
        SlcUtils.onPictureEnd(null != faceImgUrl)

        // picture upload failed
        if (faceImgUrl == null) {
            val result = VectorResult(4)
            logInfo(TAG) { "submitVector() >>> failed upload photo" }
            return result
        }

        // Stays null when vnApis is null, which parseResponse reports as "Request failed".
        var resp: Response<BaseResponse<VNVectorCompareResp>>? = null
        try {
            SlcUtils.onVectorStart()
            resp = vnApis?.verifyFace(
                reqBody = VNVectorCompareReq(
                    triggerType = triggerType,
                    faceImg = faceImgUrl,
                    faceEmbedding = faceEmbedding,
                    appBuffer = appBuffer
                )
            )

            val result = parseResponse(resp)
            when (result) {
                is Result2.Success -> {
                    logWarning(TAG) { "submitVector() >>> success, resp: ${result.data}" }

                    // onVectorEnd runs once on each path after onVectorStart: here on success, in
                    // the cancellation handler, or at the end for failures and other exceptions.
                    SlcUtils.onVectorEnd()
                    return result.data.toVectorResult()
                }

                is Result2.Failure -> {
                    // Falls through to the shared onVectorEnd and VectorResult(4) below.
                    logInfo(TAG) { "submitVector() >>> FAILED : ${result.cause}" }
                }
            }
        } catch (e: CancellationException) {
            // The vector phase is closed first, then cancellation is rethrown so the coroutine
            // still stops.
            SlcUtils.onVectorEnd()
            throw e
        } catch (e: Throwable) {
            // Other exceptions, such as network errors thrown by verifyFace, are logged and end as
            // VectorResult(4).
            logInfo(TAG) { "submitVector() >>> FAILED : ${e.message}" }
        }

        SlcUtils.onVectorEnd()
        return VectorResult(4)
    }

    override fun isSceneSupported(scene: Int): Boolean {
        // Gives the same answer for every scene.
        return true
    }

    override suspend fun checkSceneSupported(scene: Int): Boolean {
        // Returns false for every scene.
        return false
    }

    override fun isSceneRequired(scene: Int): Boolean {
        // Every scene is reported as required.
        return true
    }

    override suspend fun uploadToMMS(imagePath: String): String? {
        // Whatever the helper returns is passed on, and a null result makes submitVector stop with
        // VectorResult(4).
        val encodeImg = MMSUploadServiceHelper.uploadSLCPhotoForVN(imagePath)
        logWarning(TAG) { "uploadToMMS() >>> $encodeImg" }
        return encodeImg
    }

    /**
     * Maps a Retrofit response to Result2. A null response, a non-2xx status and an empty body
     * each become a Failure carrying an HttpException, and only a 2xx response with a body is a
     * Success.
     */
    private fun parseResponse(response: Response<BaseResponse<VNVectorCompareResp>>?): Result2<BaseResponse<VNVectorCompareResp>> {
        if (response == null) {
            return Result2.Failure(HttpException(message = "Request failed"))
        }
        if (!response.isSuccessful) {
            // Keeps the HTTP status code and message, for example 500 with its reason phrase.
            return Result2.Failure(HttpException(response.code(), response.message()))
        }
        // Reading the body is guarded so that an exception becomes a Failure with that cause
        // instead of escaping to submitVector.
        try {
            val body = response.body()
            return if (body != null) {
                Result2.Success(body)
            } else {
                Result2.Failure(HttpException(message = "Response body is null"))
            }
        } catch (e: Throwable) {
            return if (e != null) {
                Result2.Failure(HttpException(cause = e))
            } else {
                Result2.Failure(HttpException(message = "Unknown Error"))
            }
        }
    }
}
