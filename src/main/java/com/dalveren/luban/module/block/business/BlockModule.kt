/*
 * Plugs block monitoring into the portal module base. reportBlock checks the blockReportInput
 * switch and forwards to the BlockTask registered in TaskManager under "BLOCK". The module also
 * supplies the pieces BlockHandleTask and the reporting base need: the cache directory, a shared
 * file lock, BlockInfo payloads, PortalReporter and a task provider. install must run before
 * fileCacheDir, because it sets the directory name.
 */
package com.dalveren.luban.module.block.business

import apm.config.ApmSwitches
import app.blocktask.BlockTaskProvider
import cache.CacheDirectory
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import com.dalveren.luban.base.filecache.extension.mkdirsSafely
import com.dalveren.luban.base.filecache.service.FileCacheService
import com.dalveren.luban.base.filecache.strategy.CleanStrategies
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.anr.data.BlockInfo
import com.dalveren.luban.module.manager.TaskManager
import com.dalveren.luban.module.portal.BasePortalModule
import com.dalveren.luban.report.reporter_http.PortalReporter
import app.config4.MonitorConfig
import java.io.File
import java.util.concurrent.locks.Lock
import app.event2.ReportPayload
import sampling.TaskSampler
import app.task2.TaskProvider

class BlockModule : BasePortalModule(), BlockModuleApi {

  companion object {
    private const val TAG = "BLOCK_Module"
    /**
     * Assigned only in install; reading it before install throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var FILE_DIR: String
  }

  override fun cacheDir(): CacheDirectory = fileMgr

  override fun reportBlock(
      type: BlockType,
      stackTraces: Array<StackTraceElement>,
      startTime: Long,
      endTime: Long
  ) {
    LLog.info(TAG, "reportBlock")

    if (!ApmSwitches.blockReportInput) {
      LLog.info(TAG, "reportBlock, toggle 'blockReportInput' is off, skip!")
      return
    }

    // The cast yields null when no "BLOCK" task exists, so nothing is reported, but it throws if
    // that task is not a BlockTask.
    LLog.info(TAG, "reportBlockStart")
    (TaskManager.getTask("BLOCK") as BlockTask?)?.reportBlock(type, stackTraces, startTime, endTime)
  }

  override fun fileCacheDir(): CacheDirectory {
    // The directory is made on disk on every call, so it is restored if it was deleted.
    val dir = FileCacheService.getOrCreateDir(FILE_DIR, true, cleanStrategy = CleanStrategies.LAST_TEN)
    dir.toFile().mkdirsSafely()
    return dir
  }

  override fun install() {
    FILE_DIR = "block"
    LLog.info(TAG, "BlockModule install")
  }

  override fun canReport() = true

  override fun createInfo(json: String): ReportPayload {
    return BlockInfo(json)
  }

  override fun reporter(): TaskSampler = PortalReporter

  /**
   * The switch and the monitor config are read each time a provider is made.
   */
  override fun taskFactory(): TaskProvider =
      BlockTaskProvider(ApmSwitches.blockOn, MonitorConfig.blockMonitor)

  /**
   * BlockHandleTask holds this same lock while it writes and reports a block file.
   */
  override fun fileLock(): Lock = fileLock

  override fun reportBlockData(file: File?) {
    reportData(file)
  }

  override suspend fun reportExistsData() {
    reportAllExistsData()
  }

  /**
   * Block reports have no extra reporter or extra payload.
   */
  override fun extraReporter(
      eventUUID: String,
      file: File,
      appVersion: String,
      buildUuid: String
  ): TaskSampler? = null

  override fun createExtraInfo(): ReportPayload? = null
}
