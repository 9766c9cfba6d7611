/*
 * Reports facts about the running process: its name, pid, 64-bit flag, WebView version and elapsed
 * time. Every fact except the elapsed time is computed on its first read and cached in a nullable
 * private field. A lookup that throws or yields null leaves that field null, so the next read
 * tries again. Meanwhile the public property falls back to "[unknown]", 0 or true.
 */
package com.dalveren.luban.common.model.common

import android.app.Application
import android.os.Build
import android.os.Process
import androidx.webkit.WebViewCompat
import appstate.AppContextHolder
import com.dalveren.luban.common.utils.app.AppUtils
import contextutils.getActivityManagerFrom

object ProcessInfoUtils {

  /**
   * This value is not cached, and the division truncates, so 2999 gives 2.
   */
  val processDurationTimeSec: Long
    get() = AppUtils.getElapsedSinceStart() / 1000L

  // 进程名称
  val processName: String
    get() = getProcName() ?: "[unknown]"

  private var procName: String? = null
  private fun getProcName(): String? {
    if (procName == null) {
      procName = try {
        getCurrentProcessName()
      } catch (t: Throwable) {
        null
      }
    }
    return procName
  }

  // 进程id
  val processId: Int
    get() = getProcId() ?: 0

  private var procId: Int? = null
  private fun getProcId(): Int? {
    if (procId == null) {
      procId = try {
        Process.myPid()
      } catch (t: Throwable) {
        null
      }
    }
    return procId
  }

  // 进程64位还是32位
  @get:JvmName("getIsProcess64Bit")
  val isProcess64Bit: Boolean
    get() = getProc64Bit() ?: true

  private var proc64Bit: Boolean? = null
  private fun getProc64Bit(): Boolean? {
    if (proc64Bit == null) {
      proc64Bit = try {
        isProcess64Bit()
      } catch (t: Throwable) {
        null
      }
    }
    return proc64Bit
  }

  // webview对应的版本号
  val webViewVersion: String
    get() = getWebViewVer() ?: "[unknown]"

  // webview对应的版本号
  private var webViewVer: String? = null
  private fun getWebViewVer(): String? {
    if (webViewVer == null) {
      webViewVer = try {
        getCurrentWebViewVersion()
      } catch (ignored: Throwable) {
        null
      }
    }
    return webViewVer
  }

  fun isMainProcess() = processName == AppContextHolder.appContext?.packageName

  // 获取当前的进程名称
  private fun getCurrentProcessName(): String? {
    return when {
      // Before P, the code scans the running processes and takes the last one whose pid matches.
      // It yields null when there is no context or no match.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName()
      else -> {
        val current = Process.myPid()
        AppContextHolder.appContext?.let { it.getActivityManagerFrom() }
          ?.runningAppProcesses?.lastOrNull {
            it.pid == current
          }?.processName
      }
    }
  }

  private fun isProcess64Bit(): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Before M, VMRuntime's is64Bit is called by reflection. An Exception or a non-Boolean
      // result returns false, and that false is cached.
      return Process.is64Bit()
    }
    try {
      val vmRuntimeClazz = Class.forName("dalvik.system.VMRuntime")
      val getRuntime = vmRuntimeClazz.getDeclaredMethod("getRuntime")
      val runtime = getRuntime.invoke(null)
      val is64Bit = vmRuntimeClazz.getDeclaredMethod("is64Bit")
      val result = is64Bit.invoke(runtime)
      if (result is Boolean) {
        return result as Boolean
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return false
  }

  // 获取webview的版本号
  private fun getCurrentWebViewVersion(): String? {
    val context = AppContextHolder.appContext ?: return null
    val webViewVersion = WebViewCompat.getCurrentWebViewPackage(context)?.versionName
    // When a context exists but there is no package or versionName, "" is returned and cached, so
    // webViewVersion gives "" rather than "[unknown]".
    return webViewVersion ?: ""
  }
}
