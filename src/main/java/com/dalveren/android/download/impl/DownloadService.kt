/*
 * Adapts the okdownload library to IDownloadService. init builds an OkDownload instance and
 * installs it as the singleton; cancel, enqueue and cancelAll then forward work to that instance's
 * download dispatcher. Only elements that are DownloadTask reach the dispatcher, because
 * mapNotNull drops any other Downloader without notice. init should run before the other calls so
 * that they act on the configured instance. The dispatcher's executor is swapped through
 * reflection, and okdownload's log output can be routed into LogManager.
 */
package com.dalveren.android.download.impl

import app.threading.HandlerDispatchers
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.dispatcher.CallbackDispatcher
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.download.DownloadStrategy
import com.liulishuo.okdownload.core.file.DownloadUriOutputStream
import com.dalveren.android.download.service.IDownloadService
import com.dalveren.android.spear.SpearImpl
import app.logging2.LogManager
import downloader.OkHttpConnectionFactory
import com.liulishuo.okdownload.core.file.ProcessFileStrategy
import app.download2.Downloader
import config.DownloadConfig
import config.DownloadConfig2
import download.listener.DownloadListener
import appstate.AppContextHolder

@SpearImpl
class DownloadService : IDownloadService {
  override fun cancel(tasks: Array<out Downloader>) {
    OkDownload.with().downloadDispatcher()
      .cancel(tasks.mapNotNull { (it as? DownloadTask)?.getOkDownloadTask() }.toTypedArray())
  }

  /**
   * Each DownloadTask gets the listener before the batch is enqueued, so a null listener is passed
   * to setListener too.
   */
  override fun enqueue(tasks: Array<out Downloader>, listener: DownloadListener?) {
    OkDownload.with().downloadDispatcher().enqueue(tasks.mapNotNull {
      (it as? DownloadTask)?.run {
        setListener(listener)
        getOkDownloadTask()
      }
    }.toTypedArray())
  }

  override fun cancelAll() {
    OkDownload.with().downloadDispatcher().cancelAll()
  }

  override fun build(config: DownloadConfig2): Downloader {
    return DownloadTask(config)
  }

  override fun init(config: DownloadConfig) {
    val okHttpClient =
      config.getOkHttpClient() ?: throw IllegalArgumentException("please provide a okHttpClient for download " +
        "service in config!")

    val maxParallelRunningCount = config.getMaxParallelRunningCount()
    // The bounds are inclusive, so 1 and 10 pass while 0 or 11 throws.
    if (maxParallelRunningCount !in (1..10)) {
      throw IllegalArgumentException("maxParallelRunningCount must between 1 to 10!")
    }

    val dispatcher = DownloadDispatcher()
    // The executor is replaced before the dispatcher goes into the builder, so the installed
    // instance already uses the replacement.
    modifyExecutorService(dispatcher)

    val applicationContext = AppContextHolder.getContext().applicationContext
    val okDownload = OkDownload.Builder(applicationContext)
      .downloadStore(Util.createDefaultDatabase(AppContextHolder.getContext()))
      .callbackDispatcher(CallbackDispatcher())
      .downloadDispatcher(dispatcher)
      .connectionFactory(OkHttpConnectionFactory(okHttpClient))
      .outputStreamFactory(DownloadUriOutputStream.Factory())
      .processFileStrategy(ProcessFileStrategy())
      .downloadStrategy(DownloadStrategy())
      .build()
    OkDownload.setSingletonInstance(okDownload)

    // This runs after setSingletonInstance, so the limit applies to the instance that was just
    // installed.
    DownloadDispatcher.setMaxParallelRunningCount(maxParallelRunningCount)

    if (config.isLogEnabled()) {
      enableLog()
    }
  }

  /**
   * If this fails, the error is only logged and the dispatcher keeps its own executor.
   */
  private fun modifyExecutorService(downloadDispatcher: DownloadDispatcher) {
    val targetClass = downloadDispatcher.javaClass
    try {
      // replace the dispatcher's private executorService via reflection
      val field = targetClass.getDeclaredField("executorService")
      field.isAccessible = true
      field.set(downloadDispatcher, HandlerDispatchers.getApiDispatcher().executor)
    } catch (e: Exception) {
      LogManager.logInfo(TAG) { "modifyExecutorService() >>> Exception while getting field:$e" }
    }
  }

  private fun enableLog() {
    // Levels are remapped: d goes to debug, e to info with its exception dropped, i to warning and
    // w to verbose. A message with a null tag or a null message is discarded.
    Util.setLogger(object : Util.Logger {
      override fun d(
        tag: String?,
        message: String?
      ) {
        if (tag == null) return
        if (message == null) return
        LogManager.logDebug(tag) { message }
      }

      override fun e(
        tag: String?,
        message: String?,
        e: Exception?
      ) {
        if (tag == null) return
        if (message == null) return
        LogManager.logInfo(tag) { message }
      }

      override fun i(
        tag: String?,
        message: String?
      ) {
        if (tag == null) return
        if (message == null) return
        LogManager.logWarning(tag) { message }
      }

      override fun w(
        tag: String?,
        message: String?
      ) {
        if (tag == null) return
        if (message == null) return
        LogManager.logVerbose(tag) { message }
      }
    })
  }

  companion object {
    private const val TAG = "DownloadService"
  }
}
