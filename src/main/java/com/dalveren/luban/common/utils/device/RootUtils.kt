package com.dalveren.luban.common.utils.device

import android.os.Build
import java.io.File

/** Whether the device looks rooted: a test-keys build or an su binary on the usual paths. */
object RootUtils {

    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
        "/system/bin/.ext/.su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )

    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }
}
