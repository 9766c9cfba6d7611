/*
 * Sends the result of a page launch to user behavior tracking, for a fixed set of page ids. The
 * detection end type is sent as launch_state. In debug builds, a stored preference flag can also
 * turn on a toast. The toast shows the page id, color ratio, result and threshold.
 */
package com.dalveren.foody.driver.apm.pagemonitor

import android.widget.Toast
import appstate.AppContextHolder
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.apm.pagemonitor.data.PageLoadingInfo
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.ToastUtil
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import prefs.MmkvPrefsCache
import app.threading.HandlerDispatchers

object PageMonitorTMSReporter {
    /**
     * The two HOME ids share one track name, and the two detail ids share another. Their events
     * cannot be told apart here.
     */
    private val pageIdToTrackName = mapOf(
        "@shopee-rn/main/HOME" to "foody_driver_home",
        "@shopee-rn/main/ORDER_ONGOING" to "foody_driver_ongoing",
        "@shopee-rn/main/ORDER_ONGOING_DETAIL" to "foody_driver_ongoing_order_details",
        "@shopee-rn/main/REBORN_ORDER_HOME" to "foody_driver_home",
        "@shopee-rn/main/REBORN_ORDER_DETAIL" to "foody_driver_ongoing_order_details"
    )


    fun reportPageLaunch(pageID: String, launchResult: PageLoadingInfo) {
        // Unmapped page ids are dropped entirely, and they never reach the debug toast either.
        pageIdToTrackName[pageID]?.let {
            TrackerUtils.trackUserBehavior(
                pageType = it,
                operation = "page_launch",
                data = JsonObject().append(
                    "launch_state", launchResult.detectionEndType
                )
            )
            if (AppContextHolder.isDebug()) {
                showDebugToast(launchResult)
            }
        }
    }

    private fun showDebugToast(launchResult: PageLoadingInfo) {
        val prefs = MmkvPrefsCache.getPreferences("debug_config")
        // Off by default, so debug builds only show the toast once this flag is set.
        val debug = prefs.getBoolean("debug_pagemonitor", false)
        if (debug)
            // The toast is launched on the main dispatcher, so this method returns without waiting
            // for it.
            GlobalScope.launch(HandlerDispatchers.mainDispatcher) {
                ToastUtil.makeToast(
                    AppContextHolder.getContext(),
                    "page: ${launchResult.pageId} \nratio: ${launchResult.mainColorRatio}\nresult: ${launchResult.detectionEndType}\nthreshold: ${launchResult.getMainColorThreshold()}",
                    Toast.LENGTH_SHORT
                ).show()
            }
    }
}
