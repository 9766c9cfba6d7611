/*
 * Calls the consent HTTP API from worker threads to agree, reject and read consent status, and
 * returns each of these outcomes as a Result instead of throwing. The Retrofit client and
 * ConsentApi are built lazily from the network service that SpearServiceLoader returns; if either
 * is missing, these calls fail with NullNetworkServiceException. Responses pass through parse,
 * which throws on an HTTP failure, a missing body or a nonzero business code, and the callers
 * catch that into a failure.
 */
package com.dalveren.foody.driver.consent.repo

import androidx.annotation.WorkerThread
import app.consent.ConsentApi
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.exceptions.HttpRequestFailedException
import com.dalveren.foody.driver.im.business.network.error.NullNetworkServiceException
import consent.BaseResponse2
import consent.ConsentReplyList
import consent.ConsentResponse
import consent.ConsentWriteRequest
import app.consent.datasharing.DataSharingFetcher
import retrofit2.Retrofit as RetrofitClient
import retrofit2.Response
import retrofit2.Retrofit
import app.logging2.LogManager
import app.services.SpearServiceLoader

object ConsentManagementRepo {
    /**
     * Resolved once, and a null value is cached as well, so a missing network service is not
     * looked up again later.
     */
    private val retrofit: Lazy<Retrofit?> = lazy {
        SpearServiceLoader.getService(INetworkService::class.java)?.getRetrofitClient(GlobalConfig.apiBaseUrl)
    }
    private val consentRemoteDataService: Lazy<ConsentApi?> = lazy {
        retrofit.value?.create(ConsentApi::class.java)
    }

    @WorkerThread
    fun agreeConsent(consentType: ConsentType): Result<Boolean> {
        val service = getConsentService() ?: return Result.failure(NullNetworkServiceException())
        val result = runRequest {
            val requestBody = ConsentWriteRequest(consentType.consentId)
            service.agree(requestBody).execute().parse()
        }

        LogManager.logDebug("ConsentManagementRepo") { "agreeConsent() >>> $result" }
        return result
    }

    @WorkerThread
    private fun runRequest(writer: () -> ConsentResponse): Result<Boolean> {
        val r = try {
            Result.success(value = writer())
        } catch (e: Throwable) {
            Result.failure(e)
        }

        val response = when {
            r.isFailure -> {
                null
            }
            else -> {
                r.getOrNull()
            }
        }

        if (r.isFailure || response == null) {
            val e = r.exceptionOrNull() ?: IllegalStateException("Unknown Error")
            return Result.failure(e)
        }

        // Example: a response with code 5 and msg "x" yields a failure holding BizException(5,
        // "x").
        if (response.code != 0) {
            return Result.failure(
                BizException(
                    code = response.code,
                    message = response.msg
                )
            )
        }

        return Result.success(true)
    }

    /**
     * Creates a new DataSharingFetcher on each call and passes its result through unchanged after
     * logging it.
     */
    @WorkerThread
    fun fetchDataSharingConsent() = DataSharingFetcher()
        .readConsentText()
        .also { LogManager.logDebug("ConsentManagementRepo") { "fetchDataSharingConsent() >>> $it" } }

    /**
     * HTTP failure or an absent body is checked first and throws HttpRequestFailedException with
     * the HTTP code and message. Only then is the business code read: a 200 with code 0 returns
     * the body, and a 200 with code 3 throws BizException.
     */
    private fun <T : BaseResponse2?> Response<T>.parse(): T {
        val base = body()

        if (!isSuccessful || base == null) {
            throw HttpRequestFailedException(
                code(),
                message()
            )
        }

        if (base.code != 0) {
            throw BizException(code = base.code, message = base.msg)
        }

        return base
    }

    /**
     * Gives the same result as fetchConsentStatusList and adds a debug log.
     */
    @WorkerThread
    fun queryAllConsentStatus() = fetchConsentStatusList()
        .also { LogManager.logDebug("ConsentManagementRepo") { "queryAllConsentStatus() >>> $it" } }


    @WorkerThread
    fun fetchConsentStatusList(): Result<ConsentReplyList> {
        // Inside run, queryAllConsentStatus resolves to the ConsentApi receiver's method, not this
        // object's function of the same name. Any throw from execute or parse becomes a failure.
        val result = getConsentService()
            ?.run {
                try {
                    Result.success(value = queryAllConsentStatus().execute().parse())
                } catch (e: Throwable) {
                    Result.failure(e)
                }
            } ?: Result.failure(NullNetworkServiceException())

        val response = when {
            result.isFailure -> {
                null
            }
            else -> {
                result.getOrNull()
            }
        }

        if (result.isFailure || response == null) {
            val e = result.exceptionOrNull() ?: IllegalStateException("Unknown Error")
            return Result.failure(e)
        }

        // A successful reply whose data is null still fails, with IllegalArgumentException.
        val cl = response.data ?: return Result.failure(IllegalArgumentException("replyList is null"))
        return Result.success(cl)
    }

    @WorkerThread
    fun rejectConsent(consentType: ConsentType): Result<Boolean> {
        val service = getConsentService() ?: return Result.failure(NullNetworkServiceException())
        // Same flow as agreeConsent, but it calls reject with the same kind of request body.
        val result = runRequest {
            val requestBody = ConsentWriteRequest(consentType.consentId)
            service.reject(requestBody).execute().parse()
        }

        LogManager.logDebug("ConsentManagementRepo") { "rejectConsent() >>> $result" }
        return result
    }


    private fun getConsentService(): ConsentApi? {
        return consentRemoteDataService.value
    }


}
