package com.dalveren.foody.driver.tracker.nonbizapitracker.repository

import app.json.toJsonTree
import app.logging2.logWarning
import app.services.SpearServiceLoader
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import tracker.nonbiz.BatchNonBizReqTrackRequest
import tracker.nonbiz.NonBizReqTrackResponse

/** Sends the non-business request tracker's batches to the server. */
object NonBizRequestTrackerRepo {

    private const val TAG = "NonBizRequestTrackerRepo"

    fun reportUrl(): String = GlobalConfig.apiBaseUrl + "api/driver/non_biz_request/report"

    /** True when the server took the batch (code 0); false keeps it for a retry. */
    fun report(batch: BatchNonBizReqTrackRequest): Boolean {
        val service = SpearServiceLoader.getService(INetworkService::class.java) ?: return false
        return try {
            service.doPost(reportUrl(), batch.toJsonTree())?.use { response ->
                val body = response.body?.string().orEmpty()
                Gsons.getDefault().fromJson(body, NonBizReqTrackResponse::class.java)?.code == 0
            } ?: false
        } catch (e: Exception) {
            logWarning(TAG) { "report() >>> ${e.message}" }
            false
        }
    }
}
