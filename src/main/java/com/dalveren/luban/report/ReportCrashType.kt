package com.dalveren.luban.report

/** The kinds of crash events CrashEventReporter reports. */
enum class ReportCrashType {
    NATIVE_CRASH, JAVA_CRASH, ANR, RN_CRASH, DRE_ERROR, FRAME_GRAPH
}
