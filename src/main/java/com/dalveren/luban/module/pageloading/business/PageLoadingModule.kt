/*
 * Registers page-loading monitoring. install optionally adds a debug-window button that shows the
 * cached page-loading record, and taskFactory builds the task provider from the current
 * page-loading switches and page monitor config.
 */
package com.dalveren.luban.module.pageloading.business

import appstate.AppContextHolder
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.debugwindow.DebugView
import com.dalveren.luban.module.pageloading.data.PageLoadingInfo
import app.config4.MonitorConfig
import app.debug.ButtonItem
import app.custom.factories.TaskModule
import pageloading.PageLoadingTaskFactory
import apm.config.ApmSwitches
import app.task2.TaskProvider

class PageLoadingModule : PageLoadingModuleApi, TaskModule {

    companion object{
        private const val TAG = "PAGE_LOADING_Module"
    }

    override fun install() {
        LLog.info(TAG, "PageLoadingModule install")
        try {
            if (ApmSwitches.isDebugWindowEnabled) {
                // When DebugView.api is null, no button is added.
                DebugView.api?.apply {
                    updateButton(ButtonItem(content = "show pageloading data") {
                        // A missing cache entry gives null, which is still passed on. Nothing is
                        // shown while no app context is held.
                        val info = getCache("PAGELOADING") as PageLoadingInfo?
                        AppContextHolder.appContext?.let { context ->
                            showApmDetails(context, info)
                        }
                    })
                }
            }
        } catch (tr: Throwable) {
            // Registration failures are printed and swallowed, so install does not throw.
            tr.printStackTrace()
        }
    }


    override fun taskFactory(): TaskProvider {
        // The switches and config are read on every call, so each provider gets their values at
        // that moment.
        return PageLoadingTaskFactory(ApmSwitches.isPageLoadingEnabled,ApmSwitches.isPageLoadingDetectionEnabled,MonitorConfig.pageMonitor)
    }
}
