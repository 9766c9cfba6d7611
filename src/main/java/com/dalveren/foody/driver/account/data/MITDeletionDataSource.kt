/*
 * Runs the driver account-deletion flow against two POST endpoints: one checks whether the account
 * can be deleted, and the other attempts the deletion. Each method gets the network service, posts
 * to its fixed URL and parses the response envelope as DeleteAccountFailedConditions. It then
 * turns the API result into the app's Result2 carrying a deletion state. Failed conditions from
 * either response go through mapDeletionFailure, which drops entries that map to null. The methods
 * share no state except the two URLs.
 */
package com.dalveren.foody.driver.account.data

import account.DeletionAction
import account.DeletionCheckState
import account.mapDeletionFailure
import app.result2.Result2 as ApiResult
import com.google.gson.annotations.SerializedName
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.common.network.HttpException
import com.dalveren.foody.common.network.getApiBaseResultForV2
import com.dalveren.foody.driver.global.GlobalConfig
import app.account.deletion.DeletionDataSource
import app.logging2.LogManager
import app.services.SpearServiceLoader
import prefs.Result2

class MITDeletionDataSource : DeletionDataSource {
    companion object {
        /**
         * Both URLs are built once, when the companion object is first initialized, from the base
         * URL held at that moment.
         */
        val checkDeletableUrl: String = GlobalConfig.apiBaseUrl + "api/driver/profile/-/action/check-deletable"
        val deleteUrl: String = GlobalConfig.apiBaseUrl + "api/driver/profile/-/action/delete"
    }

    data class DeleteAccountFailedConditions(
        @SerializedName("failed_conditions")
        val failedConditions: List<DeleteAccountFailedCondition>? = null
    )

    /**
     * One entry of the failed_conditions array; isPass falls back to 0 and the other fields to
     * null when they are absent.
     */
    data class DeleteAccountFailedCondition(
        @SerializedName("condition")
        val conditionType: Int? = null,
        @SerializedName("is_pass")
        private val isPass: Int = 0,
        @SerializedName("driver_wallet_balance")
        val walletBalance: String? = null
    )

    override suspend fun fetchDeletionStatus(): Result2<DeletionCheckState> {
        val result = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(checkDeletableUrl).getApiBaseResultForV2<DeleteAccountFailedConditions>()
        /**
         * A Success whose list is null or empty means the check passed; any other Success reports
         * the mapped conditions as Failed.
         */
        return when (result) {
            is ApiResult.Success -> {
                result.data.failedConditions.let { list ->
                    if (list.isNullOrEmpty()) {
                        LogManager.logWarning("MITDeletionDataSource") { "checkCanDeleteAccount() >>> SUCCESS" }
                        Result2.Success(DeletionCheckState.Passed)
                    } else {
                        // Failed can still hold an empty list: if both of two entries map to null,
                        // conditions is empty but the state stays Failed.
                        val failedConditions = list.mapNotNull { it.mapDeletionFailure() }
                        LogManager.logWarning("MITDeletionDataSource") { "checkCanDeleteAccount() >>> SUCCESS, miss conditions $failedConditions" }
                        Result2.Success(
                            DeletionCheckState.Failed(
                                conditions = failedConditions
                            )
                        )
                    }
                }
            }
            is ApiResult.Failure -> {
                // The transport or business error is passed on unchanged, so callers see the
                // original exception type.
                val error = result.cause
                LogManager.logInfo("MITDeletionDataSource") { "checkCanDeleteAccount() >>> failed, $error" }
                Result2.Failure(error)
            }
            else -> Result2.Failure(Exception("Unknown error"))
        }
    }

    override suspend fun fetchDeletionInfo(): Result2<DeletionAction> {
        val result = SpearServiceLoader.getService(INetworkService::class.java)?.doPost(deleteUrl).getApiBaseResultForV2<DeleteAccountFailedConditions>()
        return when (result) {
            is ApiResult.Success -> {
                LogManager.logWarning("MITDeletionDataSource") { "checkCanDeleteAccount() >>> SUCCESS" }
                // Any successful delete response is treated as done, and its body is ignored.
                Result2.Success(DeletionAction.Dismissed)
            }

            is ApiResult.Failure -> {
                val error = result.cause
                LogManager.logInfo("MITDeletionDataSource") { "deleteAccount() >>> $error, ${result.data}" }
                // A business or HTTP error may still end in a Success state here, depending on its
                // type and code.
                when (error) {
                    is BizException, is HttpException -> {
                        when {
                            (error is BizException) && (error.code == 1220101) -> {
                                Result2.Success(DeletionAction.Confirm)
                            }

                            (error is BizException) && (error.code == 1220100) -> {
                                // The failure body can carry conditions; this is null when the
                                // body or its list is missing, and that null is passed to
                                // ShowConditions as is.
                                val conditions = (result.data).let { data ->
                                    data?.failedConditions?.mapNotNull { it.mapDeletionFailure() }
                                }
                                Result2.Success(DeletionAction.ShowConditions(conditions))
                            }

                            (error is HttpException) -> Result2.Failure(error)

                            else -> {
                                // BizException codes other than the two handled above lose their
                                // code and become a generic error.
                                Result2.Failure(Exception("Unknown error"))
                            }
                        }
                    }

                    else -> Result2.Failure(Exception("Unknown error"))
                }
            }

            else -> Result2.Failure(Exception("Unknown error"))
        }
    }
}
