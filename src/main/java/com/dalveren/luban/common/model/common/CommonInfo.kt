/*
 * Collects a snapshot of app, device, network and process data for a performance report and
 * converts it into the protobuf DataOuterClass.CommonInfo message. The constructor reads each
 * value once, so an instance reflects the moment it was built. setPointId then fills the A/B test
 * fields for one report type, and resetEventID can replace the per-event id before toPBCommonInfo
 * copies everything into the builder. The launch process id, Android ID and the fresh-install and
 * first-launch flags come from companion lazies shared by all instances, while a new event id is
 * generated for each instance.
 */
package com.dalveren.luban.common.model.common

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import appstate.AppContextHolder
import app.albedor.AppStartSource
import app.util.crypto.Md5Util
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.common.utils.device.DeviceUtils
import com.dalveren.luban.common.utils.net.NetMgr
import filecache.TimestampFormats
import com.dalveren.android.foody.kit.common.LazyFactory
import java.util.UUID

/**
 * The defaults are the utility objects themselves, so callers can construct with no arguments; a
 * substituted object only affects the values init reads through these parameters.
 */
class CommonInfo constructor(
  appUtils: AppUtils = AppUtils,
  deviceUtils: DeviceUtils = DeviceUtils,
  netUtils: NetMgr = NetMgr
    ) {

  /**
   * nameStr is the key passed to getAbTestTrackInfo in setPointId; Launch and Launch2 share
   * "AppLaunch", so both fetch the same A/B info and both trigger the extra launch-time
   * collection.
   */
  enum class PointId(val nameStr: String) {
    Crash("Crash"),
    Launch("AppLaunch"),
    Launch2("AppLaunch"),
    AndroidLcp("PageLoadingTime"),
    AndroidFps("FPS"),
    JSFluency("JSFluency"),
    AndroidNetwork("Network"),
    AndroidDisk("Disk"),
    AndroidMemory("Memory"),
    AndroidANR("ANR"),
    AndroidLAG("Lag"),
    AndroidImage("Image")
  }

  @SerializedName("session_id")
  var sessionId: String

  @SerializedName("de_session_id")
  var deSessionId: String

  @SerializedName("device_id")
  var deviceId: String

  @SerializedName("user_id")
  var userId: String

  @SerializedName("rn_bundle_count")
  var rnBundleCount: Int

  @SerializedName("rn_bundle_version")
  var rnBundleVersion: String

  @SerializedName("bundle_id")
  var bundleId: String?

  @SerializedName("app_version")
  var appVersion: String?

  @SerializedName("apm_sdk_version")
  var apmSdkVersion: String

  @SerializedName("os_version")
  var osVersion: String

  @SerializedName("device_type")
  var deviceType: String

  @SerializedName("network_status")
  var networkStatus: Int

  @SerializedName("carrier_provider_name")
  var carrierProviderName: String

  @SerializedName("carrier_provider_code")
  var carrierProviderCode: String?

  @SerializedName("total_storage_size")
  var totalStorageMB: Long

  @SerializedName("screen_width")
  var screenWidthPx: Int

  @SerializedName("screen_height")
  var screenHeightPx: Int

  @SerializedName("screen_density")
  var screenDensity: Double

  @SerializedName("timezone")
  var timeZone: String

  @SerializedName("os_region")
  var region: String

  @SerializedName("total_memory")
  var totalMemoryKB: Long

  @SerializedName("is_fresh_install")
  var isFreshInstallation: Boolean

  @SerializedName("is_first_launch")
  var isFirstLaunch: Boolean

  @SerializedName("latitude")
  var latitude: Double

  @SerializedName("longitude")
  var longitude: Double

  @SerializedName("os_type")
  var osType: Int

  @SerializedName("available_memory")
  var availableMemorySizeKB: Long

  @SerializedName("available_storage_size")
  var availableStorageSizeMB: Long

  @SerializedName("is_simulator")
  var isEmulator: Boolean

  @SerializedName("de_app_id")
  var deAppId: Int

  @SerializedName("screen_brightness")
  var brightness: Double

  @SerializedName("is_root")
  var isRoot: Boolean

  @SerializedName("is_vpn")
  var isVpn: Boolean

  @SerializedName("local_wifi_ip")
  var localWifiIp: String

  /**
   * Epoch milliseconds taken when the instance is constructed, not when it is serialized.
   */
  @SerializedName("current_time")
  var currentTime: Long

  @SerializedName("render_engine_type")
  var renderEngineType: Int

  /**
   * toPBCommonInfo turns the numeric and boolean values among d0–d11 (d0, d2, d3) into strings.
   */
  @SerializedName("d0")
  var processId: Int

  @SerializedName("d1")
  var processName: String

  @SerializedName("d2")
  var processDurationTime: Long

  @SerializedName("d3")
  var processIs64Bit: Boolean

  @SerializedName("d4")
  var deviceFingerPrint: String

  @SerializedName("d5")
  var abTestTrackInfo: String

  /**
   * Stays empty except for launch points, where setPointId stores a JSON object holding the crash,
   * ANR and lag A/B info.
   */
  @SerializedName("d6")
  var abTestTrackInfo2: String

  @SerializedName("d7")
  var appStartFromType: String

  @SerializedName("d8")
  var appStartFromLink: String

  @SerializedName("d9")
  val launchProcessId: String // app 生命周期 id

  @SerializedName("d10")
  var androidId: String

  @SerializedName("d11")
  var eventUUID: String

  init {
    sessionId = appUtils.appVersionTag
    deSessionId = appUtils.deSessionId2
    deviceId = appUtils.deviceId2
    userId = appUtils.userId2
    rnBundleCount = appUtils.getBundleCount2()
    rnBundleVersion = appUtils.bundleVersion2
    bundleId = appUtils.currentPackageName ?: ""
    appVersion = appUtils.versionNameSafe
    apmSdkVersion = appUtils.apmSdkVersion

    osVersion = deviceUtils.getOsVersion()
    deviceType = deviceUtils.getDeviceType()
    networkStatus = netUtils.getNetworkStatus().statusValue
    carrierProviderName = deviceUtils.networkOperatorName
    carrierProviderCode = deviceUtils.operatorName
    // Integer division truncates, so 64,424,509,440 bytes gives 61,440 MB and anything under
    // 1,048,576 bytes gives 0.
    totalStorageMB = deviceUtils.totalStorageBytes / (1024 * 1024)
    screenWidthPx = deviceUtils.screenWidthPx
    screenHeightPx = deviceUtils.screenHeightPx
    screenDensity = deviceUtils.density
    timeZone = deviceUtils.timeZoneOffset
    region = deviceUtils.country

    totalMemoryKB = deviceUtils.totalMemoryKB

    // The fresh-install check must run before the first-launch check, because the first-launch
    // lazy may write the current version into the same "app_version" preference the fresh-install
    // check reads.
    isFreshInstallation = isFreshInstallationDontUseThisAPI()
    isFirstLaunch = isFirstLaunchDontUseThisAPI()

    latitude = deviceUtils.getLatitude() ?: 0.0
    longitude = deviceUtils.getLongitude() ?: 0.0
    osType = 1
    availableMemorySizeKB = deviceUtils.getAvailableMemoryKB()
    availableStorageSizeMB = deviceUtils.availableStorageMB
    isEmulator = deviceUtils.isEmulator()
    // deAppId, renderEngineType and the tracking token are read from the AppUtils object directly
    // rather than the appUtils parameter, so a substituted appUtils does not change them.
    deAppId = AppUtils.deAppId2
    brightness = deviceUtils.screenBrightness.toDouble()
    isRoot = deviceUtils.isRoot()
    isVpn = netUtils.isVpnConnected()
    localWifiIp = deviceUtils.getWifiIpAddress()
    currentTime = System.currentTimeMillis()
    renderEngineType = AppUtils.getRenderEngineType2()

    processId = ProcessInfoUtils.processId
    processName =ProcessInfoUtils.processName
    processDurationTime = ProcessInfoUtils.processDurationTimeSec
    processIs64Bit = ProcessInfoUtils.isProcess64Bit

    deviceFingerPrint = AppUtils.trackingToken
    abTestTrackInfo = ""
    abTestTrackInfo2 = ""

    appStartFromType = AppStartSource.getStartType()
    appStartFromLink = AppStartSource.getStartLink()

    // Comes from the companion lazy, so every instance in the same process gets the same value.
    launchProcessId = getCurrentLaunchProcessId()

    androidId= getAndroidID()
    eventUUID = getEventId()
  }

  /**
   * If the runtime info is null, abTestTrackInfo becomes ""; if the lookup throws, the field keeps
   * its earlier value, which is "" after construction. The method returns this so it can be
   * chained before toPBCommonInfo.
   */
  fun setPointId(pointId: PointId): CommonInfo {
    try {
      abTestTrackInfo = AppUtils.getRuntimeInfo()?.getAbTestTrackInfo(pointId.nameStr) ?: ""
    } catch (e: Throwable) {
      // ignore
    }
    // Each of the three extra lookups falls back to "" on its own, so one failure does not blank
    // the others.
    if (pointId == PointId.Launch2 || pointId ==PointId.Launch) { // 启动上报点额外上报所有异常的ab

      val crash = try {
        AppUtils.getRuntimeInfo()?.getAbTestTrackInfo(PointId.Crash.nameStr) ?: ""
      } catch (e: Throwable) { "" }
      val anr = try {
        AppUtils.getRuntimeInfo()?.getAbTestTrackInfo(PointId.AndroidANR.nameStr) ?: ""
      } catch (e: Throwable) { "" }
      val lag = try {
        AppUtils.getRuntimeInfo()?.getAbTestTrackInfo(PointId.AndroidLAG.nameStr) ?: ""
      } catch (e: Throwable) { "" }

      // Example: with crash info "a" and none for ANR or lag, abTestTrackInfo2 becomes
      // {"crash":"a","anr":"","lag":""}. A Gson failure leaves the field unchanged.
      runCatching {
        abTestTrackInfo2 = Gson().toJson(mapOf("crash" to crash, "anr" to anr, "lag" to lag))
      }
    }
    return this
  }

  fun toPBCommonInfo(): DataOuterClass.CommonInfo {

    // Logs the whole object before building, so the log shows the values about to be sent.
    LLog.logObject(TAG, this, "collect commonInfo->")

    // renderEngineType goes into v0, and the d properties map to d0–d11 in the same order as their
    // SerializedName keys.
    return DataOuterClass.CommonInfo.newBuilder()
        .setSessionId(this.sessionId)
        .setDeSessionId(this.deSessionId)
        .setDeviceId(this.deviceId)
        .setUserId(this.userId)
        .setRnBundleCount(this.rnBundleCount)
        .setRnBundleVersion(this.rnBundleVersion)
        .setDeAppId(this.deAppId)
        .setBundleId(this.bundleId)
        .setAppVersion(this.appVersion)
        .setApmSdkVersion(this.apmSdkVersion)
        .setOsVersion(this.osVersion)
        .setDeviceType(this.deviceType)
        .setNetworkStatus(this.networkStatus)
        .setCarrierProviderName(this.carrierProviderName)
        .setCarrierProviderCode(this.carrierProviderCode)
        .setTotalStorageSize(this.totalStorageMB)
        .setScreenWidth(this.screenWidthPx)
        .setScreenHeight(this.screenHeightPx)
        .setScreenDensity(this.screenDensity)
        .setTimezone(this.timeZone)
        .setOsRegion(this.region)
        .setTotalMemory(this.totalMemoryKB)
        .setIsFreshInstall(this.isFreshInstallation)
        .setIsFirstLaunch(this.isFirstLaunch)
        .setLatitude(this.latitude)
        .setLongitude(this.longitude)
        .setOsType(this.osType)
        .setAvailableMemory(this.availableMemorySizeKB)
        .setAvailableStorageSize(this.availableStorageSizeMB)
        .setCurrentTime(this.currentTime)
        .setIsSimulator(this.isEmulator)
        .setScreenBrightness(this.brightness)
        .setIsRoot(this.isRoot)
        .setIsVpn(this.isVpn)
        .setLocalWifiIp(this.localWifiIp)
        .setV0(this.renderEngineType)
        .setD0(this.processId.toString())
        .setD1(this.processName)
        .setD2(this.processDurationTime.toString())
        .setD3(this.processIs64Bit.toString())
        .setD4(this.deviceFingerPrint)
        .setD5(this.abTestTrackInfo)
        .setD6(this.abTestTrackInfo2)
        .setD7(this.appStartFromType)
        .setD8(this.appStartFromLink)
        .setD9(this.launchProcessId)
        .setD10(this.androidId)
        .setD11(this.eventUUID)
      .build()
  }

  /**
   * Overwrites the id generated at construction and returns this for chaining.
   */
  fun resetEventID(eventId: String): CommonInfo {
    eventUUID = eventId
    return this
  }

  private fun isFirstLaunchDontUseThisAPI(): Boolean {
    return isFirstLaunchLazy.value
  }

  private fun isFreshInstallationDontUseThisAPI(): Boolean {
    return isFreshInstallationLazy.value
  }

  companion object {

    private const val TAG = "CommonInfo"

    //同一次冷启动过程中, 上次版本号为 "", 这就说明应用第一次打开
    private val isFreshInstallationLazy = LazyFactory.createLazy {
      // With no app context the preference is never opened, lastLaunchVersion stays null and the
      // result is true. An exception gives false.
      return@createLazy try {
        val context = AppContextHolder.appContext
        val s:SharedPreferences? = context?.let { SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE) }
        val lastLaunchVersion:String? = kotlin.run {s?.getString("app_version", "")}
        lastLaunchVersion.isNullOrEmpty()
      } catch (e:Exception) {
        false
      }
    }

    //上次记录的版本号与当前版本号不同, 说明是该版本第一次启动, 并记录当前版本号
    private val isFirstLaunchLazy = LazyFactory.createLazy {
      // Example: a stored "1.2.0" and a current simpleVersionName of "1.3.0" make isFirst true,
      // and "1.3.0" is written back with apply. With no context, null differs from the current
      // version, so the result is true but nothing is stored.
      return@createLazy try {
        val context = AppContextHolder.appContext
        val s:SharedPreferences? = context?.let { SafelySpManager.getSafelySp("apm_sg", Context.MODE_PRIVATE) }
        val lastLaunchVersion:String? = kotlin.run {s?.getString("app_version", "")}
        val isFirst = lastLaunchVersion != AppUtils.simpleVersionName
        if(isFirst) {
          s?.let {
            val edit = it.edit()
            if (edit != null) {
              edit.putString("app_version", AppUtils.simpleVersionName)?.apply()
            }
          }
        }
        isFirst
      } catch (e:Exception) {
        false
      }
    }

    /**
     * The default time argument is evaluated on each call and becomes "unknown" if formatting
     * throws; the random UUID appended after "_" still makes each hashed input different.
     */
    private fun getEventId(time: String = try {
      TimestampFormats.dateTimeFormat.formatNow()
    } catch (e: Throwable) { "unknown" }):String {
      return Md5Util.md5HexOfString(time + "_" + UUID.randomUUID().toString())
    }


    /**
     * Description 当前应用生命周期的随机字符串, 用来区分不同的应用生命周期
     */
    private val currentLaunchProcessIdLazy = LazyFactory.createLazy {
      try {
        Md5Util.md5HexOfString(UUID.randomUUID().toString())
      } catch (e: Throwable) { "Failed" }
    }

    /**
     * Description 应用生命周期标识
     */
    fun getCurrentLaunchProcessId(): String {
      return currentLaunchProcessIdLazy.value
    }

    /**
     * ANDROID_ID is read through the app context's content resolver, and any throwable yields "".
     */
    private val androidIdLazy = LazyFactory.createLazy {
      try {
        val context: Context? = AppContextHolder.appContext
        return@createLazy Settings.Secure.getString(context?.contentResolver,
          Settings.Secure.ANDROID_ID)
      } catch (e: Throwable) { "" }
    }

    private fun getAndroidID(): String {
      return androidIdLazy.value
    }

  }

}
