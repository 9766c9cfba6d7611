/*
 * Builds the report payloads (PortalInfo, exception lists, app, device and runtime metadata) for
 * handled exceptions, ANRs, native crashes and main-thread blocks, and probes the main looper and
 * ActivityManager to judge whether the process is really stuck. buildPortalInfo is the main path
 * for a Throwable: it fills one Event2 by calling the small builder and getter methods below, and
 * the ANR, native and block paths call buildThreadStacks, parseTraceFile, buildNativeErrorStacks
 * or buildBlockStacks for their exception lists. The isSample flag decides whether stack frames,
 * breadcrumbs and thread dumps are attached, since these are the costly parts. Most builders wrap
 * their reads in runCatching, so a failing source leaves later fields at their model defaults
 * instead of aborting the report. The object holds no state of its own; the only writes it makes
 * outside itself are the process state summary and the shared-preferences page record.
 */
package app.anr

import android.app.ActivityManager
import android.os.Build
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.os.Process
import android.os.SystemClock
import activitytrace.ActivityBreadcrumbTracker
import apm.config.ApmSwitches
import appstate.AppContextHolder
import app.albedor.PageTrackingInitializer
import app.albedor.PageUtils
import app.ralrirel.PageInfo
import app.settings.LaunchTimeSync
import app.stack.StackTraceCollector
import app.util.crypto.Md5Util
import breadcrumb.formatTimestamp
import app.tellevia.ActivityStack
import contextutils.getActivityManagerFrom
import filecache.TimestampFormats
import reflect.ReflectUtils
import sampling.TaskSampler
import session.SessionManager2
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.foreground.AppForegroundMgr
import com.dalveren.luban.common.model.common.CommonInfo
import com.dalveren.luban.common.model.portal.PortalInfo
import com.dalveren.luban.common.model.portal.PortalInfo.ActivityInfo
import com.dalveren.luban.common.model.portal.PortalInfo.AppInfo
import com.dalveren.luban.common.model.portal.PortalInfo.AppMetaData
import com.dalveren.luban.common.model.portal.PortalInfo.Breadcrumb
import com.dalveren.luban.common.model.portal.PortalInfo.DeviceInfo
import com.dalveren.luban.common.model.portal.PortalInfo.DeviceMetaData
import com.dalveren.luban.common.model.portal.PortalInfo.Event2
import com.dalveren.luban.common.model.portal.PortalInfo.ExceptionInfo
import com.dalveren.luban.common.model.portal.PortalInfo.Extra
import com.dalveren.luban.common.model.portal.PortalInfo.MetaData
import com.dalveren.luban.common.model.portal.PortalInfo.Session
import com.dalveren.luban.common.model.portal.PortalInfo.SeverityReason
import com.dalveren.luban.common.model.portal.PortalInfo.StacktraceElement
import com.dalveren.luban.common.model.portal.PortalInfo.Thread
import com.dalveren.luban.common.model.portal.PortalInfo.User
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.device.DeviceUtils
import com.dalveren.luban.common.utils.net.NetMgr
import com.dalveren.luban.common.utils.portal.AttributeType
import com.dalveren.luban.common.utils.stacktrace.TraceParseUtils
import java.util.Date
import java.util.Locale
import java.util.UUID

object PortalDataCollector {
    /**
     * Returns the object itself, giving callers an instance-style handle on the singleton.
     */
    val instance get() = this

    /**
     * A throw inside the block leaves the remaining fields at their defaults, and a null or empty
     * errorClass keeps the default attributes untouched.
     */
    fun buildErrorInfo(type: String, errorClass: String?): SeverityReason {
        val severityReason = SeverityReason()
        kotlin.runCatching {
            severityReason.type = type
            severityReason.unhandledOverridden = false
            if (!errorClass.isNullOrEmpty()) {
                severityReason.attributes.errorClass = errorClass
            }
        }
        return severityReason
    }

    /**
     * The default is evaluated on each call that omits the argument, and "unknown" is used if
     * formatting the current time throws. The random UUID keeps two ids apart even when they share
     * a timestamp, and the result is the MD5 hex of "time_uuid".
     */
    fun generateEventId(currentTime: String = kotlin.runCatching {
        TimestampFormats.dateTimeFormat.formatNow()
    }.getOrDefault("unknown")
    ): String {
        return Md5Util.md5HexOfString(currentTime + "_" + UUID.randomUUID())
    }

