/*
 * Builds one launch-timing record from per-activity lifecycle timestamps. ActivityTime holds the
 * begin and end times of each lifecycle callback for one activity and is identified by that
 * activity's hash. buildLaunchInfo copies the launched activity's times into a new Launch2Info and
 * turns the launch type and report source into integer codes. It then picks a start point that
 * depends on the launch type and derives the duration from start to the end of onResume.
 * Throughout, a timestamp of 0 means the point was never recorded.
 */
package com.dalveren.luban.module.launch2.data

import android.app.Activity
import android.os.SystemClock
import app.config4.ExtraConfig
import app.config4.MonitorConfig
import app.launch3.ActivityCaller
import app.launch3.ActivityCallerInfo
import app.launch3.AppProcessInfo
import app.launch3.LaunchTracker
import launch.monitor.Launch2Monitor
import com.google.gson.annotations.SerializedName

data class Launch2Info(
  val eventType: Int = 1024,
) : Launch2Monitor() {

  enum class LaunchType {
    COLD, WARM, HOT, UNKNOWN
  }

  enum class ReportSource {
    BACKGROUND, TIMEOUT, USER, UNKNOWN
  }

  /**
   * Wall-clock time minus uptime gives the wall-clock instant of boot, computed once per instance;
   * for example 1,000,000 minus 400,000 is 600,000. Adding it to an uptime value such as
   * reportTimestamp gives wall-clock time.
   */
  val systemBootTime: Long = System.currentTimeMillis() - SystemClock.uptimeMillis()

  var appAttachStartTimestamp: Long = 0
  var appAttachEndTimestamp: Long = 0
  var appCreateStartTimestamp: Long = 0
  var appCreateEndTimestamp: Long = 0
  var appNewTimestamp: Long = 0
  var processStartTimestamp: Long = 0
  var activityOnCreateTimestamp: Long = 0
  var activityOnCreateEndTimestamp: Long = 0
  var activityOnStartTimestamp: Long = 0
  var activityOnStartEndTimestamp: Long = 0
  var activityOnResumeTimestamp: Long = 0
  var activityOnResumeEndTimestamp: Long = 0
  var firstFrameTimestamp: Long = 0
  var activityUserInteractTimestamp: Long = 0

  var appLaunchStartTimestamp: Long = 0
  var appLaunchEndTimestamp: Long = 0
  /**
   * Set by buildLaunchInfo: -1 means no end point, -2 means no start point, and any other value is
   * end minus start.
   */
  var appLaunchTimeDuration: Long = 0
  var reportTimestamp: Long = 0

  var eventId = ""
  var businessId: String = ""
  var processId: String = ""

  var activityInfo: LinkedHashMap<Int, ActivityCallerInfo> = LinkedHashMap()

  var firstPageId: String = ""
  /**
   * Stays -1 until buildLaunchInfo stores a code from 0 to 3.
   */
  var launchType = -1
  var reportSource = 0
  var endpoint: String = ""

  var appProcessInfo: AppProcessInfo = AppProcessInfo()
  var extraInfo1: String = ""
  var extraInfo2: String = ""

  var stack: List<Map<String, Any>> = ArrayList()

  var debugInfo: Map<String, Any>? = null

  var index: Int = 0

  /**
   * A getter, so MonitorConfig.launch2Monitor is read again on every access rather than captured
   * once.
   */
  override val extraConfig: ExtraConfig?
    get() = MonitorConfig.launch2Monitor

  companion object {
    const val TAG = "LAUNCH2_LaunchInfo"

    fun buildLaunchInfo(
      activityTime: ActivityTime,
      launchType: LaunchType,
      reportSource: ReportSource,
      stack: List<ActivityTime>,
      stoppedActivities: HashSet<Int>,
    ): Launch2Info {
      return Launch2Info().apply {
        LaunchTracker.fillLaunchInfo(this)
        LaunchTracker.generateEventId()

        // Runs after fillLaunchInfo, so these seven activity fields always come from activityTime
        // and overwrite any value set before.
        applyActivityTimes(activityTime, this)

        // The codes do not follow enum order (HOT is 2 and WARM is 3), so consumers must decode by
        // these numbers, not by ordinal.
        this.launchType = when (launchType) {
          LaunchType.COLD -> 1
          LaunchType.HOT -> 2
          LaunchType.WARM -> 3
          LaunchType.UNKNOWN -> 0
        }

        this.reportSource = when (reportSource) {
          ReportSource.BACKGROUND -> 1
          ReportSource.TIMEOUT -> 2
          ReportSource.USER -> 3
          ReportSource.UNKNOWN -> 0
        }

        // The resume end of the launched activity marks the end of the launch; if it was never
        // recorded it stays 0 and the duration becomes -1.
        this.appLaunchEndTimestamp = activityTime.getResumeEnd()

        this.appLaunchStartTimestamp = when (launchType) {
          // appNewTimestamp is not assigned anywhere in this file; if it is still 0 here, a COLD
          // launch reports duration -2.
          LaunchType.COLD -> this.appNewTimestamp
          LaunchType.HOT -> this.activityOnStartTimestamp
          // WARM uses the earliest recorded lifecycle point among all activities in the stack.
          // Activities in stoppedActivities add only start and resume points, because their create
          // points are skipped.
          LaunchType.WARM -> this.run {
            val openActivityCostTimePoints = ArrayList<Long>()
            // The loop variable shadows the activityTime parameter; inside the loop it refers to
            // each stack entry.
            for (activityTime in stack) {
              // 计算打开的Activity
              // 1. bCreate
              // 2. eCreate
              // 3. bStart
              // 4. eStart
              // 5. bResume
              // 6. eResume
              if (!stoppedActivities.contains(activityTime.getActivityHash())) {
                openActivityCostTimePoints.add(activityTime.getCreateBegin())
                openActivityCostTimePoints.add(activityTime.getCreateEnd())
              }
              openActivityCostTimePoints.add(activityTime.getStartBegin())
              openActivityCostTimePoints.add(activityTime.getStartEnd())
              openActivityCostTimePoints.add(activityTime.getResumeBegin())
              openActivityCostTimePoints.add(activityTime.getResumeEnd())
            }
            // Zeros (unrecorded points) and points at or after the end are dropped. For example,
            // points 0, 120, 150 and 320 with an end of 300 keep 120 and 150, so the start is 120.
            // If none remain, the start falls back to the launched activity's onCreate begin.
            return@run openActivityCostTimePoints.filter { it > 0 && it < appLaunchEndTimestamp }
              .minOrNull() ?: this.activityOnCreateTimestamp
          }
          LaunchType.UNKNOWN -> 0
        }

        this.firstPageId = activityTime.getActivityInfo2().pageId

        // End is checked first, so a record missing both points gets -1. For example, an end of
        // 900 and a start of 200 give 700.
        this.appLaunchTimeDuration = when {
          this.appLaunchEndTimestamp <= 0 -> -1
          this.appLaunchStartTimestamp <= 0 -> -2
          else -> this.appLaunchEndTimestamp - this.appLaunchStartTimestamp
        }

        // Taken from the uptime clock at build time, not from wall-clock time.
        this.reportTimestamp = SystemClock.uptimeMillis()
      }
    }

    /**
     * Copies only first draw and the create, start and resume pairs; pause, stop, destroy and user
     * interaction times are not transferred.
     */
    fun applyActivityTimes(launchedActivity: ActivityTime, launchInfo: Launch2Info) {
      launchInfo.firstFrameTimestamp = launchedActivity.getFirstDraw()
      launchInfo.activityOnCreateTimestamp = launchedActivity.getCreateBegin()
      launchInfo.activityOnCreateEndTimestamp = launchedActivity.getCreateEnd()
      launchInfo.activityOnStartTimestamp = launchedActivity.getStartBegin()
      launchInfo.activityOnStartEndTimestamp = launchedActivity.getStartEnd()
      launchInfo.activityOnResumeTimestamp = launchedActivity.getResumeBegin()
      launchInfo.activityOnResumeEndTimestamp = launchedActivity.getResumeEnd()
    }
  }

  /**
   * 一个生命周期的数据有:
   *
   * 生命周期(create, resume ...) => [beginTime, endTime]
   */
  class ActivityTime(activity: Activity) {
    // 用于标识activity的hash值
    @JvmField
    @Transient
    val activityHash = activity.hashCode()

    @JvmField
    @Transient
    val activityDesc = activity.toString()

    /**
     * Caller info is collected once when the record is created and is serialized under the key
     * "activity".
     */
    @SerializedName("activity")
    private val activityInfo = ActivityCaller.collectCallerInfo(activity)

    /**
     * Each lifecycle time is serialized under the short key given in its annotation and stays 0
     * until its setter is called.
     */
    @SerializedName("bCreate")
    private var createBegin: Long = 0
    @SerializedName("eCreate")
    private var createEnd: Long = 0
    @SerializedName("bStart")
    private var startBegin: Long = 0
    @SerializedName("eStart")
    private var startEnd: Long = 0
    @SerializedName("bResume")
    private var resumeBegin: Long = 0
    @SerializedName("eResume")
    private var resumeEnd: Long = 0
    @SerializedName("bPause")
    private var pauseBegin: Long = 0
    @SerializedName("ePause")
    private var pauseEnd: Long = 0
    @SerializedName("bStop")
    private var stopBegin: Long = 0
    @SerializedName("eStop")
    private var stopEnd: Long = 0
    @SerializedName("bDestroy")
    private var destroyBegin: Long = 0
    @SerializedName("firstDraw")
    private var firstDraw: Long = 0
    @SerializedName("reportFullyDrawn")
    private var reportFullyDrawn: Long = 0
    @SerializedName("enterAnimationComplete")
    private var enterAnimationComplete: Long = 0
    @SerializedName("userInteract")
    private var userInteract: Long = 0

    /**
     * Equality uses only activityHash, so two records for the same activity instance match in sets
     * and maps whatever their timestamps are.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false

      return (other is ActivityTime && activityHash == other.activityHash)
    }

    /**
     * Returns the same hash that equals compares, keeping hashed collections consistent with
     * equals.
     */
    override fun hashCode(): Int {
      return activityHash
    }

    fun setResumeBegin(resumeStartTime: Long) {
      this.resumeBegin = resumeStartTime
    }

    fun setStartBegin(startStartTime: Long) {
      this.startBegin = startStartTime
    }

    fun setStopBegin(stopStartTime: Long) {
      this.stopBegin = stopStartTime
    }

    fun setEnterAnimationComplete(enterAnimationComplete: Long) {
      this.enterAnimationComplete = enterAnimationComplete
    }

    fun setFirstDraw(firstDraw: Long) {
      this.firstDraw = firstDraw
    }

    fun setReportFullyDrawn(reportFullyDrawn: Long) {
      this.reportFullyDrawn = reportFullyDrawn
    }

    fun getCreateEnd(): Long {
      return createEnd
    }

    fun getPauseEnd(): Long {
      return pauseEnd
    }

    fun getResumeEnd(): Long {
      return resumeEnd
    }

    fun getStartEnd(): Long {
      return startEnd
    }

    fun getStopEnd(): Long {
      return stopEnd
    }

    fun getCreateBegin(): Long {
      return createBegin
    }

    fun getDestroyBegin(): Long {
      return this.destroyBegin
    }

    fun getPauseBegin(): Long {
      return pauseBegin
    }

    fun getResumeBegin(): Long {
      return resumeBegin
    }

    fun getStartBegin(): Long {
      return startBegin
    }

    fun getStopBegin(): Long {
      return stopBegin
    }

    /**
     * buildLaunchInfo reads this to fill firstPageId.
     */
    fun getActivityInfo2(): ActivityCallerInfo {
      return activityInfo
    }

    fun getActivityDesc(): String {
      return activityDesc
    }

    fun getEnterAnimationComplete(): Long {
      return enterAnimationComplete
    }

    fun getFirstDraw():Long {
      return firstDraw
    }

    fun getActivityHash(): Int {
      return activityHash
    }

    fun getReportFullyDrawn(): Long {
      return reportFullyDrawn
    }

    fun getUserInteract(): Long {
      return userInteract
    }

    /**
     * The value is stored as given; nothing here orders it against the other lifecycle times.
     */
    fun setUserInteract(it: Long) {
      userInteract = it
    }

    fun setCreateEnd(createEndTime: Long) {
      this.createEnd = createEndTime
    }

    fun setPauseEnd(pauseEndTime: Long) {
      this.pauseEnd = pauseEndTime
    }

    fun setResumeEnd(resumeEndTime: Long) {
      this.resumeEnd = resumeEndTime
    }

    fun setStartEnd(startEndTime: Long) {
      this.startEnd = startEndTime
    }

    fun setStopEnd(stopEndTime: Long) {
      this.stopEnd = stopEndTime
    }

    /**
     * Records the onCreate begin, which both WARM start selection and the COLD fallback path can
     * read.
     */
    fun setCreateBegin (createBeginTime: Long) {
      this.createBegin = createBeginTime
    }

    fun setDestroyBegin(destroyBeginTime: Long) {
      this.destroyBegin = destroyBeginTime
    }

    fun setPauseBegin (pauseBeginTime: Long) {
      this.pauseBegin = pauseBeginTime
    }


  }
}
