/*
 * Implements account deletion for drivers by posting to two server endpoints and turning each
 * reply into a deletion UI state. fetchDeletionStatus asks whether deletion is allowed and maps
 * any returned reason codes to failure entries. fetchDeletionInfo requests the deletion itself and
 * maps success or certain business codes to a DeletionAction. Both methods share one flow: get the
 * network service, turn transport errors, empty bodies, parse errors and non-zero envelope codes
 * into a Result2 failure, then convert that into the prefs Result type. buildQuitWorkInfo supplies
 * the screen content for one of those business codes.
 */
package com.dalveren.foody.driver.account.data

import account.AccountDeleteFailedUiState
import account.ClickAction
import account.DeletionAction
import account.DeletionCheckState
import account.createQuitWorkFailure
import api.ApiHosts
import appstate.AppContextHolder
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BaseResponse
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.Empty
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.emptyClazzName
import com.dalveren.foody.driver.id.R
import app.account.deletion.DeletionDataSource
import app.logging2.LogManager
import app.result2.Result2
import prefs.Result2 as Result
import app.services.SpearServiceLoader

class VNDeletionDataSource : DeletionDataSource{

    /**
     * Only the envelope code matters here; any payload is ignored, and a successful reply always
     * yields DeletionAction.Dismissed.
     */
    override suspend fun fetchDeletionInfo(): Result<DeletionAction> {
        val url: String = deleteAccountV2Url
        var result: Result2<Empty?>
        // The service lookup and doPost can both give null, so a null response covers a missing
        // service as well as a failed request.
        val response = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(url)
        if (response == null) {
            result = Result2.Failure(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            result = Result2.Failure(HttpException(response.code, response.message))
            // The response is closed on the error path; on the success path the body is consumed
            // by string() inside the runCatching block.
            response.close()
        } else {
            // runCatching catches exceptions from reading or parsing the body, which the code
            // below wraps in an HttpException as its cause.
            val parsed = runCatching<Result2<Empty?>> {
                val body: String? = response.body?.string()
                if (body.isNullOrEmpty()) {
                    Result2.Failure(HttpException(message = "Response body is empty"))
                } else {
                    val baseResponse: BaseResponse<Empty?>? =
                        Gsons.gson.fromJson(body, object : TypeToken<BaseResponse<Empty?>?>() {}.type)
                    when {
                        baseResponse == null -> Result2.Failure(HttpException(message = "Response body is empty"))
                        // A non-zero code becomes a BizException carrying the server code and msg,
                        // and the raw data is kept on the failure.
                        baseResponse.code != 0 ->
                            Result2.Failure(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                        // When Empty's class name matches emptyClazzName, success is returned with
                        // a new Empty and the data field is not checked.
                        Empty::class.java.name == emptyClazzName -> Result2.Success(Empty())
                        baseResponse.data == null ->
                            Result2.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        else -> Result2.Success(baseResponse.data)
                    }
                }
            }
            // getOrNull is non-null whenever the block returned normally, so the fallback only
            // runs when an exception was thrown.
            result = parsed.getOrNull() ?: parsed.exceptionOrNull().let { error ->
                if (error == null) {
                    Result2.Failure(HttpException(message = "Unknown Error"))
                } else {
                    Result2.Failure(HttpException(cause = error))
                }
            }
        }
        result.run {
            when (this) {
                is Result2.Success -> {
                    LogManager.logWarning("VNDeletionDataSource") { "deleteAccount() >>> SUCCESS" }
                    return Result.Success(DeletionAction.Dismissed)
                }
                is Result2.Failure -> {
                    cause.run {
                        if (this is BizException) {
                            LogManager.logWarning("VNDeletionDataSource") { "deleteAccount() >>> onBizError, $code, $message" }
                            // For example, code 500028 yields ShowConditions with a single
                            // quit-work entry, 500029 asks the user to confirm, and 200003 is
                            // returned as a failure; any other code falls through to the checks
                            // below.
                            when (code) {
                                500028 -> {
                                    return Result.Success(DeletionAction.ShowConditions(listOf(buildQuitWorkInfo())))
                                }
                                500029 -> {
                                    return Result.Success(DeletionAction.Confirm)
                                }
                                200003 -> {
                                    return Result.Failure(this)
                                }
                            }
                        }
                        // Transport and parse failures are returned unchanged so the caller sees
                        // the original HTTP code or cause.
                        if (this is HttpException) {
                            LogManager.logWarning("VNDeletionDataSource") { "deleteAccount() >>> onHttpError, $httpCode" }
                            return Result.Failure(this)
                        }
                    }
                }
            }
        }
        // Reached when a failure's cause matched none of the cases above, such as an unlisted
        // business code.
        return Result.Failure(Exception("Unknown error"))
    }


    /**
     * Deletion is allowed only when the server returns code 0 and no disallowed reasons.
     */
    override suspend fun fetchDeletionStatus(): Result<DeletionCheckState> {
        val url: String = verifyDeleteAccountUrl
        var result: Result2<DeleteAccountDisallowedReasons>
        val response = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(url)
        if (response == null) {
            result = Result2.Failure(HttpException(message = "Request failed"))
        } else if (!response.isSuccessful) {
            result = Result2.Failure(HttpException(response.code, response.message))
            response.close()
        } else {
            val parsed = runCatching<Result2<DeleteAccountDisallowedReasons>> {
                val body: String? = response.body?.string()
                if (body.isNullOrEmpty()) {
                    Result2.Failure(HttpException(message = "Response body is empty"))
                } else {
                    val baseResponse: BaseResponse<DeleteAccountDisallowedReasons>? = Gsons.gson.fromJson(
                        body,
                        object : TypeToken<BaseResponse<DeleteAccountDisallowedReasons>>() {}.type
                    )
                    when {
                        baseResponse == null -> Result2.Failure(HttpException(message = "Response body is empty"))
                        baseResponse.code != 0 ->
                            Result2.Failure(BizException(baseResponse.code, baseResponse.msg), baseResponse.data)
                        DeleteAccountDisallowedReasons::class.java.name == emptyClazzName ->
                            Result2.Success(Empty() as DeleteAccountDisallowedReasons)
                        baseResponse.data == null ->
                            Result2.Failure(HttpException(message = "Response data filed required nonNull but null"))
                        else -> Result2.Success(baseResponse.data!!)
                    }
                }
            }
            result = parsed.getOrNull() ?: parsed.exceptionOrNull().let { error ->
                if (error == null) {
                    Result2.Failure(HttpException(message = "Unknown Error"))
                } else {
                    Result2.Failure(HttpException(cause = error))
                }
            }
        }
        result.run {
            when (this) {
                is Result2.Success -> {
                    // A null or empty list passes; for a list such as [3, 7], each code is mapped
                    // by createQuitWorkFailure and codes that map to null are dropped, so the
                    // failed state may list fewer entries than the server sent.
                    val reasons = data.disallowedReasons
                    if (reasons.isNullOrEmpty()) {
                        LogManager.logWarning("VNDeletionDataSource") { "checkCanDeleteAccount() >>> SUCCESS" }
                        return Result.Success(DeletionCheckState.Passed) // 检查通过
                    } else {
                        return Result.Success(DeletionCheckState.Failed(reasons.mapNotNull { it.createQuitWorkFailure() })) // 检查失败
                    }
                }
                is Result2.Failure -> {
                    // Unlike fetchDeletionInfo, every failure here, business or transport, is
                    // logged and passed back unchanged.
                    LogManager.logError("VNDeletionDataSource") { "checkCanDeleteAccount() >>> failed: $cause" }
                    return Result.Failure(cause)
                }
            }
        }
        return Result.Failure(Exception("Unknown error"))
    }


    /**
     * Content for the 500028 case: a title, a body and a button whose action opens the quit-work
     * deep link, all read from the app context's string resources.
     */
    fun buildQuitWorkInfo(): AccountDeleteFailedUiState {
        val title = AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_title)
        val content: String = AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_content_vn)
        val clickActionTitle = AppContextHolder.getContext().getString(R.string.account_delete_submit_quit_work_request)
        val clickAction = ClickAction(clickActionTitle, "foody://driver/rn/@shopee-rn/main/REBORN_QUIT_WORK")
        return AccountDeleteFailedUiState(title, content, clickAction)
    }

    companion object {
        @JvmField
        val verifyDeleteAccountUrl = "${ApiHosts.baseUrl}/api/v5/driver/verify_delete_account"
        @JvmField
        val deleteAccountV2Url = "${ApiHosts.baseUrl}/api/v5/driver/delete_account_v2"
    }

    /**
     * Gson fills disallowedReasons from the disallowed_reasons key; when that key is absent the
     * list stays null, which fetchDeletionStatus treats as passing.
     */
    data class DeleteAccountDisallowedReasons(
        @SerializedName("disallowed_reasons")
        val disallowedReasons: List<Int>? = null,
    )


}
