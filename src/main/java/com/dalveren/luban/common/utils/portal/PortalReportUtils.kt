/*
 * Reports a non-fatal error asynchronously on the io dispatcher of SafeGlobalScope. The coroutine
 * builds a PortalInfo for the throwable, serialises it to JSON and logs it. If the text is not
 * empty, it writes the text to a new json file in the given cache directory while holding the
 * optional lock. It then hands that file to the caller's reportData callback with the default
 * scene and "NoId". Any throwable inside the coroutine is logged and swallowed, so the caller
 * never sees a failure.
 */
package com.dalveren.luban.common.utils.portal

import android.text.TextUtils
import app.anr.PortalDataCollector
import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.json3.JsonUtils
import com.dalveren.luban.base.filecache.extension.safelyAppend
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.reporter.ReportedScene
import filecache.createFileSafely
import cache.CacheDirectory
import java.io.File
import java.util.concurrent.locks.Lock
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object PortalReportUtils {

  fun reportNonFatalData(
    t: Throwable,
    eventType: PortalEventType,
    fileLock: Lock?,
    fileMgr: CacheDirectory?,
    reportData: (File?, String, String) -> Job?,
    extra: Map<String, String>?,
    criticalNonFatalIssueId: String?,
    isAttributeSampled: Boolean = true
  ) {
    // The caller returns at once; the collection, file write and upload happen later on an io
    // thread.
    SafeGlobalScope.launch(context = LuBanDispatchers.io) {
      try {
        val data: PortalInfo = PortalDataCollector.buildPortalInfo(t, eventType, extra, criticalNonFatalIssueId, isAttributeSampled)
        val nonFatalJsonString = JsonUtils.toJson(data)
        LLog.longInfo("PortalReportUtils", nonFatalJsonString, "collect non fatal error")

        // Empty JSON skips both the file write and the reportData call.
        if (TextUtils.isEmpty(nonFatalJsonString)) return@launch
        try {
          // The lock covers file creation, the append and the reportData call, and the finally
          // block releases it even if any of them throws.
          fileLock?.lock()
          // With no cache directory, targetFile stays null and reportData is still called,
          // receiving a null file.
          val targetFile = fileMgr?.let {
            it.createFileSafely(ext = "json")
          }
          targetFile?.safelyAppend{
            it.append(nonFatalJsonString)
          }

          // The Job returned by reportData is not awaited, so the lock is released as soon as the
          // call returns.
          reportData.invoke(
            targetFile,
            ReportedScene.DEFAULT.value,
            "NoId"
          )
        } finally {
          fileLock?.unlock()
        }
      } catch (e: Throwable) {
        LLog.error("PortalReportUtils", e, "report error ")
      }
    }
  }
}
