/*
 * Builds the APM toggle set from Boolean values in one remote-config namespace. loadToggles first
 * tries a reflective pass that fills each primitive Boolean field of a default ApmToggles, using
 * the key from that field's @SerializedName annotation. It then applies the LCP and
 * delay-initialization rules on top. If reflection fails or finds too few annotated fields,
 * buildDefaultToggles reads a fixed key list and applies the same two rules inline. Every read
 * goes through getCcmsBoolean, which logs each result and turns any exception into false.
 */
package apm.toggle

import apm.config.ApmToggles
import com.google.gson.annotations.SerializedName
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.provider.CCMSProvider
import java.lang.reflect.Field

internal object ToggleConfigLoader {

  /**
   * After the reflective pass, LCP stays on only when the image-view flag is also on. Delay
   * initialization is on when either remote config or the locally stored switch says so.
   */
  fun loadToggles(ccms: CCMSProvider): ApmToggles {
    return loadToggleData(ccms)
      ?.apply {
        val useShopeeRn = ccms.getCcmsBoolean("android_use_shopee_rn_image_view", false)
        setLcpOn(getLcpOn && useShopeeRn)
        setDelayInitialization(
          getDelayInitialization ||
              ApmSwitchStore.isDelayInitialization)
      } ?: buildDefaultToggles(ccms)
  }

  private fun collectSerializedFields(clz: Class<*>): Map<String, Field> {
    return clz.declaredFields
      .mapNotNull { field ->
        val annotation = field.getAnnotation(SerializedName::class.java)
        if (annotation != null) {
          Pair(annotation.value, field)
        } else {
          null
        }
      }
      .toMap()
  }

  private fun loadToggleData(ccms: CCMSProvider): ApmToggles? {
    val fieldMap =
      try {
        collectSerializedFields(ApmToggles::class.java)
      } catch (ex: Throwable) {
        LLog.d(
          "LuBanSDK_LuBanToggleDataConvert",
          "Fail to find monitor fields of ToggleDataClass!",
          ex,
        )
        return null
      }

    // With fewer than 20 annotated fields, the reflective pass is abandoned and loadToggles falls
    // back to buildDefaultToggles.
    if (fieldMap.size < 20) {
      LLog.d("LuBanSDK_LuBanToggleDataConvert", "Too few toggle fields(${fieldMap.size}), Ignore!")
      return null
    }

    return try {
      // Starting from a constructed instance means each field's constructor value is passed as the
      // default for its key.
      val defaults = ApmToggles()
      for ((ccmsKey, field) in fieldMap) {
        // A non-null Kotlin Boolean field compiles to a primitive boolean. A Boolean? field has
        // the boxed type, so it is skipped along with fields of any other type.
        if (field.type != Boolean::class.javaPrimitiveType) continue

        // Kotlin backing fields are private, so without this call get and set throw
        // IllegalAccessException.
        field.isAccessible = true
        val default = field.get(defaults) as? Boolean ?: false
        // getCcmsBoolean never throws, so any failure inside this loop comes from reflection.
        field.set(defaults, ccms.getCcmsBoolean(ccmsKey, default))
        LLog.info("LuBanSDK_LuBanToggleDataConvert", "Fetch APM Toggle[$ccmsKey] Configuration OK")
      }
      defaults
    } catch (ex: Throwable) {
      LLog.d("LuBanSDK_LuBanToggleDataConvert", "Fail to set APM Toggle Configuration!", ex)
      null
    }
  }

