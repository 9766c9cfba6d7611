/*
 * Holds a monitoring configuration that Gson fills from JSON keys given by @SerializedName, and
 * installs each section into the shared MonitorConfig object. After installing, it raises sample
 * rates for any section whose white list contains the current user. applyConfigForUser must run
 * before the values in MonitorConfig reflect this instance. saveConfigToPrefs persists only the
 * crash-reporting (bugsnag) section, the frame-graph (fastProfile) section and the user id.
 * loadConfigFromPrefs is static: it rebuilds those two sections from SharedPreferences into
 * MonitorConfig and re-applies the white-list boosts for the saved user, so it can run before any
 * new configuration arrives.
 */
package app.config4

import android.content.SharedPreferences
import com.google.gson.annotations.SerializedName

data class CcmsDataClass @JvmOverloads constructor(
        @SerializedName("common_config") private val commonConfig: MonitorConfig.CommonConfig? = MonitorConfig.CommonConfig(),
        @SerializedName("launch_monitor") private val launchMonitor: MonitorConfig.LaunchMonitor = MonitorConfig.LaunchMonitor(),
        @SerializedName("launch2_monitor") val launch2Monitor: MonitorConfig.Launch2Monitor = MonitorConfig.Launch2Monitor(),
        @SerializedName("storage_monitor") val storageMonitor: MonitorConfig.StorageMonitor = MonitorConfig.StorageMonitor(),
        @SerializedName("ui_monitor") val uiMonitor: MonitorConfig.UiMonitor = MonitorConfig.UiMonitor(),
        @SerializedName("page_monitor") val pageMonitor: MonitorConfig.PageMonitor = MonitorConfig.PageMonitor(),
        @SerializedName("network_monitor") private val networkMonitor: MonitorConfig.NetworkMonitor = MonitorConfig.NetworkMonitor(),
        @SerializedName("bugsnag_monitor") val bugsnagMonitor: MonitorConfig.BugsnagMonitor = MonitorConfig.BugsnagMonitor(),
        @SerializedName("custom_event_monitor") private val customEventMonitor: MonitorConfig.CustomEventMonitor = MonitorConfig.CustomEventMonitor(),
        @SerializedName("image_monitor") private val imageMonitor: MonitorConfig.ImageMonitor = MonitorConfig.ImageMonitor(),
        @SerializedName("memory_usage_monitor") val memoryUsageMonitor: MonitorConfig.MemoryUsageMonitor = MonitorConfig.MemoryUsageMonitor(),
        @SerializedName("lcp_monitor") val lcpMonitor: MonitorConfig.LcpMonitor = MonitorConfig.LcpMonitor(),
        @SerializedName("block_monitor") val blockMonitor: MonitorConfig.BlockMonitor = MonitorConfig.BlockMonitor(),
        @SerializedName("looper_monitor") val looperMonitor: MonitorConfig.LooperMonitor2 = MonitorConfig.LooperMonitor2(),
        @SerializedName("io_monitor") private val ioMonitor: MonitorConfig.IoMonitor = MonitorConfig.IoMonitor(),
        @SerializedName("koom_monitor") private val koomMonitor: MonitorConfig.KoomMonitor = MonitorConfig.KoomMonitor(),
        @SerializedName("welnedex_monitor") private val welnedexMonitor: MonitorConfig.WelneDexMonitor = MonitorConfig.WelneDexMonitor(),
        @SerializedName("crash_protector_config") private val telleViaConfig: MonitorConfig.CrashProtectConfig = MonitorConfig.CrashProtectConfig(),
        @SerializedName("device_label_monitor") private val deviceLabelMonitor: MonitorConfig.DeviceLabelMonitor = MonitorConfig.DeviceLabelMonitor(),
        @SerializedName("rn_crash2_monitor") val zallaTec2Monitor: MonitorConfig.ZallaTec2Monitor = MonitorConfig.ZallaTec2Monitor(),
        @SerializedName("applicatin_exit_monitor") private val applicationExitMonitor: MonitorConfig.ApplicationExitMonitor = MonitorConfig.ApplicationExitMonitor(),
        @SerializedName("fast_profile_monitor") private val fastProfileMonitor: MonitorConfig.FastProfileMonitor = MonitorConfig.FastProfileMonitor(),
        @SerializedName("dre_error_monitor") private val cyviVexMonitor: MonitorConfig.CyviVexMonitor = MonitorConfig.CyviVexMonitor(),
        @SerializedName("denominator_report_monitor") private val denominatorReportMonitor: MonitorConfig.DenominatorReportMonitor = MonitorConfig.DenominatorReportMonitor()
) {

    // Installs this instance's section objects into MonitorConfig by reference, not by copy.
    // Because of that, the white-list changes made afterwards through MonitorConfig also show up
    // in this instance's own properties, including what saveConfigToPrefs later writes.
    fun applyConfigForUser(userId: String) {
        // Inside run, `this` is MonitorConfig, so each right-hand side needs the
        // `this@CcmsDataClass` label; without it every line would assign a MonitorConfig property
        // to itself.
        MonitorConfig.run {
            this.commonConfig = this@CcmsDataClass.commonConfig
            this.launchMonitor = this@CcmsDataClass.launchMonitor
            this.launch2Monitor = this@CcmsDataClass.launch2Monitor
            this.storageMonitor = this@CcmsDataClass.storageMonitor
            this.uiMonitor = this@CcmsDataClass.uiMonitor
            this.pageMonitor = this@CcmsDataClass.pageMonitor
            this.networkMonitor = this@CcmsDataClass.networkMonitor
            this.bugsnagMonitor = this@CcmsDataClass.bugsnagMonitor
            this.customEventMonitor = this@CcmsDataClass.customEventMonitor
            this.imageMonitor = this@CcmsDataClass.imageMonitor
            this.memoryUsageMonitor = this@CcmsDataClass.memoryUsageMonitor
            this.lcpMonitor = this@CcmsDataClass.lcpMonitor
            this.blockMonitor = this@CcmsDataClass.blockMonitor
            this.looperMonitor = this@CcmsDataClass.looperMonitor
            this.ioMonitor = this@CcmsDataClass.ioMonitor
            this.koomMonitor = this@CcmsDataClass.koomMonitor
            this.welneDexMonitor = this@CcmsDataClass.welnedexMonitor
            // The section read from the "crash_protector_config" key is held here as
            // telleViaConfig and becomes MonitorConfig.crashProtectConfig.
            this.crashProtectConfig = this@CcmsDataClass.telleViaConfig
            this.deviceLabelMonitor = this@CcmsDataClass.deviceLabelMonitor
            this.zallaTec2Monitor = this@CcmsDataClass.zallaTec2Monitor
            this.applicationExitMonitor = this@CcmsDataClass.applicationExitMonitor
            this.fastProfileMonitor = this@CcmsDataClass.fastProfileMonitor
            this.cyviVexMonitor = this@CcmsDataClass.cyviVexMonitor
            this.denominatorReportMonitor = this@CcmsDataClass.denominatorReportMonitor
            // Runs last so it sees the sections just installed; it is passed MonitorConfig itself,
            // not this instance.
            applySampleForUser(userId, this)
        }
    }

    // Raises the sample rates of every monitor whose white list contains the given user.
    private fun applySampleForUser(userId: String, ccmsConfig: MonitorConfig) {
        // Any throw stops processing of the remaining sections, but sections already raised keep
        // their new rates.
        try {
            // An empty id changes nothing, whatever the white lists contain.
            if (userId.isEmpty()) return
            val launchConfig = ccmsConfig.launchMonitor
            // The safe-call chain yields Boolean?, so `== true` treats a null section or a null
            // list as "not listed". For example, a null launchMonitor gives null == true, which is
            // false.
            if (launchConfig?.sampleWhiteList?.contains(userId) == true) {
                // Replaces the configured value outright; a configured 5 becomes 100.
                launchConfig.sampleRate = 100
            }

            // One white list unlocks three rates at once.
            ccmsConfig.launch2Monitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                    sampleRateExtra1 = 100
                    sampleRateExtra2 = 100
                }
            }
            val storageConfig = ccmsConfig.storageMonitor
            if (storageConfig?.sampleWhiteList?.contains(userId) == true) {
                storageConfig.sampleRate = 100
            }
            val uiConfig = ccmsConfig.uiMonitor
            if (uiConfig?.sampleWhiteList?.contains(userId) == true) {
                uiConfig.sampleRate = 100
            }
            // Each scenario is checked against its own list, independently of the section-level
            // list above. A user can therefore be boosted for one scenario only.
            uiConfig?.scenarioSampleRates?.forEach{
                if (it.sampleWhiteList?.contains(userId) == true){
                    it.sampleRate = 100
                }
            }

            // Block, memory, image, io and the other single-rate sections below all follow the
            // same pattern: a listed user gets sampleRate set to 100.
            ccmsConfig.blockMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }

            // The page section raises its blank-page rate together with its main rate.
            ccmsConfig.pageMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                    blankPageSampleRate = 100
                }
            }
            // For the network section, the same list also raises tcpSampleRate.
            ccmsConfig.networkMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                    tcpSampleRate = 100
                }
            }
            // The crash section keeps a separate white list for each error kind, so each rate is
            // raised only by its own list.
            ccmsConfig.bugsnagMonitor?.apply {
                if (javaSampleWhiteList?.contains(userId) == true) {
                    javaSampleRate = 100
                }
                if (nativeSampleWhiteList?.contains(userId) == true) {
                    nativeSampleRate = 100
                }
                if (anrSampleWhiteList?.contains(userId) == true) {
                    anrSampleRate = 100
                }
                if (rnSampleWhiteList?.contains(userId) == true) {
                    rnSampleRate = 100
                }
                // Here nonFatalRate is set to 1000 while nonFatalCriticalRate is set to 100. Both
                // are fixed values in this code, not read from the config.
                if (nonFatalSampleWhiteList?.contains(userId) == true){
                    nonFatalRate = 1000
                    nonFatalCriticalRate = 100
                }
            }
            ccmsConfig.customEventMonitor?.apply {
                // This section has no section-level white list; only the individual sampleRates
                // entries are checked.
                sampleRates?.forEach {
                    if (it.sampleWhiteList?.contains(userId) == true) {
                        it.sampleRate = 100
                    }
                }
            }
            ccmsConfig.memoryUsageMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            // dump and event are nested objects, each with its own list. The safe call on the
            // assignment skips a null one.
            ccmsConfig.koomMonitor?.apply {
                if (dump?.sampleWhiteList?.contains(userId) == true) {
                    dump?.sampleRate = 100
                }
                if (event?.sampleWhiteList?.contains(userId) == true){
                    event?.sampleRate = 100
                }
            }
            ccmsConfig.imageMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            // For the lcp section, one list also raises both sequence rates.
            ccmsConfig.lcpMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                    sequenceSampleRate = 100
                    sequenceScreenShotSampleRate = 100
                }
            }
            ccmsConfig.ioMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            ccmsConfig.welneDexMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            ccmsConfig.deviceLabelMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            ccmsConfig.zallaTec2Monitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            ccmsConfig.applicationExitMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            // The frame-graph rates are set to 1000, the same values loadConfigFromPrefs applies
            // for a listed user.
            ccmsConfig.fastProfileMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 1000
                    anrSampleRate = 1000
                    blockSampleRate = 1000
                }
            }
            ccmsConfig.cyviVexMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
            ccmsConfig.denominatorReportMonitor?.apply {
                if (sampleWhiteList?.contains(userId) == true) {
                    sampleRate = 100
                }
            }
        } catch (e: Throwable) {
            // The error is only printed, not rethrown, so applyConfigForUser still returns
            // normally.
            e.printStackTrace()
        }
    }

    // Lists are stored joined with "::", map entries as "key=value".
    fun saveConfigToPrefs(sp: SharedPreferences, userId: String) {
        // The outer apply is Kotlin's scope function that fills the editor; the trailing apply()
        // is SharedPreferences.Editor.apply, which commits asynchronously. Only bugsnagMonitor and
        // fastProfileMonitor fields plus the user id are written. If applyConfigForUser ran first,
        // the boosted rates are what get stored.
        sp.edit().apply {
            putInt("sp_key_java_sample_rate", bugsnagMonitor.javaSampleRate)
            putInt("sp_key_native_sample_rate", bugsnagMonitor.nativeSampleRate)
            putString("sp_key_user_id", userId)
            // A list round-trips by joining and splitting on "::": ["a","b"] is stored as "a::b"
            // and read back as ["a","b"]. An empty list is stored as "", which split("::") reads
            // back as a one-element list holding "".
            putString("sp_key_java_sample_white_list", bugsnagMonitor.javaSampleWhiteList.joinToString(separator = "::"))
            putString("sp_key_native_sample_white_list", bugsnagMonitor.nativeSampleWhiteList.joinToString(separator = "::"))
            putInt("sp_key_anr_sample_rate", bugsnagMonitor.anrSampleRate)
            // This value is stored as a Long; loadConfigFromPrefs falls back to 30000 when the key
            // is absent.
            putLong("sp_key_get_time_of_error_start", bugsnagMonitor.getTimeOfErrorStart)
            putBoolean("sp_key_disable_anr_dump_main_stack_trace", bugsnagMonitor.disableAnrDumpMainStackTrace)
            putBoolean("sp_key_anr_google_call", bugsnagMonitor.anrGoogleCall)
            putString("sp_key_anr_sample_white_list", bugsnagMonitor.anrSampleWhiteList.joinToString(separator = "::"))
            putString("sp_key_anr_dump_java_stacktrace_black_list", bugsnagMonitor.anrDumpJavaStacktraceBlacklist.joinToString(separator = "::"))
            // Each entry becomes "key=value", so a map {3=50, 4=10} is stored as "3=50::4=10" and
            // parsed back by the associate block in loadConfigFromPrefs.
            putString("sp_key_anr_version_sample_list", bugsnagMonitor.anrVersionSampleList.map {
                "${it.key}=${it.value}"
            }.joinToString(separator = "::"))
            putInt("sp_key_anr_attribute_sample_rate",bugsnagMonitor.anrAttributeSampleRate)
            putInt("sp_key_crash_attribute_sample_rate",bugsnagMonitor.crashAttributeSampleRate)
            // The frame-graph settings are saved under their own key prefix, separate from the
            // crash keys above.
            putInt("sp_key_frame_graph_sample_rate", fastProfileMonitor.sampleRate)
            putInt("sp_key_frame_graph_anr_sample_rate", fastProfileMonitor.anrSampleRate)
            putInt("sp_key_frame_graph_block_sample_rate", fastProfileMonitor.blockSampleRate)
            putString("sp_key_frame_graph_sample_white_list", fastProfileMonitor.sampleWhiteList.joinToString(separator = "::"))
            putLong("sp_key_frame_graph_max_stack_count", fastProfileMonitor.maxStackCount)
            putLong("sp_key_frame_graph_sample_interval", fastProfileMonitor.interval)
        }.apply()
    }

    // Kept in the companion so saved settings can be restored before any instance exists.
    companion object{
        // Restores the crash and frame graph settings saved by saveConfigToPrefs.
        fun loadConfigFromPrefs(sp: SharedPreferences){
            // Absent keys fall back to 100 for the rates and 30000 for getTimeOfErrorStart.
            // BugsnagMonitor parameters not named here, such as the rn and non-fatal rates and
            // lists, take their constructor defaults, because they are never saved.
            val bugsnagMonitor = MonitorConfig.BugsnagMonitor(
                    javaSampleRate = sp.getInt("sp_key_java_sample_rate", 100),
                    crashAttributeSampleRate = sp.getInt("sp_key_crash_attribute_sample_rate", 100),
                    nativeSampleRate = sp.getInt("sp_key_native_sample_rate", 100),
                    anrSampleRate = sp.getInt("sp_key_anr_sample_rate", 100),
                    anrGoogleCall = sp.getBoolean("sp_key_anr_google_call", false),
                    anrAttributeSampleRate = sp.getInt("sp_key_anr_attribute_sample_rate", 100),
                    javaSampleWhiteList = sp.getString("sp_key_java_sample_white_list", "")?.split("::") ?: emptyList(),
                    nativeSampleWhiteList = sp.getString("sp_key_native_sample_white_list", "")?.split("::") ?: emptyList(),
                    anrSampleWhiteList = sp.getString("sp_key_anr_sample_white_list", "")?.split("::") ?: emptyList(),
                    anrDumpJavaStacktraceBlacklist = sp.getString("sp_key_anr_dump_java_stacktrace_black_list", "")?.split("::") ?: emptyList(),
                    disableAnrDumpMainStackTrace = sp.getBoolean("sp_key_disable_anr_dump_main_stack_trace", false),
                    getTimeOfErrorStart = sp.getLong("sp_key_get_time_of_error_start", 30000),
                    anrVersionSampleList = (sp.getString("sp_key_anr_version_sample_list", "")?.split("::") ?: emptyList()).associate {
                        // The stored text "3=50" parses to the pair 3 to 50. A malformed entry
                        // maps to -1 to 0 instead of failing the whole load; an empty stored
                        // string also splits to [""] and so yields -1 to 0. With associate, a
                        // repeated key keeps the last value.
                        try {
                            val kv = it.split("=")
                            kv[0].toInt() to kv[1].toInt()
                        } catch (e: Throwable) {
                            -1 to 0
                        }
                    }
            )
            // This replaces the whole global crash section, so any fields installed earlier by
            // applyConfigForUser and not persisted revert to defaults.
            MonitorConfig.bugsnagMonitor = bugsnagMonitor

            // Unlike the crash section, every frame-graph field defaults to 0 when nothing has
            // been saved.
            MonitorConfig.FastProfileMonitor(
                sampleRate = sp.getInt("sp_key_frame_graph_sample_rate", 0),
                anrSampleRate = sp.getInt("sp_key_frame_graph_anr_sample_rate", 0),
                blockSampleRate = sp.getInt("sp_key_frame_graph_block_sample_rate", 0),
                sampleWhiteList = sp.getString("sp_key_frame_graph_sample_white_list", "")?.split("::") ?: emptyList(),
                maxStackCount = sp.getLong("sp_key_frame_graph_max_stack_count", 0),
                interval = sp.getLong("sp_key_frame_graph_sample_interval", 0)
            ).apply {
                // MonitorConfig holds this newly built instance, so the white-list check below
                // mutates it in place.
                MonitorConfig.fastProfileMonitor = this
            }

            // The id comes from saveConfigToPrefs. getString is declared nullable, hence
            // isNullOrEmpty rather than isEmpty.
            val userId = sp.getString("sp_key_user_id", "")
            if (!userId.isNullOrEmpty()) {
                // This repeats only the three crash white lists that saveConfigToPrefs persists,
                // setting the same value of 100 as applySampleForUser.
                MonitorConfig.bugsnagMonitor?.apply {
                    if (javaSampleWhiteList?.contains(userId) == true) {
                        javaSampleRate = 100
                    }
                    if (nativeSampleWhiteList?.contains(userId) == true) {
                        nativeSampleRate = 100
                    }
                    if (anrSampleWhiteList?.contains(userId) == true) {
                        anrSampleRate = 100
                    }
                }

                // A listed user gets every frame-graph rate set to 1000, matching
                // applySampleForUser.
                MonitorConfig.fastProfileMonitor?.apply {
                    if (sampleWhiteList?.contains(userId) == true){
                        sampleRate = 1000
                        anrSampleRate = 1000
                        blockSampleRate = 1000
                    }
                }
            }
        }


    }
}
