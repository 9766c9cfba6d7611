/*
 * Turns the per-monitor JSON strings of a CCMSProvider into one CcmsDataClass. convertCcms first
 * tries the reflection path, which maps each @SerializedName field of CcmsDataClass to a remote
 * key. When that path returns null, it uses a hand-written key list instead; both paths read every
 * key through parseMonitorConfig. Local LCP switches from ApmSwitchStore are then applied on top
 * of whichever result is used. Failures in fetching, parsing or assigning are logged and become
 * null or default values rather than being thrown to the caller.
 */
package apm.toggle

import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.json3.JsonUtils
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.provider.CCMSProvider
import java.lang.reflect.Field
import com.google.gson.annotations.SerializedName

/**
 * Utility for building CcmsDataClass from CCMSProvider.
 *
 * The conversion follows these steps:
 * 1. Reflection based discovery for `@SerializedName` fields
 * 2. Fallback handwritten implementation
 */
object CcmsDataConverter {

    /**
     * Log tag shared by every message this converter writes, so all conversion steps can be
     * filtered together.
     */
    private const val CCMS_TAG = "LuBanSDK_LuBanCcmsDataConvert"

    /**
     * Convert CCMS config from provider, preferring reflection-based mapping.
     * Reflection is used only when available; otherwise fall back to hand-written logic.
     */
    fun convertCcms(ccms: CCMSProvider): CcmsDataClass {
        // Null here means field discovery threw, fewer than 20 annotated fields were found, or an
        // assignment threw; a single failed key does not cause null, it only leaves that field at
        // its default.
        val reflectionResult = convertMonitorFields(ccms)
        return if (reflectionResult != null) {
            // Overrides run after either path, so a matching local LCP switch takes precedence
            // over the remote lcp_monitor value.
            reflectionResult.applyLcpOverrides()
            reflectionResult
        } else {
            val fallbackResult = buildMonitorConfigs(ccms)
            fallbackResult.applyLcpOverrides()
            fallbackResult
        }
    }

    /**
     * Reflection based field discovery and assignment.
     */
    fun convertMonitorFields(ccms: CCMSProvider): CcmsDataClass? {
        // Discovery is wrapped so that a reflection error is logged and sends the caller to the
        // hand-written path instead of propagating.
        val monitorFields = kotlin.runCatching {
            findSerializedFields(CcmsDataClass::class.java)
        }.onFailure {
            LLog.error(CCMS_TAG, "Fail to find monitor fields of CcmsDataClass!", it)
        }.getOrNull() ?: return null

        // If, say, only 3 annotated fields are found, the mapping is treated as incomplete: the
        // result is discarded and the caller falls back.
        if (monitorFields.size < 20) {
            LLog.error(CCMS_TAG, "Too few monitor fields(${monitorFields.size}), Ignore!")
            return null
        }

        return kotlin.runCatching {
            // Starts from a default-constructed instance, so any key that is missing, blank or
            // unparsable keeps the default value of its field.
            CcmsDataClass().apply {
                // The remote key is the annotation value, so changing a @SerializedName value
                // changes which CCMS key is read.
                monitorFields.forEach { (monitorName, monitorField) ->
                    val monitorConfig = parseMonitorConfig(ccms, monitorName, monitorField.type)
                    if (monitorConfig != null) {
                        // Declared fields may be private, so access is forced before writing.
                        monitorField.isAccessible = true
                        // This calls Field.set on this instance. A type mismatch or access error
                        // throws here, and the enclosing runCatching then discards the whole
                        // instance, including fields already set.
                        monitorField[this] = monitorConfig
                        LLog.info(CCMS_TAG, "Fetch APM Monitor[$monitorName] Configuration OK")
                    } else {
                        LLog.error(CCMS_TAG, "Fail to fetch APM Monitor[$monitorName] Configuration!")
                    }
                }
            }
        }.onFailure {
            // Any exception during assignment yields null, so convertCcms rebuilds everything
            // through buildMonitorConfigs rather than keeping a partial result.
            LLog.error(CCMS_TAG, "Fail to set APM Configuration!", it)
        }.getOrNull()
    }

