/*
 * Installs itself as the process-wide uncaught exception handler and decides, per crash, whether
 * to swallow it, restart the app or pass it on to the handler that was installed before. A crash
 * first runs through rule matching against the remote crash-protect config (message regex,
 * top-frame MD5, process name, version range). Next, a per-rule frequency window in the shared
 * crashTimestamps map decides between recovering in place and restarting the app. Unmatched
 * crashes can still be absorbed by the thread, OOM and background fallbacks. Recovery re-enters
 * the crashed thread's Looper, so any later crash on that thread re-enters handleCrash.
 */
package app.tellevia

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Looper
import android.os.Process
import appstate.AppContextHolder
import app.config4.MonitorConfig
import app.util.crypto.Md5Util
import app.spear.SpearServiceRegistry
import apm.config.ApmSwitches
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.module.custom.business.CustomModule
import java.util.PriorityQueue
import java.util.Queue
import java.util.concurrent.TimeoutException

class TelleVia : Thread.UncaughtExceptionHandler {

  /**
   * Refreshed in install so that it holds whatever handler was the default just before this
   * instance replaced it; unprotected crashes are forwarded here.
   */
  private var defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
  private var protectEnabled = true
  /**
   * Reset before each frequency check and set by restartApp, so handleCrash can tell that the
   * crash was already reported during a restart.
   */
  private var restarting = false

  /**
   * 判断是否需要符合崩溃频率阈值，不符合的话则返回false, 符合的话，则加入到map中，并且执行防护动作。
   */
  protected fun checkRestartFrequency(
    crashInfo: MonitorConfig.CrashProtectConfig.CrashInfo, restartTimeInterval: Int,
    throwable: Throwable
  ): Boolean {
    // -1表示不拦截全部，直接闪退
    if (crashInfo.crashCountThreshold?: 3 == -1) {
      return restartApp(restartTimeInterval, crashInfo, throwable)
    }

    // 策略是crash发生的阈值
    val crashThreshold = crashInfo.crashCountThreshold ?: 3
    val timestampsQueue = crashTimestamps.getOrPut(crashInfo.id) {
      PriorityQueue<Long>(crashThreshold)
    }
    // The queue is a min-heap of timestamps, so peek gives the oldest crash still in the window,
    // or 0 when the queue is empty.
    val oldestCrashTimestamp = timestampsQueue?.peek() ?: 0L
    val currentTimestamp = System.currentTimeMillis()
    if (timestampsQueue.size >= crashThreshold) {
      // Remove the oldest timestamp
      timestampsQueue.poll()

      // Example with threshold 3: crashes at 0s, 10s and 20s fill the queue; a crash at 30s
      // removes 0 and restarts, because 30s is under the default 180000 ms. A restart returns
      // before the new time is added, while an allowed crash adds it, so the queue size stays at
      // the threshold.
      if (currentTimestamp - oldestCrashTimestamp < crashInfo.crashTimeInterval ?: 3 * 60 * 1000L
      ) {
        return restartApp(restartTimeInterval, crashInfo, throwable)
      }
    }

    // Add the current timestamp
    timestampsQueue.add(currentTimestamp)

    // 防护阶段，如果crash中的命中的类型是关闭当前页面：当前页面为空则重启，否则关闭页面
    if (crashInfo.protectType == 1) {
      if (ActivityStack.getTopActivity() == null) {
        return restartApp(restartTimeInterval, crashInfo, throwable)
      }
      logMessage("finish top activity=${ActivityStack.getTopActivity()}")
      ActivityStack.getTopActivity()?.finish()
    }

    // True tells handleCrash that the crash counts as protected and that recovery should go ahead.
    return true

  }

  /**
   * 获取throwable的堆栈信息
   */
  protected fun stackTraceToString(throwable: Throwable): String {
    val result = StringBuilder()
    result.append(throwable.toString()).append("\n")

    throwable.stackTrace.forEach {
      result.append(it.toString()).append("\n")
    }
    return result.toString()
  }

