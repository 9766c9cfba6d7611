/*
 * Maps each monitored event kind, such as crashes, ANRs, lags and non-fatal errors, to the
 * type-name string held in eventTypeName.
 */
package com.dalveren.luban.common.constant

enum class PortalEventType(val eventTypeName: String) {
    JAVA_CRASH("crash_java"),
    NATIVE_CRASH("crash_native"),
    RN_ERROR("rn"),
    RN_CRASH("rn_crash"),
    ANR("anr"),
    NON_FATAL("nonfatal"),
    LAG("lag"),
    LAG_INPUT("lag_input"),
    LAG_IDLE("lag_idle"),
    IO("io"),
    NONFATAL_ANDROID_PROTECTED("nonfatal_android_protected"),
    NON_FATAL_CRITICAL("nonfatal_critical"),
    DRE_ERROR("dre_js_error");
}