    /**
     * Fallback handwritten implementation for constructing monitor configs.
     */
    fun buildMonitorConfigs(ccms: CCMSProvider): CcmsDataClass {
        // Get each module config.

        val commonConfig = parseMonitorConfig<MonitorConfig.CommonConfig>(
            ccms,
            "common_config",
            MonitorConfig.CommonConfig::class.java
        )

        // Each key is fetched and parsed independently; a null result here is replaced by the
        // default-constructed monitor in the constructor call at the end.
        val launchMonitor = parseMonitorConfig<MonitorConfig.LaunchMonitor>(
            ccms,
            "launch_monitor",
            MonitorConfig.LaunchMonitor::class.java
        )

        val launch2Monitor = parseMonitorConfig<MonitorConfig.Launch2Monitor>(
            ccms,
            "launch2_monitor",
            MonitorConfig.Launch2Monitor::class.java
        )

        val storageMonitor = parseMonitorConfig<MonitorConfig.StorageMonitor>(
            ccms,
            "storage_monitor",
            MonitorConfig.StorageMonitor::class.java
        )

        val uiMonitor = parseMonitorConfig<MonitorConfig.UiMonitor>(
            ccms,
            "ui_monitor",
            MonitorConfig.UiMonitor::class.java
        )

        val pageMonitor = parseMonitorConfig<MonitorConfig.PageMonitor>(
            ccms,
            "page_monitor",
            MonitorConfig.PageMonitor::class.java
        )

        val networkMonitor = parseMonitorConfig<MonitorConfig.NetworkMonitor>(
            ccms,
            "network_monitor",
            MonitorConfig.NetworkMonitor::class.java
        )

        val bugsnagMonitor = parseMonitorConfig<MonitorConfig.BugsnagMonitor>(
            ccms,
            "bugsnag_monitor",
            MonitorConfig.BugsnagMonitor::class.java
        )

        val customEventMonitor = parseMonitorConfig<MonitorConfig.CustomEventMonitor>(
            ccms,
            "custom_event_monitor",
            MonitorConfig.CustomEventMonitor::class.java
        )

        val imageMonitor = parseMonitorConfig<MonitorConfig.ImageMonitor>(
            ccms,
            "image_monitor",
            MonitorConfig.ImageMonitor::class.java
        )

        val memoryUsageMonitor = parseMonitorConfig<MonitorConfig.MemoryUsageMonitor>(
            ccms,
            "memory_usage_monitor",
            MonitorConfig.MemoryUsageMonitor::class.java
        )

        val lcpMonitor = parseMonitorConfig<MonitorConfig.LcpMonitor>(
            ccms,
            "lcp_monitor",
            MonitorConfig.LcpMonitor::class.java
        )

        val blockMonitor = parseMonitorConfig<MonitorConfig.BlockMonitor>(
            ccms,
            "block_monitor",
            MonitorConfig.BlockMonitor::class.java
        )

        val ioMonitor = parseMonitorConfig<MonitorConfig.IoMonitor>(
            ccms,
            "io_monitor",
            MonitorConfig.IoMonitor::class.java
        )

        val koomMonitor = parseMonitorConfig<MonitorConfig.KoomMonitor>(
            ccms,
            "koom_monitor",
            MonitorConfig.KoomMonitor::class.java
        )

        // The remote key is "welnedex_monitor", with no underscore between rn and lag. It must match
        // exactly.
        val welneDexMonitor = parseMonitorConfig<MonitorConfig.WelneDexMonitor>(
            ccms,
            "welnedex_monitor",
            MonitorConfig.WelneDexMonitor::class.java
        )

        // Local name, remote key and type differ here: the key crash_protector_config fills the
        // telleViaConfig parameter with a CrashProtectConfig.
        val telleViaConfig = parseMonitorConfig<MonitorConfig.CrashProtectConfig>(
            ccms,
            "crash_protector_config",
            MonitorConfig.CrashProtectConfig::class.java
        )

        val deviceLabelMonitor = parseMonitorConfig<MonitorConfig.DeviceLabelMonitor>(
            ccms,
            "device_label_monitor",
            MonitorConfig.DeviceLabelMonitor::class.java
        )

        val fastProfileMonitor = parseMonitorConfig<MonitorConfig.FastProfileMonitor>(
            ccms,
            "fast_profile_monitor",
            MonitorConfig.FastProfileMonitor::class.java
        )

        // The key dre_error_monitor is read into the CyviVexMonitor slot; name and key share no
        // stem, so keep them paired when editing.
        val cyviVexMonitor = parseMonitorConfig<MonitorConfig.CyviVexMonitor>(
            ccms,
            "dre_error_monitor",
            MonitorConfig.CyviVexMonitor::class.java
        )

        // This list is the only source of keys for the fallback path. The reflection path reads a
        // monitor added to CcmsDataClass automatically, but this path needs its own lookup and
        // constructor argument for it here.
        val denominatorReportMonitor = parseMonitorConfig<MonitorConfig.DenominatorReportMonitor>(
            ccms,
            "denominator_report_monitor",
            MonitorConfig.DenominatorReportMonitor::class.java
        )

        // The 14th, 20th and 21st constructor parameters keep their default values.
        return CcmsDataClass(
            commonConfig ?: MonitorConfig.CommonConfig(),
            launchMonitor ?: MonitorConfig.LaunchMonitor(),
            launch2Monitor ?: MonitorConfig.Launch2Monitor(),
            storageMonitor ?: MonitorConfig.StorageMonitor(),
            uiMonitor ?: MonitorConfig.UiMonitor(),
            pageMonitor ?: MonitorConfig.PageMonitor(),
            networkMonitor ?: MonitorConfig.NetworkMonitor(),
            bugsnagMonitor ?: MonitorConfig.BugsnagMonitor(),
            customEventMonitor ?: MonitorConfig.CustomEventMonitor(),
            imageMonitor ?: MonitorConfig.ImageMonitor(),
            memoryUsageMonitor ?: MonitorConfig.MemoryUsageMonitor(),
            lcpMonitor ?: MonitorConfig.LcpMonitor(),
            blockMonitor ?: MonitorConfig.BlockMonitor(),
            ioMonitor = ioMonitor ?: MonitorConfig.IoMonitor(),
            koomMonitor = koomMonitor ?: MonitorConfig.KoomMonitor(),
            welnedexMonitor = welneDexMonitor ?: MonitorConfig.WelneDexMonitor(),
            telleViaConfig = telleViaConfig ?: MonitorConfig.CrashProtectConfig(),
            deviceLabelMonitor = deviceLabelMonitor ?: MonitorConfig.DeviceLabelMonitor(),
            fastProfileMonitor = fastProfileMonitor ?: MonitorConfig.FastProfileMonitor(),
            cyviVexMonitor = cyviVexMonitor ?: MonitorConfig.CyviVexMonitor(),
            denominatorReportMonitor = denominatorReportMonitor ?: MonitorConfig.DenominatorReportMonitor()
        )
    }

