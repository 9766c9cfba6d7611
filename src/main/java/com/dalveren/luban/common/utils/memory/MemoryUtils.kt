/*
 * Collects memory figures for the device, the current process and the Java heap, and assembles
 * them into text reports for logging. System RAM comes from ActivityManager.MemoryInfo, process
 * PSS from Debug.MemoryInfo, and heap figures from Runtime. getMemoryReport joins /proc file
 * contents, getProcessMemoryInfo, GC info and the MemoryInfoUtils table into one string. The PSS
 * getters accept an existing Debug.MemoryInfo so callers can read several fields from one
 * snapshot, while passing null samples a fresh one. Only total RAM is cached; every other value is
 * read anew on each call.
 */
package com.dalveren.luban.common.utils.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Debug
import appstate.AppContextHolder
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.file.FileUtils
import com.dalveren.luban.common.utils.system.SystemInfo
import gcinfo.GcInfoUtils
import java.util.Locale

object MemoryUtils {
    // Unit: KiB
    @get:JvmName("totalMemoryKBValue")
    private val totalMemoryKB by lazy {
        try {
            val memoryInfo = ActivityManager.MemoryInfo()
            val context = AppContextHolder.getAppContext()
            val activityManager =
                context!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)

            // totalMem is in bytes, so dividing by 1024 gives KiB, e.g. 8,589,934,592 bytes
            // becomes 8,388,608.
            memoryInfo.totalMem / 1024
        } catch (e: Exception) {
            e.printStackTrace()
            -1L
        }
    }

    /**
     * 获取Debug.MemoryInfo对象信息
     */
    fun getDebugMemoryInfo(): Debug.MemoryInfo {
        val debugMemoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(debugMemoryInfo)
        return debugMemoryInfo
    }

    /**
     * 获取系统实时可用内存, Unit: KiB
     */
    fun getAvailableMemoryKB(context: Context): Long {
        return try {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // Unlike the total, this is queried on every call, and the -1 returned on failure lets
            // callers tell an error apart from a real reading.
            memoryInfo.availMem / 1024
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Reads the given snapshot when it is non-null. With null it takes a new Debug.MemoryInfo
     * sample just for this one field, so callers who need dalvik, native and total PSS to agree
     * should pass the same snapshot to all three.
     */
    fun getDalvikPss(memoryInfo: Debug.MemoryInfo?): Int {
        return memoryInfo?.dalvikPss ?: getDebugMemoryInfo().dalvikPss
    }

    /**
     * Sections appear in a fixed order, and each /proc section ends with a line holding only a
     * dash. The /proc/self paths resolve to the calling process, so the status and limits describe
     * the process running this code.
     */
    fun getMemoryReport(): String {
        val builder = StringBuilder()

        builder.append("\n")
        builder.append("memory info:")
        builder.append("\n")

        builder.append("System Summary (From: /proc/meminfo)")
        builder.append("\n")
        builder.append(FileUtils.readFile("/proc/meminfo"))
        builder.append("-")
        builder.append("\n")

        builder.append("Process Status (From: /proc/PID/status)")
        builder.append("\n")
        builder.append(FileUtils.readFile("/proc/self/status"))
        builder.append("-")
        builder.append("\n")

        builder.append("Process Limits (From: /proc/PID/limits)")
        builder.append("\n")
        builder.append(FileUtils.readFile("/proc/self/limits"))
        builder.append("-")
        builder.append("\n")

        builder.append(getProcessMemoryInfo())
        builder.append("\n")

        builder.append(GcInfoUtils.gcInfoMap.toString())
        builder.append("\n")

        builder.append("MemoryInfo table:")
        builder.append("\n")
        builder.append(MemoryInfoUtils.dumpMemoryInfoTable())
        builder.append("\n")
        builder.append("               ")
        return builder.toString()
    }

    /**
     * Same null fallback as getDalvikPss.
     */
    fun getNativePss(memoryInfo: Debug.MemoryInfo?): Int {
        return memoryInfo?.nativePss ?: getDebugMemoryInfo().nativePss
    }

    fun getProcessMemoryInfo(): String {
        val dumpStr = StringBuilder()
        dumpStr.append("Process Summary (From: android.os.Debug.MemoryInfo)")
        dumpStr.append("\n")
        // Each row right-aligns a label in 21 columns and a value in 8, and Locale.US keeps digits
        // and spacing from varying with the device locale.
        dumpStr.append(String.format(Locale.US, "%21s %8s", "", "Pss(KB)"))
        dumpStr.append("\n")
        dumpStr.append(String.format(Locale.US, "%21s %8s", "", "------"))
        dumpStr.append("\n")

        try {
            val memoryInfo = Debug.MemoryInfo()
            Debug.getMemoryInfo(memoryInfo)
            // getMemoryStat and its summary keys need API 23. Each call returns a string, and an
            // unknown key yields null, which %s prints as the text null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Java Heap:",
                        memoryInfo.getMemoryStat("summary.java-heap")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Native Heap:",
                        memoryInfo.getMemoryStat("summary.native-heap")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Code:",
                        memoryInfo.getMemoryStat("summary.code")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Stack:",
                        memoryInfo.getMemoryStat("summary.stack")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Graphics:",
                        memoryInfo.getMemoryStat("summary.graphics")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Private Other:",
                        memoryInfo.getMemoryStat("summary.private-other")
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "System:",
                        memoryInfo.getMemoryStat("summary.system")
                    )
                )
                dumpStr.append("\n")
                // The last row puts total PSS and total swap side by side, using two label/value
                // column pairs.
                dumpStr.append(
                    String.format(
                        Locale.US, "%21s %8s %21s %8s", "TOTAL:",
                        memoryInfo.getMemoryStat("summary.total-pss"), "TOTAL SWAP:",
                        memoryInfo.getMemoryStat("summary.total-swap")
                    )
                )
                dumpStr.append("\n")
            } else {
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Java Heap:",
                        "~ " + memoryInfo.dalvikPrivateDirty
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Native Heap:",
                        memoryInfo.nativePrivateDirty.toString()
                    )
                )
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "Private Other:",
                        "~ " + memoryInfo.otherPrivateDirty
                    )
                )
                dumpStr.append("\n")
                // This is the PSS that is not private. For example, totalPss 120000 minus private
                // dirty 80000 minus private clean 10000 gives 30000 KB.
                val systemShared: Int =
                    memoryInfo.totalPss - memoryInfo.totalPrivateDirty - memoryInfo.totalPrivateClean
                dumpStr.append(String.format(Locale.US, "%21s %8s", "System:", systemShared.toString()))
                dumpStr.append("\n")
                dumpStr.append(
                    String.format(
                        Locale.US,
                        "%21s %8s",
                        "TOTAL:",
                        memoryInfo.totalPss.toString()
                    )
                )
                dumpStr.append("\n")
            }
        } catch (t: Exception) {
            // A failure is logged and the text built so far is returned, so callers still get the
            // header and any rows already appended.
            LLog.error("MemoryUtils", t, "getProcessMemoryInfo failed->")
        }
        return dumpStr.toString()
    }

    fun getTotalPss(memoryInfo: Debug.MemoryInfo?): Int {
        return memoryInfo?.totalPss ?: getDebugMemoryInfo().totalPss
    }

    fun getTotalMemoryKB(): Long = totalMemoryKB

    fun getTotalRamGB(): Float {
        // Converts KB to bytes, then to GiB: 8,388,608 KB × 1024 = 8,589,934,592 bytes, ÷
        // 1,073,741,824 = 8.0. Multiplying by 1.0f first moves the math into float, so fractional
        // sizes are kept.
        return SystemInfo.readMemInfo().totalKB() * 1.0f * 1024 / (1024 * 1024 * 1024L)
    }

    fun getFreeHeapMemory(): Long {
        return Runtime.getRuntime().freeMemory()
    }

    fun getAvailableHeapMemory(): Long {
        // Runtime values are in bytes, not KiB like the rest of this object. Available means room
        // left before the heap limit, not just free space in the current heap. With max 256 MiB,
        // total 64 MiB and free 16 MiB, used is 48 MiB and available is 208 MiB.
        return getMaxHeapMemory() - getUsedHeapMemory()
    }

    fun getMaxHeapMemory(): Long {
        return Runtime.getRuntime().maxMemory()
    }

    fun getHeapUsageRatio(): Float {
        // Used divided by max, as a fraction from 0 to 1, e.g. 48 MiB / 256 MiB = 0.1875.
        return getUsedHeapMemory() * 1.0f / getMaxHeapMemory()
    }

    fun getTotalHeapMemory(): Long {
        return Runtime.getRuntime().totalMemory()
    }

    fun getUsedHeapMemory(): Long {
        return getTotalHeapMemory() - getFreeHeapMemory()
    }
}
