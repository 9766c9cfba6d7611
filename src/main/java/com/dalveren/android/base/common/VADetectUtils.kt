/*
 * Decides whether the app runs inside a virtualized container and keeps the first stored answer
 * for the process. isVirtualApp reads the cached Boolean and otherwise runs two probes: a
 * reflection check of the ActivityManager service object and a pattern match on the data directory
 * path.
 */
package com.dalveren.android.base.common

import android.content.Context
import android.os.Build
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicReference
import app.logging2.LogManager

internal object VADetectUtils {

    private const val TAG = "VADetectUtils"

    private val cachedResult = AtomicReference<Boolean?>()

    /**
     * [ActivityManager.getService] 不是代理对象，则认为不在虚拟环境中
     */
    private fun isAmProxy(): Boolean {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // android 8.0 for ActivityManager
                val getService = Class.forName("android.app.ActivityManager")
                    .getDeclaredMethod("getService")
                val am = getService.invoke(null)
                // A java.lang.reflect.Proxy here counts as a virtual environment. Any reflection
                // failure falls through to false.
                return am is Proxy
            } else {
                val getDefault = Class.forName("android.app.ActivityManagerNative")
                    .getDeclaredMethod("getDefault")
                val amn = getDefault.invoke(null)
                return amn is Proxy
            }
        } catch (e: Exception) {
            LogManager.logVerbose(TAG) { "isAmProxy() >>> failed: ${e.message}" }
        }
        return false
    }

    /**
     * 虚拟沙盒，外层沙盒进行数据隔离(非root)
     */
    private fun isVirtualDataDir(context: Context): Boolean {
        // Tests the parent of the data directory. For example,
        // /data/data/com.host.app/x/data/user/0 matches, while a plain /data/user/0 does not.
        val appDataDirPath = ContextCompat.getDataDir(context)?.parentFile?.absolutePath ?: return false
        return Regex("(/data/(data|(user/\\d+))/(\\w+\\.)+\\w+/.*/data/(data|(user/\\d+)))|(.*/Android/data/(\\w+\\.)+\\w+/.*/data/(data|(user/\\d+)))")
            .matches(appDataDirPath)
    }

    /**
     * 判断是否是虚拟机环境
     */
    @WorkerThread
    fun isVirtualApp(context: Context): Boolean {
        val result = cachedResult.get()
        if (result != null) return result
        // The path probe runs only when the proxy probe returns false.
        val calc = isAmProxy() || isVirtualDataDir(context)
        // Only the first stored value wins. A concurrent caller may compute its own result and
        // still return that result.
        cachedResult.compareAndSet(null, calc)
        return calc
    }
}
