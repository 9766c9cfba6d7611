/*
 * Builds file paths under an ICacheDir's path and either returns them as plain File objects (find)
 * or runs ensureFileExist on them first (obtain*). The safelyObtain* wrappers turn any Throwable
 * into a null result. Names are either a given name or a stamp taken from BOOT_TIME, the current
 * time or the current day. A prefix, an extension and a per-day subfolder can be added to the
 * stamp.
 */
package com.dalveren.apm.filecache.service.extension

import com.dalveren.apm.base.log.ApmLog
import com.dalveren.apm.base.log.ApmLogState
import com.dalveren.apm.filecache.service.ICacheDir
import java.io.File

/**
 * Plain concatenation with no separator added, so the name lands inside the directory only if path
 * already ends with a separator.
 */
private fun ICacheDir.apply(name: String) = "$path$name"

/**
 * Stamped with BOOT_TIME, so equal arguments give the same path for the whole process; e.g. prefix
 * "trace" and ext "log" give path + "trace_yyyy-MM-dd_HH-mm-ss-SSS.log".
 */
private fun ICacheDir.applyLifecycle(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
): String = buildString {
    append(path)

    // Daily mode moves the day into a subfolder, giving path +
    // "yyyy-MM-dd/trace_HH-mm-ss-SSS.log".
    if (dailyClassify) {
        append(DateFormater.DAY.format(DateFormater.BOOT_TIME))
        append(File.separator)

        if (prefix != null) {
            append(prefix)
            append(DateFormater.PREFIX_CONNECTOR)
        }

        append(DateFormater.MS.format(DateFormater.BOOT_TIME))
    } else {
        if (prefix != null) {
            append(prefix)
            append(DateFormater.PREFIX_CONNECTOR)
        }

        append(DateFormater.DAY_MS.format(DateFormater.BOOT_TIME))
    }


    // A null ext leaves the name without a dot.
    if (ext != null) {
        append(DateFormater.EXT_CONNECTOR)
        append(ext)
    }
}

/**
 * Same layout as applyLifecycle, but stamped at each call, so names differ unless two calls share
 * a millisecond.
 */
private fun ICacheDir.applyNew(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
): String = buildString {
    append(path)

    if (dailyClassify) {
        append(DateFormater.DAY.current())
        append(File.separator)

        if (prefix != null) {
            append(prefix)
            append(DateFormater.PREFIX_CONNECTOR)
        }

        append(DateFormater.MS.current())
    } else {
        if (prefix != null) {
            append(prefix)
            append(DateFormater.PREFIX_CONNECTOR)
        }

        append(DateFormater.DAY_MS.current())
    }

    if (ext != null) {
        append(DateFormater.EXT_CONNECTOR)
        append(ext)
    }
}

/**
 * Only the day is stamped, so same-day calls with equal prefix and ext resolve to one file.
 */
private fun ICacheDir.applyToday(
    prefix: String? = null,
    ext: String? = null
): String = buildString {
    append(path)

    if (prefix != null) {
        append(prefix)
        append(DateFormater.PREFIX_CONNECTOR)
    }

    append(DateFormater.DAY.current())

    if (ext != null) {
        append(DateFormater.EXT_CONNECTOR)
        append(ext)
    }
}

private fun String.ensureFile(): File {
    return File(this).also { it.ensureFileExist() }
}

/**
 * Resolves the path without creating anything, unlike obtain.
 */
fun ICacheDir.find(
    name: String
): File {
    return File(apply(name))
}

fun ICacheDir.find(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
): File {
    return File(applyNew(prefix, ext, dailyClassify))
}

/**
 * On any Throwable, logs the message at debug level only when that level is enabled, and returns
 * null.
 */
fun ICacheDir.safelyObtain(
    name: String
) = try {
    obtain(name)
} catch (e: Throwable) {
    if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
        ApmLog.d("safelyCreate", e.message.toString())
    }
    null
}

fun ICacheDir.safelyObtainLifecycle(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
) = try {
    obtainLifecycle(prefix, ext, dailyClassify)
} catch (e: Throwable) {
    if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
        ApmLog.d("safelyCreate", e.message.toString())
    }
    null
}

fun ICacheDir.safelyObtainNew(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
) = try {
    obtainNew(prefix, ext, dailyClassify)
} catch (e: Throwable) {
    if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
        ApmLog.d("safelyCreate", e.message.toString())
    }
    null
}

fun ICacheDir.safelyObtainToday(
    prefix: String? = null,
    ext: String? = null
) = try {
    obtainToday(prefix, ext)
} catch (e: Throwable) {
    if (ApmLog.intLevel >= ApmLogState.DEBUG.value) {
        ApmLog.d("safelyCreate", e.message.toString())
    }
    null
}

/**
 * Any exception from ensureFileExist reaches the caller, unlike the safely variants.
 */
fun ICacheDir.obtain(
    name: String
) = apply(name).ensureFile()

fun ICacheDir.obtainLifecycle(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
) = applyLifecycle(prefix, ext, dailyClassify).ensureFile()

fun ICacheDir.obtainNew(
    prefix: String? = null,
    ext: String? = null,
    dailyClassify: Boolean = false
) = applyNew(prefix, ext, dailyClassify).ensureFile()

fun ICacheDir.obtainToday(
    prefix: String? = null,
    ext: String? = null
) = applyToday(prefix, ext).ensureFile()