    /**
     * Find all @SerializedName fields on the provided class.
     * Returns a map of remote key -> Field.
     */
    private fun findSerializedFields(clz: Class<*>): Map<String, Field> {
        // declaredFields covers only fields declared on the class itself, not inherited ones.
        // Fields without the annotation are skipped, and if two fields share an annotation value,
        // toMap keeps the later one.
        return clz.declaredFields
            .mapNotNull { field ->
                field.getAnnotation(SerializedName::class.java)?.let { annotation ->
                    annotation.value to field
                }
            }.toMap()
    }

    /**
     * Parse a single remote monitor config JSON and convert it to a local data class.
     */
    private fun <T> parseMonitorConfig(
        ccms: CCMSProvider,
        monitorName: String,
        monitorType: Class<T>
    ): T? {
        // A throwing provider is logged and treated the same as an absent key.
        val monitorJson = kotlin.runCatching {
            // The namespace is fixed and the default is an empty string, so a missing key comes
            // back blank and is rejected by the check below.
            ccms.getStringConfig(
                "shopee_apm-android",
                monitorName,
                ""
            ).also { monitorJson ->
                LLog.info(
                    CCMS_TAG,
                    "Get apm-android config for $monitorName, result json:\n$monitorJson"
                )
            }
        }.onFailure {
            LLog.error(CCMS_TAG, "Get apm-android config for $monitorName Exception,", it)
        }.getOrNull()

        // Null from a provider exception and blank or whitespace-only JSON both skip parsing, and
        // the monitor is reported as unavailable.
        if (monitorJson.isNullOrBlank()) {
            return null
        }

        // Parse errors are logged with the monitor name and become null, so one malformed JSON
        // does not stop the other monitors from loading.
        return runCatching {
            JsonUtils.fromJson(monitorJson, monitorType)
        }.onFailure {
            LLog.error(CCMS_TAG, "Parse apm-android config for $monitorName fail.", it)
        }.getOrNull()
    }

    /**
     * Mutates lcpMonitor in place from two ApmSwitchStore switches. Each switch sits in its own
     * runCatching, so a failure reading one still lets the other apply, and neither failure is
     * logged.
     */
    private fun CcmsDataClass.applyLcpOverrides() {
        runCatching {
            val lcpOptConfig = ApmSwitchStore.lcpOptConfig
            if (LLog.isDebugEnabled()) {
                LLog.debug(CCMS_TAG, "updateCcmsLcp $lcpOptConfig")
            }
            // Values are matched exactly: opt turns on text and video view collection, opt2 sets
            // the four sequence options, and both applies all six. Any other value, including
            // null, leaves the remote config unchanged.
            when (lcpOptConfig) {
                "opt" -> {
                    lcpMonitor.collectTextView = true
                    lcpMonitor.collectVideoView = true
                }

                "opt2" -> {
                    lcpMonitor.notCollectSequenceRepeatedly = true
                    lcpMonitor.forceCollectLastSequence = true
                    lcpMonitor.sequencePeriodInterval = 200
                    lcpMonitor.sequenceTimeInterval = 200
                }
                "both" -> {
                    lcpMonitor.collectTextView = true
                    lcpMonitor.collectVideoView = true
                    lcpMonitor.notCollectSequenceRepeatedly = true
                    lcpMonitor.forceCollectLastSequence = true
                    lcpMonitor.sequencePeriodInterval = 200
                    lcpMonitor.sequenceTimeInterval = 200
                }
            }
        }

        runCatching {
            val lcpOverlapConfig = ApmSwitchStore.lcpOverlapConfig
            if (LLog.isDebugEnabled()) {
                LLog.debug(CCMS_TAG, "updateCcmsLcpOverlap $lcpOverlapConfig")
            }
            // Only the exact value opt turns overlap optimisation on; this code never turns it
            // off, so a remote true stays true for any other value.
            if (lcpOverlapConfig == "opt") {
                lcpMonitor.overlapOptEnabled = true
            }
        }
    }
}