  /**
   * 获取进程名字
   */
  fun currentProcessName(): String {
    // From API 28 the name comes straight from Application; older versions scan the running
    // processes for this pid and return an empty string when none matches.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      return Application.getProcessName()
    }
    var name: String = ""
    val pid  = Process.myPid()
    val process = (AppContextHolder.getAppContext()?.getSystemService(Context.ACTIVITY_SERVICE)
            as ActivityManager).runningAppProcesses
    process?.apply {
      forEach {
        if (it.pid == pid) {
          name = it.processName
          return@apply
        }
      }
    }
    return name
  }

  /**
   * 在初始化方法里调用这个方法,这个方法注册了自身（handleCrash）
   * 为默认的异常处理器。
   */
  fun install() {
    logMessage("install, uploadlog=${ApmSwitches.isUploadLogEnabled}")
    // With the switch off, no handler is registered, and crashes go straight to the previous
    // default handler.
    if (!ApmSwitches.isCrashProtectEnabled) {
      logMessage("toggle is disable")
      return
    }
    instance = this
    // Activity tracking is needed by the close-page and OOM paths.
    AppContextHolder.resolveApplication()?.apply {
      ActivityStack.register(this)
    }
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler(this)
  }

  /**
   * 判断匹配规则是否符合
   */
  protected fun findMatchingRule(
    throwable: Throwable, crashProtectConfig: MonitorConfig.CrashProtectConfig
  ): MonitorConfig.CrashProtectConfig.CrashInfo? {
    val stackTrace = throwable.stackTrace
    // 是否命中过至少一个崩溃
    for (it in crashProtectConfig.crashInfos) {
      // 需要message或者md5
      if (it.message == null && it.stackInfoMD5 == null) {
        continue
      }
      var crashMatched = false
      // Only when the top-level throwable passes the message, stack and process checks does it
      // count as a match on its own.
      if (matchMessage(throwable.toString(), it.message)) {
        crashMatched = matchStack(stackTrace, it) && isProcessMatch(it.processName)
      }
      // 已命中或配置了递归查找时，继续检查cause与suppressed
      if (crashMatched || it.recursivelySearch) {
        var cause: Throwable? = throwable.cause
        while (!crashMatched && cause != null && cause.cause != cause) {
          val matchStackTrace = cause.stackTrace
          crashMatched =
            matchThrowable(cause, matchStackTrace, it)
          cause = cause.cause
        }
        // search by suppressed.
        for (suppressed in throwable.suppressed) {
          if (crashMatched) {
            break
          }
          crashMatched = matchThrowable(
            suppressed, suppressed.stackTrace, it
          )
        }
      }

      if (crashMatched) {
        logMessage("crash match success")
        return it
      }
    }
    return null
  }

  fun isProcessMatch(processNames: String?): Boolean {
    // A null or empty list matches every process; otherwise it is a semicolon-separated list of
    // regexes, and any full match is enough.
    if (processNames == null || processNames.isEmpty()) {
      return true
    }

    val processName = currentProcessName()
    processNames.split(";").forEach {
      if (matchMessage(processName, it)) {
        return true
      }
    }
    return false
  }

  protected fun matchThrowable(
    throwable: Throwable,
    stackTrace: Array<StackTraceElement>,
    it: MonitorConfig.CrashProtectConfig.CrashInfo
  ): Boolean {
    return matchMessage(throwable.toString(), it.message) && matchStack(
      stackTrace,
      it
    ) && isProcessMatch(it.processName)
  }

  /**
   * 如果目标匹配内容为空，则直接返回true
   */
  protected fun matchStack(
    stackTrace: Array<StackTraceElement>,
    it: MonitorConfig.CrashProtectConfig.CrashInfo
  ): Boolean {
    if (it.stackInfoMD5.isNullOrEmpty()) {
      return true
    }
    // A stack shorter than the configured frame count can never match.
    if (stackTrace.size < it.topNLineToMatch) {
      return false
    }
    val builder = StringBuilder()
    // 拿前N行进行强匹配
    for (i in 0 until it.topNLineToMatch) {
      if (it.matchLineNum) {
        builder.append(stackTrace[i].toString())
      } else {
        builder.append(stackTrace[i].className).append(".").append(stackTrace[i].methodName)
      }
      builder.append(";")
    }
    return if (Md5Util.md5HexOfString(builder.toString()) == it.stackInfoMD5) {
      logMessage("match stack success")
      true
    } else {
      logMessage("match stack failed")
      false
    }
  }

  private fun matchMessage(sourceMessage: String, targetMessageReg: String?): Boolean {
    if (targetMessageReg.isNullOrEmpty()) {
      return true
    }
    // matches needs the regex to cover the whole string, e.g. the entire
    // "java.lang.IllegalStateException: text" produced by toString, not just part of it.
    val match = targetMessageReg.toRegex().matches(sourceMessage)
    return if (match) {
      logMessage("string match success:$sourceMessage")
      true
    } else {
      logMessage("match String failed:$sourceMessage")
      false
    }
  }

  private fun protectBackgroundCrash(crashProtectConfig: MonitorConfig.CrashProtectConfig): Boolean {
    if (!crashProtectConfig.protectBgCrash) {
      return false
    }
    if (AppForegroundMgr.isForeground == false) {
      // 后台忽略闪退，避免崩溃过多
      logMessage("protect background crash!")
      // 杀死当前进程
      System.exit(0)
      Process.killProcess(Process.myPid())
      return true
    }
    return false
  }

  private fun isNonMainThreadCrash(crashProtectConfig: MonitorConfig.CrashProtectConfig, throwable: Throwable): Boolean {
    if (!crashProtectConfig.protectChildThreadCrash) {
      return false
    }
    // Compares the thread running the handler, which is the crashed thread, with the main Looper's
    // thread.
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
      return true
    }
    return false
  }

  private fun protectOom(crashProtectConfig: MonitorConfig.CrashProtectConfig, throwable: Throwable): Boolean {
    if (ApmSwitches.isOomProtectEnabled.not()) {
      return false
    }
    if (throwable is OutOfMemoryError) {
      // 清理所有activity
      ActivityStack.finishAllButRoot()
      // 手动触发gc
      Runtime.getRuntime().runFinalization()
      Runtime.getRuntime().gc()
      logMessage("protect OOM crash!")
      return true
    }
    return false
  }

  private fun protectCrash(crashProtectConfig: MonitorConfig.CrashProtectConfig, throwable: Throwable, thread: Thread): Boolean {
    // Fallbacks are tried in a fixed order: non-main thread, then OOM, then background; the first
    // one that applies reports the exception and recovers.
    if (isNonMainThreadCrash(crashProtectConfig, throwable)) {
      SpearServiceRegistry.get<JavaCrashModuleApi>()?.reportProtectedException(throwable)
      return recoverLooper(thread)
    }
    if (protectOom(crashProtectConfig, throwable)) {
      SpearServiceRegistry.get<JavaCrashModuleApi>()?.reportProtectedException(throwable)
      return recoverLooper(thread)
    }
    if (protectBackgroundCrash(crashProtectConfig)) {
      SpearServiceRegistry.get<JavaCrashModuleApi>()?.reportProtectedException(throwable)
      return recoverLooper(thread)
    }

    return false
  }

  // 当前线程有Looper时重新进入消息循环，循环中再次抛出的异常交给handleCrash处理
  private fun recoverLooper(thread: Thread): Boolean {
    // Looper.loop blocks and keeps serving messages on the crashed thread, so this returns only
    // once the loop ends or throws. A thread without a Looper returns true, so the crash is
    // swallowed and that thread simply ends.
    if (Looper.myLooper() != null) {
      logMessage("$thread.toString() recuse loop")
      try {
        Looper.loop()
      } catch (e: Exception) {
        e.printStackTrace()
        handleCrash(Thread.currentThread(), e)
      }
    } else {
      logMessage("$thread.toString() no looper, ignore")
      return true
    }
    return false
  }

  /**
   * 执行重启自动重启操作
   */
  protected fun restartApp(
    cooldownTime: Int,
    crashInfo: MonitorConfig.CrashProtectConfig.CrashInfo?, throwable: Throwable
  ): Boolean {
    // A cooldown of -1 turns restarts off, so the crash goes to the default handler.
    if (cooldownTime == -1) {
      return false
    }
    val timeStamp = System.currentTimeMillis()
    AppContextHolder.getAppContext() ?: run {
      logMessage("restartApp abort, context=null")
      return false
    }
    val sharedPreferences = SafelySpManager.getSafelySp("telleViaConfig", 0)
    // The last restart time is kept in preferences across process restarts; a missing value reads
    // as 0, which always passes the cooldown check.
    val lastTimeStamp = sharedPreferences?.getLong(LAST_CRASH_TIMESTAMP, 0L)
    lastTimeStamp?.apply {
      val timeInterval = timeStamp - this
      if (timeInterval < cooldownTime) {
        logMessage("restartApp abort, The time interval is too short")
        return false
      }
    }

    logMessage("crash not protect,  restartApp!")
    // Set before the report so that handleCrash skips its own report for the same crash.
    restarting = true
    reportCrash(crashInfo!!, throwable)
    sharedPreferences?.edit()?.putLong(LAST_CRASH_TIMESTAMP, timeStamp)?.apply()
    AppUtils.getRuntimeInfo()?.restartApp(true, null, null)
    return true
  }

  //1.从config中获取配置
  //2.匹配规则 匹配app版本号
  //3.匹配规则 如果crash中带有 message 就匹配，反之则不需要
  //4.匹配规则 如果crash中带有 md5 则比较crash 堆栈信息的前N行
  private fun handleCrash(thread: Thread, throwable: Throwable): Boolean {
    if (!protectEnabled) {
      return false
    }
    // Finalizer watchdog timeouts are handled before the config is read, so they are protected
    // even when no config exists.
    if (isFinalizerTimeout(thread, throwable)) {
      SpearServiceRegistry.get<JavaCrashModuleApi>()?.reportProtectedException(throwable)
      return recoverLooper(thread)
    }

    val config = MonitorConfig.crashProtectConfig ?: return false
    logMessage("config:$config")
    val matchedCrashInfo = findMatchingRule(throwable, config)
    if (matchedCrashInfo == null) {
      logMessage("crash not match")
      return protectCrash(config, throwable, thread)
    }

    // A version string that is not numeric throws here; uncaughtException catches it and falls
    // back to the default handler.
    val currentVersion: Long = AppUtils.getVersionCodeString()?.toLong() ?: 0L
    // 论证受保护的appversion是否符合当前的版本区间
    if (currentVersion > matchedCrashInfo.maxVersion || currentVersion < matchedCrashInfo.minVersion) {
      logMessage("app version not match, currentAppVersion=$currentVersion")
      return false
    }
    restarting = false
    // 判断当前异常是否超过频率上限（超限会重启应用）
    if (!checkRestartFrequency(matchedCrashInfo, config.restartTimeInterval ?: 24 * 60 * 60000,
        throwable)) {
      return false
    }
    if (!restarting) { // 如果crash 没有不受保护的重启
      reportCrash(matchedCrashInfo, throwable)
    }

    return recoverLooper(thread)
  }

  override fun uncaughtException(thread: Thread, throwable: Throwable) {
    try {
      // True means the crash was handled and must not reach the previous handler; any error inside
      // protection is reported as non-fatal and the crash is passed on.
      if (handleCrash(thread, throwable)) {
        return
      }
    } catch (e: Throwable) {
      logMessage("throwable occurs on protect=${stackTraceToString(e)}")
      SpearServiceRegistry.get<NonFatalModuleApi>()?.report(e)
    }

    logMessage("not protect crash")
    defaultHandler?.uncaughtException(thread, throwable)
  }

  private fun reportCrash(crashInfo: MonitorConfig.CrashProtectConfig.CrashInfo, throwable: Throwable) {
    // Each dimension is added in a fixed order (rule id, exception class, rule message, rule MD5),
    // with missing rule values sent as empty strings.
    val crashRecord = CustomModule().newEvent(9037)
        .addDimension(crashInfo.id ?: "")
        .addDimension(throwable::class.java.name)
        .addDimension(crashInfo.message ?: "")
        .addDimension(crashInfo.stackInfoMD5 ?: "")
    crashRecord.send()
    SpearServiceRegistry.get<JavaCrashModuleApi>()?.reportProtectedException(throwable)
    logMessage("protect crash id=${crashInfo.id} throwable=${stackTraceToString(throwable)} message=${crashInfo.message} " +
              " md5=${crashInfo.stackInfoMD5}", ApmSwitches.isUploadLogEnabled)
  }

  private fun isFinalizerTimeout(thread: Thread, throwable: Throwable): Boolean {
    return thread.name == "FinalizerWatchdogDaemon" && throwable is TimeoutException
  }

  companion object {
    private const val LAST_CRASH_TIMESTAMP = "lastCrashTimeStamp"
    var instance: TelleVia? = null

    /**
     * Companion-level, so crash history is kept per rule id across every instance created by
     * start.
     */
    private val crashTimestamps: HashMap<String?, Queue<Long>> = HashMap()

    @Synchronized
    fun start() {
      val monitor = TelleVia()
      // The older instance stays in the chain as the new instance's previous handler; disabling it
      // makes it forward every crash unchanged.
      instance?.setProtectEnabled(false)
      monitor.install()
    }
  }

  protected fun logMessage(message: String, forBugReport: Boolean = false) {
    // The flag marks the line for inclusion in bug-report log uploads.
    AppUtils.getRuntimeInfo()?.aptLog(forBugReport, "TelleVia $message")
  }

  fun setProtectEnabled(enabled: Boolean) {
    protectEnabled = enabled
  }
}