    /**
     * Only the id varies per user. Because it is read first, a throw while reading it leaves email
     * and name at their defaults as well.
     */
    fun buildContactInfo(): User {
        val user = User()
        kotlin.runCatching {
            user.id = AppUtils.userId2
            user.email = "apm-team@example.com"
            user.name = "luban"
        }
        return user
    }
    /**
     * Returns true when the first timed message at the head of the main queue is overdue by more
     * than the allowed backlog, and false when it is not. It returns null when no such message
     * exists or when reading the queue throws, so callers can tell "not stuck" apart from
     * "unknown".
     */
    fun checkMessageQueueDelay(): Boolean? {

        try {
            val looper = Looper.getMainLooper()
            // Above Android M the public Looper.getQueue is used; on older versions the private
            // mQueue field is read by reflection.
            val messageQueue: MessageQueue  = if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M)  looper.queue
            else ReflectUtils.getFieldValue(Looper::class.java, "mQueue", looper) as MessageQueue
            // mMessages is the head of the queue's linked list of pending messages, which are kept
            // ordered by their when time.
            var message = ReflectUtils.getFieldValue(MessageQueue::class.java, "mMessages", messageQueue)
            // Messages with when == 0 were posted to the front of the queue and carry no schedule
            // time, so they are skipped by following each message's private next link.
            while (message != null && (message as Message).`when` == 0L) {
                LLog.d("PortalDataCollector") { "skip message: $message when: ${(message as Message).`when`}" }
                message = ReflectUtils.getFieldValue(Message::class.java, "next", message)
            }
            if (message != null) {
                LLog.d("PortalDataCollector") { "message: $message" }
                if ((message as Message).`when` == 0L) {
                    return false
                }
                // A negative delta means the message is overdue. For example, with when = 100000
                // and uptime = 103000, delta is -3000: in the foreground -3000 < -2000 gives true,
                // while in the background -3000 is not below -10000, so the result is false.
                val delta = message.`when` - SystemClock.uptimeMillis()
                // allowed backlog: 2 seconds in foreground, 10 seconds in background
                val criticalDelay = if (AppForegroundMgr.isForeground) -2000L else -10000L
                return delta < criticalDelay
            }
            LLog.d("PortalDataCollector") { "mMessage is null" }
        } catch (ignore: Throwable) {
        }
        return null
    }

    /**
     * Only on Android R and later, and only when the switch is on, stores "launchProcessId::uuid"
     * as bytes in the process state summary. The platform hands this summary back in
     * ApplicationExitInfo after the process exits, so a later launch can link an exit record to
     * this event. The log line runs even when no context is available.
     */
    fun setProcessStateSummary(uuid: String) {
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return@runCatching
            }

            if (ApmSwitches.isProcessStateSummaryEnabled) {
                val context = AppContextHolder.getAppContext()
                if (context != null) {
                    context.getActivityManagerFrom()?.setProcessStateSummary(
                        "${CommonInfo.getCurrentLaunchProcessId()}::${uuid}".toByteArray()
                    )
                }
                LLog.i("ApplicationExit", "set processID and uuid in setProcessStateSummary ")
            }
        }
    }

    /**
     * Writes the current page id and the from-page id with the same "::timestamp" suffix, plus the
     * device id, into the "apm_sg" preferences. A null pageInfo is written as "null::timestamp",
     * and no context means nothing is written. apply() commits asynchronously.
     */
    fun savePageInfo(pageInfo: PageInfo?) {
        kotlin.runCatching {
            var currentPageIdSp = AppContextHolder.getAppContext()?.let {
                SafelySpManager.getSafelySp("apm_sg", 0)
            }
            val timestamp = System.currentTimeMillis()
            currentPageIdSp?.edit()
                ?.putString("sp_key_current_page_id", "${pageInfo?.pageId}::${timestamp}")
                ?.putString("sp_key_from_page_id", "${pageInfo?.fromPage}::${timestamp}")
                ?.putString("sp_key_device_id", AppUtils.deviceId2)
                ?.apply()
        }
    }

    /**
     * Looks up the error entry for this process using the app's ActivityManager, and returns null
     * when there is no context or no match.
     */
    fun getCurrentProcessErrorState(): ActivityManager.ProcessErrorStateInfo? {
        val am = AppContextHolder.getAppContext()?.let {
            it.getActivityManagerFrom()
        }
        return findProcessErrorState(am,Process.myPid())
    }

    /**
     * An entry matches on the given pid or on this app's uid, so a different process of the same
     * app can also match. Any exception turns into null.
     */
    fun findProcessErrorState(am: ActivityManager?, pid: Int):  ActivityManager.ProcessErrorStateInfo? {
        return kotlin.runCatching {
            val procs = am?.processesInErrorState
            procs?.firstOrNull {
                it.pid == pid ||
                        it.uid == Process.myUid()
            }
        }.getOrNull()
    }

    /**
     * Returns null only when the platform reports no processes in an error state. It returns the
     * entry itself when this pid is NOT_RESPONDING, and an empty ProcessErrorStateInfo when the
     * query throws, when nothing matches, or when another uid is NOT_RESPONDING. Entries are
     * checked in list order, so a foreign ANR entry listed before this process's entry wins.
     */
    fun checkErrorState(): ActivityManager.ProcessErrorStateInfo? {
        val procs = try {
            val am = AppContextHolder.getAppContext()?.let {
                it.getActivityManagerFrom()
            }
            am?.processesInErrorState
        } catch (e: Throwable) {
            e.printStackTrace()
            return ActivityManager.ProcessErrorStateInfo()
        }

        try {
            if (procs == null) {
                LLog.i("PortalDataCollector", "[checkErrorState] procs == null")
                return null
            }

            // Each entry is logged before it is tested, so the log shows every process the system
            // reported.
            for (proc in procs) {
                LLog.i(
                    "PortalDataCollector",
                    "[checkErrorState] found Error State proccessName = " + proc.processName + ", proc.condition = " + proc.condition
                )
                if (proc.uid != Process.myUid()
                    && proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                ) {
                    LLog.i(
                        "PortalDataCollector",
                        "maybe received other apps ANR signal"
                    )
                    return ActivityManager.ProcessErrorStateInfo()
                }

                //pid相等
                if (proc.pid == Process.myPid()
                    && proc.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING
                ) {
                    LLog.i(
                        "PortalDataCollector",
                        "error sate longMsg = " + proc.longMsg
                    )
                    return proc
                }
            }
            return ActivityManager.ProcessErrorStateInfo()
        } catch (e: Throwable) {
            e.printStackTrace()
            return ActivityManager.ProcessErrorStateInfo()
        }
    }

    /**
     * A new list is built on each call and is used as the event's project package prefixes.
     */
    fun getPackagePrefixes() = mutableListOf<String>().also { packagePrefixes ->
        runCatching {
            packagePrefixes.add("com.dalveren")
        }
    }

    fun getAppName(): String {
        return AppUtils.getApiKey()
    }

    fun getAppVersion(): String {
        return AppUtils.appVersionTag
    }

    fun getCurrentPageId(): String {
        return PageTrackingInitializer.getPageProvider().getPageId()
    }

    fun createPageInfo(): PageInfo {
        return PageInfo()
    }

    fun getSessionInfo(): Session? {
        return SessionManager2.getCurrentSession()
    }

    fun getAttachmentList(): List<Breadcrumb> {
        return ActivityBreadcrumbTracker.getBreadcrumbs()
    }

    fun buildStackTraceList(throwable: Throwable?, isUnhandled: Boolean): List<Thread> {
        return StackTraceCollector.collectStackTraces(throwable, true)
    }

    fun createCommonInfo(): CommonInfo {
        return CommonInfo()
    }

    fun createExtraInfo(): Extra {
        return Extra()
    }

    /**
     * A trace counts as native when its top frame is a native method; an empty trace never counts.
     */
    private fun isNativeTrace(javaTrace: Array<StackTraceElement>): Boolean {
        return if (javaTrace.isEmpty()) {
            false
        } else javaTrace.first().isNativeMethod
    }

    /**
     * 异常信号量采样逻辑
     * isSample 是否进行采样 true：进行采样 false：全量不进行采样
     * */
    fun buildPortalInfo(t: Throwable, eventType: PortalEventType, map: Map<String,String>?,criticalNonFatalIssueId:String?, isSample: Boolean): PortalInfo {
        // The event is always marked as a handled "error" with severity reason type
        // "handledException", whatever eventType is passed in.
        val portalInfo = PortalInfo()
        portalInfo.apiKey = getAppName()
        portalInfo.payloadVersion = getAppVersion()
        val event = Event2()
        event.context = getCurrentPageId()
        // The sampling choice is stored as an attribute value so the backend can tell sampled
        // events from full ones.
        event.isSampled = if (isSample) AttributeType.IS_ATTRIBUTE.value else AttributeType.NOT_ATTRIBUTE.value
        event.pageInfo = createPageInfo()
        event.severity = "error"
        event.severityReason = buildErrorInfo("handledException", null)
        event.unhandled = false
        event.exceptions = buildExceptionStacks(t, isSample)
        event.projectPackages = getPackagePrefixes()
        event.user = buildContactInfo()
        event.metaData = buildSystemInfo()
        event.app = buildAppInfo()
        event.device = buildDeviceInfo()
        // Breadcrumbs and thread dumps are costly to collect, so unsampled events leave them
        // unset.
        if (isSample) {
            event.breadcrumbs = getAttachmentList()
            event.threads = buildStackTraceList(t, true)
        }
        event.session = getSessionInfo()
        event.commonInfo = createCommonInfo()
        event.eventType = eventType.eventTypeName
        // The UUID from CommonInfo is preferred, and a fresh id is generated only when that UUID
        // is null.
        event.eventUuid = event.commonInfo?.eventUUID ?: generateEventId()
        event.extra = createExtraInfo()
        // Caller data goes into extra only when the map is non-empty; criticalNonfatalIssueId
        // likewise stays unset for null or empty input.
        if (!map.isNullOrEmpty()) {
            event.extra?.extraData = map
        }
        if (!criticalNonFatalIssueId.isNullOrEmpty()) {
            event.criticalNonfatalIssueId = criticalNonFatalIssueId
        }


        portalInfo.events = mutableListOf(event)
        return portalInfo
    }

    /**
     * activityNum counts newline characters in the activity stack text. For example, "A\nB\n"
     * gives 2 and "A\nB" gives 1. If reading the stack throws, the default info is returned.
     */
    fun buildLogInfo(): ActivityInfo {
        val activityInfo = ActivityInfo()
        try {
            val activityStack = ActivityStack.getActivityStack()
            activityInfo.activityList = activityStack
            var num = 0
            for (i in activityStack.indices) {
                if (activityStack[i] == '\n') {
                    num++
                }
            }
            activityInfo.activityNum = num
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return activityInfo
    }
    fun buildThreadStacks(
        nativeTrace: List<StacktraceElement?>?, errClass: String, errMessage: String?, mainThreadTrace: Array<StackTraceElement>?,
        disableAnrDumpMainStackTrace: Boolean,versionSampleList: Map<Int,Int>, isSample: Boolean
    ): List<ExceptionInfo> {
        // Builds the single ANR ExceptionInfo. When the override switch is on, its message comes
        // from ErrorMessageOverride instead of errMessage.
        val excepList: MutableList<ExceptionInfo> = mutableListOf()

        val exceptionInfo = ExceptionInfo()
        exceptionInfo.errorClass = errClass
        val anrMessage =
            if (ApmSwitches.isErrorMessageOverrideEnabled) ErrorMessageOverride.getMessage() else errMessage
        exceptionInfo.message = anrMessage
        exceptionInfo.type = "android"


        if (isSample) {
            // A non-empty caller trace is used as given. Otherwise, unless dumping is disabled,
            // the live main-thread trace is captured with the sampling percent for the current SDK
            // level, defaulting to 100 when the level is absent from the map. For example, {30:
            // 20} gives a 20% chance on API 30 and always captures on API 33. Every other case
            // yields an empty array.
            val usedTrace: Array<StackTraceElement>? = if (mainThreadTrace == null || mainThreadTrace.isEmpty()) {
                if (disableAnrDumpMainStackTrace.not()) {
                    if (TaskSampler.sampleByPercent(versionSampleList[Build.VERSION.SDK_INT] ?: 100)) {
                        Looper.getMainLooper().thread.stackTrace
                    } else {
                        emptyArray()
                    }
                } else {
                    emptyArray()
                }

            } else {
                mainThreadTrace
            }
            val isNativeTrace = isNativeTrace(usedTrace!!)
            val stackTrace: List<StacktraceElement?> = StackTraceCollector.toPortalStacktrace(usedTrace)
            // When the Java trace starts in a native method, the native frames are inserted at
            // index 0 so the report reads native frames first, then Java frames.
            if (isNativeTrace && nativeTrace != null) {
                (stackTrace as MutableList<StacktraceElement?>).addAll(0, nativeTrace)
            }
            exceptionInfo.stacktrace = stackTrace.filterNotNull()
        }

        excepList.add(exceptionInfo)
        return excepList
    }


    /**
     * Builds a native crash entry of type "c"; its frames are attached only when sampled, with
     * null frames dropped.
     */
    fun buildNativeErrorStacks(
        nativeTrace: List<StacktraceElement?>?, errClass: String, errMessage: String?,  isSample: Boolean
    ): List<ExceptionInfo> {
        val excepList: MutableList<ExceptionInfo> = mutableListOf()
        val exceptionInfo = ExceptionInfo()
        exceptionInfo.errorClass = errClass
        exceptionInfo.message = errMessage
        exceptionInfo.type = "c"
        if (isSample) {
            exceptionInfo.stacktrace = nativeTrace?.filterNotNull()
        }
        excepList.add(exceptionInfo)
        return excepList
    }

    /**
     * parseTrace runs whether or not the event is sampled, so the ErrorMsg in the first slot of
     * the result is always returned, and frames are attached only when sampled. isHookWrite
     * selects the HOOK or NORMAL trace file source.
     */
    fun parseTraceFile(errClass: String, errMessage: String?, sigFilePath: String?, isHookWrite: Boolean, isSample: Boolean) :Pair<TraceParseUtils.ErrorMsg,List<ExceptionInfo>> {
        val excepList: MutableList<ExceptionInfo> = mutableListOf()
        val exceptionInfo = ExceptionInfo()
        exceptionInfo.errorClass = errClass
        val anrMessage =
            if (ApmSwitches.isErrorMessageOverrideEnabled) ErrorMessageOverride.getMessage() else errMessage
        exceptionInfo.message = anrMessage
        exceptionInfo.type = "android"
        val sig = if (isHookWrite) TraceParseUtils.TraceFileSource.HOOK else TraceParseUtils.TraceFileSource.NORMAL
        val result = TraceParseUtils.parseTrace(sigFilePath, sig)
        if (isSample) {
            exceptionInfo.stacktrace = result.second
        }
        excepList.add(exceptionInfo)
        return Pair(result.first,excepList)
    }
    /**
     * Combines app runtime metadata and hardware metadata into one MetaData block.
     */
    fun buildSystemInfo(): MetaData {
        val metaData = MetaData()
        metaData.app = buildRuntimeInfo()
        metaData.device = buildHardwareInfo()
        return metaData

    }
    /**
     * The region is upper-cased with Locale.ROOT and falls back to "SG" when absent, and
     * versionCode falls back to -1. A throw stops filling the rest of the fields.
     */
    fun buildAppInfo(): AppInfo {
        val appInfo = AppInfo()
        kotlin.runCatching {
            val region = AppUtils.getRegion()?.uppercase(Locale.ROOT) ?: "SG"
            appInfo.apply {
                this.region = region
                this.binaryArch = DeviceUtils.cpuAbi ?: ""
                this.id = AppUtils.currentPackageName ?: ""
                this.buildUUID = AppUtils.getBuildUuid()
                this.releaseStage = AppUtils.getBuildType()
                this.type = "android"
                this.version = AppUtils.versionName ?: ""
                this.versionCode = AppUtils.versionCode ?: -1
                this.duration = AppUtils.getElapsedSinceStart()
                this.durationInForeground = AppUtils.foregroundDuration
                this.inForeground = AppForegroundMgr.isForeground ?: false
                this.isLaunching = LaunchTimeSync.isLaunching
            }
        }

        return appInfo
    }


    /**
     * With a null trace, the main thread's stack is captured live at call time, so it shows where
     * the main thread is at that moment.
     */
    fun buildBlockStacks(mainStackTrace: Array<StackTraceElement>?, isSample: Boolean): List<ExceptionInfo> {
        val excepList: MutableList<ExceptionInfo> = mutableListOf()
        val exceptionInfo = ExceptionInfo()
        exceptionInfo.errorClass = "Block"
        exceptionInfo.type = "android"
        if (isSample) {
            val stackTrace = mainStackTrace ?: Looper.getMainLooper().thread.stackTrace
            exceptionInfo.stacktrace = StackTraceCollector.toPortalStacktrace(stackTrace)
        }
        excepList.add(exceptionInfo)
        return excepList
    }

    /**
     * The timestamp is in Unix seconds (milliseconds / 1000), and time is the same moment in
     * formatted form. A throw leaves the later fields unset.
     */
    fun buildDeviceInfo(): DeviceInfo {
        val deviceInfo = DeviceInfo()
        kotlin.runCatching {

            deviceInfo.cpuAbi.addAll(DeviceUtils.supportedAbis)
            deviceInfo.jailbroken = DeviceUtils.isRoot()
            deviceInfo.id = AppUtils.deviceId2
            deviceInfo.locale = DeviceUtils.locale
            deviceInfo.manufacturer = Build.MANUFACTURER
            deviceInfo.model = Build.MODEL
            deviceInfo.osName = "android"
            deviceInfo.osVersion = Build.VERSION.RELEASE
            deviceInfo.runtimeVersions.androidApiLevel = Build.VERSION.SDK_INT
            deviceInfo.runtimeVersions.osBuild = Build.DISPLAY
            deviceInfo.freeDisk = DeviceUtils.availableStorageBytes
            deviceInfo.totalMemory = DeviceUtils.totalMemoryBytes
            deviceInfo.freeMemory = DeviceUtils.availableMemoryBytes
            deviceInfo.orientation = DeviceUtils.getScreenOrientation()
            deviceInfo.time = Date().formatTimestamp()
            deviceInfo.timestamp = System.currentTimeMillis()/1000
        }
        return deviceInfo
    }

    /**
     * Produces one ExceptionInfo per throwable in the cause chain, in the chain's iteration order.
     * errorClass is the runtime class name and the message is localized.
     */
    fun buildExceptionStacks(
        exc: Throwable,
        isSample: Boolean
    ): List<ExceptionInfo> {
        val causeChain: Iterable<Throwable> = exc.getCauseChain()
        val excepList: MutableList<ExceptionInfo> = mutableListOf()
        for (exception in causeChain) {
            val exceptionInfo: ExceptionInfo = ExceptionInfo()
            exceptionInfo.errorClass = exception::class.java.name
            exceptionInfo.message = exception.localizedMessage
            exceptionInfo.type = "android"
            if (isSample) {
                // stackTrace comes from a Java getter that Kotlin types as a platform value, so
                // null is turned into an empty array before conversion.
                val stackTrace = (exception.stackTrace ?: emptyArray())
                exceptionInfo.stacktrace = StackTraceCollector.toPortalStacktrace(stackTrace)
            }
            excepList.add(exceptionInfo)
        }
        return excepList
    }

    /**
     * memoryUsage is device-wide used memory, total minus available. For example, 8,000,000,000 −
     * 3,000,000,000 gives 5,000,000,000 bytes.
     */
    fun buildRuntimeInfo(): AppMetaData {
        val appMetaData = AppMetaData()
        kotlin.runCatching {
            appMetaData.apply {
                this.memoryUsage =
                    DeviceUtils.totalMemoryBytes - DeviceUtils.availableMemoryBytes
                this.activeScreen = PageTrackingInitializer.getPageProvider().getPageId()
                this.name = AppUtils.appLabel
                this.lowMemory = AppUtils.isLowMemory()
                this.backgroundWorkRestricted = AppUtils.isBackgroundRestricted()
            }
        }
        return appMetaData
    }

    /**
     * Hardware and environment state at report time; screenResolution is formatted as width x
     * height in pixels, such as "1080x2400".
     */
    fun buildHardwareInfo(): DeviceMetaData {
        val deviceMetaData = DeviceMetaData()
        kotlin.runCatching {
            deviceMetaData.apply {
                this.locationStatus = DeviceUtils.getLocationPermissionState()
                this.emulator = DeviceUtils.isEmulator()
                this.networkAccess = NetMgr.getNetworkStatusName()
                this.charging = DeviceUtils.isCharging()
                this.batteryLevel = DeviceUtils.batteryLevel
                this.screenDensity = DeviceUtils.density
                this.dpi = DeviceUtils.densityDpi
                this.screenResolution =
                    "${DeviceUtils.screenWidthPx}x${DeviceUtils.screenHeightPx}"
                this.brand = Build.BRAND

            }
        }
        return deviceMetaData
    }
}