  /**
   * Reads each toggle by a fixed key. A key passed true here falls back to true only when
   * getBooleanConfig returns that default. If the read throws, the toggle is still false, because
   * getCcmsBoolean ignores the default on failure.
   */
  fun buildDefaultToggles(ccms: CCMSProvider): ApmToggles {
    return ApmToggles(
      apmOn = ccms.getCcmsBoolean("apm_all", true),
      fpsMonitorOn = ccms.getCcmsBoolean("apm_ui_monitoring"),
      storageMonitorOn = ccms.getCcmsBoolean("apm_storage_monitoring"),
      launchMonitorOn = ccms.getCcmsBoolean("apm_launch_monitoring"),
      launch2MonitorOn = ccms.getCcmsBoolean("apm_launch_monitoring_V2", true),

      pageLoadingMonitorOn = ccms.getCcmsBoolean("apm_page_monitoring"),
      pageMonitorNewDetectionAlgorithm = ccms.getCcmsBoolean("apm_image_detection_algorithm"),
      networkMonitorOn = ccms.getCcmsBoolean("apm_network_monitoring"),
      tcpNetworkMonitorOn = ccms.getCcmsBoolean("apm_tcp_network_monitoring"),
      customMonitorOn = ccms.getCcmsBoolean("apm_custom_event_monitoring"),
      javaCrashOn = ccms.getCcmsBoolean("apm_bugsnag_java_crash", true),
      nativeCrashOn = ccms.getCcmsBoolean("apm_bugsnag_native_crash", true),
      anrOn = ccms.getCcmsBoolean("apm_bugsnag_anr"),
      rnErrorOn = ccms.getCcmsBoolean("apm_bugsnag_rn_error"),
      nonFatalOn = ccms.getCcmsBoolean("apm_non_fatal_error_android"),
      imageMonitorOn = ccms.getCcmsBoolean("apm_image_monitoring"),
      memoryUsageMonitorOn = ccms.getCcmsBoolean("apm_memory_monitoring"),
      blockOn = ccms.getCcmsBoolean("apm_block_monitoring"),
      lcpOn =
        ccms.getCcmsBoolean("apm_lcp_monitoring") &&
          ccms.getCcmsBoolean("android_use_shopee_rn_image_view"),
      ioOn = ccms.getCcmsBoolean("apm_io_monitoring"),
      koomDetectMonitorOn = ccms.getCcmsBoolean("apm_oom_detect_monitor_on"),
      welnedexMonitorOn = ccms.getCcmsBoolean("apm_rn_lag_monitoring"),
      isDumpSigAndForkDumpStackOn = ccms.getCcmsBoolean("apm_fork_stack_monitoring", true),
      telleViaOn = ccms.getCcmsBoolean("android_crash_protector_enable"),
      oomFinishActivityOn = ccms.getCcmsBoolean("android_oom_finish_middle_activity"),
      deviceLabelMonitorOn = ccms.getCcmsBoolean("apm_device_label_monitor"),
      uploadProtectLogOn = ccms.getCcmsBoolean("android_upload_protect_log_on"),
      usePageIdV2 = ccms.getCcmsBoolean("apm_use_new_page_id"),
      nativeCrashInMainThreadOn =
        ccms.getCcmsBoolean("apm_native_crash_in_main_thread_on"),
      uiModuleOn = ccms.getCcmsBoolean("apm_ui_on"),
      anrInChildThreadOn = ccms.getCcmsBoolean("apm_anr_in_child_thread_on", true),
      javaCrashOptimize = ccms.getCcmsBoolean("apm_java_crash_optimize", true),
      nativeCrashOptimize = ccms.getCcmsBoolean("apm_native_crash_optimize", true),
      anrOptimize = ccms.getCcmsBoolean("apm_anr_optimize"),
      logSplittingOn = ccms.getCcmsBoolean("apm_log_splitting_on"),
      threadsInExtraFile = ccms.getCcmsBoolean("apm_threads_in_extra_file"),
      trackerSyncReport = ccms.getCcmsBoolean("apm_tracker_sync_report"),
      glideRemoveOpt = ccms.getCcmsBoolean("apm_glide_remove_callback_opt"),
      unifySampleRate = ccms.getCcmsBoolean("apm_unify_sample_rate"),
      nativeCrashAbortMessage = ccms.getCcmsBoolean("apm_native_crash_abort_on"),
      looperMonitorOn = ccms.getCcmsBoolean("apm_looper_monitor_on"),
      anrReportMessageQueue = ccms.getCcmsBoolean("apm_anr_report_message"),
      anrCombineShortMessage = ccms.getCcmsBoolean("apm_anr_combine_short_message"),
      anrHookWriteOn = ccms.getCcmsBoolean("apm_anr_hook_write_on", true),
      anrParseTrace = ccms.getCcmsBoolean("apm_anr_parse_trace"),
      blockReportInput = ccms.getCcmsBoolean("apm_block_report_input"),
      anrDisableDumpAllThreads = ccms.getCcmsBoolean("apm_anr_disable_dump_threads"),
      touchEventInterceptOn = ccms.getCcmsBoolean("touch_event_intercept_on"),
      zallaTec2On = ccms.getCcmsBoolean("apm_rn_crash2_on", true),
      delayInitialization =
        ccms.getCcmsBoolean("apm_delay_initialization") ||
          ApmSwitchStore.isDelayInitialization,
      fromPageSourceOpt = ccms.getCcmsBoolean("apm_from_page_source_opt", true),
      touchEventInterceptOnNew = ccms.getCcmsBoolean("touch_event_intercept_on_new"),
      lcpCoroutineToThreadPool = ccms.getCcmsBoolean("apm_lcp_coroutine_to_threadpool"),
      anrDumpCpuInfo = ccms.getCcmsBoolean("apm_anr_dump_cpu_info"),
      fluencyNormalization = ccms.getCcmsBoolean("apm_fluency_normalization"),
      cyviVexOn = ccms.getCcmsBoolean("apm_dre_error_on"),
      denominatorReportOn = ccms.getCcmsBoolean("apm_denominator_report_on"),
      sampledByDays = ccms.getCcmsBoolean("apm_sampled_by_days"),
      frameGraph = ccms.getCcmsBoolean("apm_frame_graph"),
      aptLogUpload = ccms.getCcmsBoolean("apt_log_task_enable"),
      apmUploadLog = ccms.getCcmsBoolean("apm_upload_apt_log_android"),
    )
  }

  /**
   * Example: if getBooleanConfig throws for "apm_all", the caller's default of true is ignored and
   * false is returned, so apmOn ends up off.
   */
  private fun CCMSProvider.getCcmsBoolean(nodeName: String, defValue: Boolean = false): Boolean {
    return try {
      val result =
        this.getBooleanConfig(
          "shopee_apm-android-toggle",
          nodeName,
          defValue,
        )
      LLog.info(
        "LuBanSDK_LuBanToggleDataConvert",
        "Get apm-android-toggle config for $nodeName, result: $result",
      )
      result
    } catch (e: Throwable) {
      LLog.d(
        "LuBanSDK_LuBanToggleDataConvert",
        "Get apm-android-toggle config for $nodeName Exception,",
        e,
      )
      false
    }
  }
}
