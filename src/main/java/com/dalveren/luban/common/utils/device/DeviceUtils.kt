/*
 * A singleton that reports device facts: build strings, screen metrics, memory and storage,
 * battery, telephony operator, Wi-Fi address, last known location, CPU architecture and an
 * emulator heuristic. Stable values sit in lazy delegates computed on first read, while battery,
 * free storage, brightness and location are queried again on every call. Most lookups go through
 * one application Context taken from AppContextHolder. densityDpi reads that context while the
 * object is being initialized, so the holder must be filled before DeviceUtils is first touched.
 * Failures mostly turn into fallbacks such as "", -1, 0.0 or null.
 */
package com.dalveren.luban.common.utils.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import contextutils.registerReceiverSafely
import appstate.AppContextHolder
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.common.spear.SpearServiceLoader
import com.dalveren.luban.common.utils.memory.MemoryUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import permission.LocationPermissionChecker
import app.spear.SpearServiceRegistry

object DeviceUtils {

  /**
   * Holds the last architecture found by cpuAbi. cpuAbi treats null or "unknown" here as not
   * cached.
   */
  private var cachedCpuAbi: String? = null

  /**
   * The !! throws if the holder has no context. densityDpi forces this during initialization, so
   * an empty holder makes the object itself fail to load.
   */
  private val context = lazy { AppContextHolder.getAppContext()!! }

  // Looked up via the spear loader first, then via the registered factories
  private val nativeCrashModuleApi: NativeCrashModuleApi? = run {
    val service = try {
      SpearServiceLoader.getService(NativeCrashModuleApi::class.java)
    } catch (ignore: Throwable) {
      null
    }
    // In debug builds, a missing factory, a factory of another type, or a throwing factory all
    // raise an error, and DeviceUtils then fails to initialize. In release builds these cases
    // leave the field null, which cpuAbi tolerates.
    service ?: if (AppContextHolder.isDebug) {
      SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
        ?: throw RuntimeException("get " + NativeCrashModuleApi::class.java.name
          + " before init, please check your init logic, and ensure deploy by reflect in SpearCollector")
    } else {
      try {
        SpearServiceRegistry.factories[NativeCrashModuleApi::class.java]?.invoke() as? NativeCrashModuleApi
      } catch (ignore: Throwable) {
        null
      }
    }
  }

  /**
   * Captured once, so later locale changes are not seen by country, locale or getDefaultLocale.
   */
  @SuppressLint("ConstantLocale")
  private var defaultLocale = Locale.getDefault()

  private val osVersion = lazy {
    Build.VERSION.RELEASE ?: ""
  }
  /**
   * BRAND "google" with MODEL "Pixel 7" gives "google Pixel 7". An empty brand gives just the
   * model.
   */
  private val deviceType = lazy {
    if (TextUtils.isEmpty(Build.BRAND)) {
      Build.MODEL
    } else {
      "${Build.BRAND} ${Build.MODEL}"
    }
  }
  private val cpuModel = lazy {
    Build.HARDWARE
  }

  private val deviceModel = lazy { Build.MODEL }
  /**
   * Computed once, so the width reflects the orientation at first read. screenHeightPx behaves the
   * same way.
   */
  val screenWidthPx: Int by lazy {
    AppContextHolder.getAppContext()!!.let {
      it.resources.displayMetrics.widthPixels
    }
  }
  val screenHeightPx: Int by lazy {
    AppContextHolder.getAppContext()!!.let {
      it.resources.displayMetrics.heightPixels
    }
  }

  /**
   * Evaluated eagerly during object initialization, not lazily like its neighbours.
   */
  val densityDpi: Double = getContext().resources?.displayMetrics?.densityDpi?.toDouble() ?: 0.0

  private val isFirstLaunch2 = lazy {
    true
  }

  val totalMemoryKB: Long by lazy {
    MemoryUtils.getTotalMemoryKB()
  }
  /**
   * blockCount × blockSize is a byte count, which totalStorageBytes returns unchanged.
   */
  private val totalStorageMB = lazy {
    val dataDirectory = Environment.getDataDirectory()
    val statFs = StatFs(dataDirectory.path)
    statFs.blockCountLong * statFs.blockSizeLong
  }

  private val isEmulator = lazy {
    checkEmulatorBuild()
  }

  private val isRoot = lazy {
    RootUtils.isRooted()
  }
  private val deviceFreshRate = lazy {
    DisplayUtils.getDeviceFreshRate()
  }

  /**
   * The calendar only supplies the current instant. The offset comes from the formatter's default
   * time zone, and "GMT" is prefixed to it.
   */
  val timeZoneOffset: String get() {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault())
    val tz = SimpleDateFormat("ZZZZZ", Locale.getDefault()).format(calendar.time)
    return "GMT$tz"
  }
  val country: String get() = defaultLocale.country

  /**
   * Device screen density
   */
  val density: Double
    get() = getContext().resources?.displayMetrics?.density?.toDouble() ?: 0.0

  fun getScreenOrientation(): String {
    // A missing context, or any orientation other than landscape or portrait, yields "".
    return when(AppContextHolder.getAppContext()?.resources?.configuration?.orientation) {
      Configuration.ORIENTATION_LANDSCAPE -> "landscape"
      Configuration.ORIENTATION_PORTRAIT -> "portrait"
      else -> ""
    }
  }

  val locale: String
    get() = defaultLocale.toString()

  /**
   * 4,000,000 KB becomes 4,096,000,000 bytes.
   */
  val totalMemoryBytes: Long get() = totalMemoryKB * 1024

  /**
   * Latitude and longitude each call getLocation separately, so the two calls may read different
   * fixes.
   */
  fun getLatitude(): Double? {
    return getLocation()?.latitude
  }

  fun getLongitude(): Double? {
    return getLocation()?.longitude
  }

  val totalStorageBytes: Long get() = totalStorageMB.value.toLong()

  fun isEmulator(): Boolean = isEmulator.value

  fun isRoot(): Boolean = isRoot.value

  fun getDefaultLocale(): Locale = defaultLocale

  /**
   * When the KB lookup fails with -1, this returns -1024, not -1.
   */
  val availableMemoryBytes: Long get() = getAvailableMemoryKB() * 1024

  fun getAvailableMemoryKB(): Long {
    return try {
      MemoryUtils.getAvailableMemoryKB(getContext())
    } catch (ignore: Throwable) {
      -1
    }
  }

  /**
   * The MB figure is already floored, so bytes are rounded down to a whole MiB. For example, 1.5
   * MiB free yields 1,048,576, and a failure yields -1,048,576.
   */
  val availableStorageBytes: Long get() = availableStorageMB * 1024 * 1024

  fun getOsVersion(): String = osVersion.value

  fun getDeviceType(): String = deviceType.value

  /**
   * Check if the current device is 64-bit
   * @return true if the device is 64-bit
   */
  fun is64Bit(): Boolean = Build.SUPPORTED_ABIS.firstOrNull()?.contains("64") == true

  fun isCharging(): Boolean {
    // A null receiver, as with Context.registerReceiver, only reads the sticky battery broadcast.
    // If no intent comes back, status is null and the result is false. FULL also counts as
    // charging.
    val batteryStatus = getContext().registerReceiverSafely(null,
      IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    )
    val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
    return status == BatteryManager.BATTERY_STATUS_CHARGING ||
      status == BatteryManager.BATTERY_STATUS_FULL
  }

  /**
   * Uses two tiers. Any match in the strong list at isEmulator returns true at once. Otherwise
   * each weak group below adds at most one to count, and at least two are needed.
   */
  private fun checkEmulatorBuild(): Boolean {
    var count = 0
    if (Build.PRODUCT == "sdk_x86_64" ||
      Build.PRODUCT == "sdk_google_phone_x86" ||
      Build.PRODUCT == "sdk_google_phone_x86_64" ||
      Build.PRODUCT == "sdk_google_phone_arm64" ||
      Build.PRODUCT == "vbox86p") {
      count++
    }
    if (Build.MANUFACTURER == "unknown") {
      count++
    }
    if (Build.BRAND == "generic" ||
      Build.BRAND.equals("android", ignoreCase = true) ||
      Build.BRAND == "generic_arm64" ||
      Build.BRAND == "generic_x86" ||
      Build.BRAND == "generic_x86_64") {
      count++
    }
    if (Build.DEVICE == "generic" ||
      Build.DEVICE == "generic_arm64" ||
      Build.DEVICE == "generic_x86" ||
      Build.DEVICE == "generic_x86_64" ||
      Build.DEVICE == "vbox86p") {
      count++
    }
    if (Build.MODEL == "sdk" ||
      Build.MODEL == "Android SDK built for arm64" ||
      Build.MODEL == "Android SDK built for armv7" ||
      Build.MODEL == "Android SDK built for x86" ||
      Build.MODEL == "Android SDK built for x86_64") {
      count++
    }
    if (Build.HARDWARE == "ranchu") {
      count++
    }
    // The arm64 and armv7 fingerprints share one increment.
    if (Build.FINGERPRINT.contains("sdk_google_phone_arm64")) {
      count++
    } else if (Build.FINGERPRINT.contains("sdk_google_phone_armv7")) {
      count++
    }
    val isEmulator = Build.FINGERPRINT.startsWith("generic") ||
      Build.MODEL.contains("google_sdk") ||
      Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x") ||
      Build.MODEL.contains("Emulator") ||
      Build.MODEL.contains("Android SDK built for x86") ||
      Build.MANUFACTURER.contains("Genymotion") ||
      Build.HARDWARE == "goldfish" ||
      Build.HARDWARE == "vbox86" ||
      Build.PRODUCT == "sdk" ||
      Build.PRODUCT.startsWith("google_sdk") ||
      Build.PRODUCT == "sdk_x86" ||
      Build.PRODUCT == "vbox86p" ||
      Build.BOARD.lowercase(Locale.getDefault()).contains("nox") ||
      Build.BOOTLOADER.lowercase(Locale.getDefault()).contains("nox") ||
      Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox") ||
      Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox") ||
      Build.SERIAL.lowercase(Locale.getDefault()).contains("nox") ||
      Build.HOST.contains("Droid4x-BuildStation") ||
      Build.MANUFACTURER.startsWith("iToolsAVM") ||
      Build.DEVICE.startsWith("iToolsAVM") ||
      Build.MODEL.startsWith("iToolsAVM") ||
      Build.BRAND.startsWith("generic") ||
      Build.HARDWARE.startsWith("vbox86")
    if (isEmulator) {
      return true
    }
    if ((Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || isEmulator) {
      return true
    }
    if ("google_sdk" == Build.PRODUCT || isEmulator) {
      return true
    }
    // MANUFACTURER "unknown" plus HARDWARE "ranchu" makes count 2, so the result is true. "ranchu"
    // alone makes count 1, so the result is false.
    return if (count >= 2) {
      true
    } else{
      false
    }
  }

  /**
   * Integer division truncates. For example, 3,000,000 free blocks × 4096 bytes = 12,288,000,000
   * bytes, which gives 11718 MB rather than 11718.75. Any exception returns -1.
   */
  val availableStorageMB: Long
    get() {
      val dataDirectory = Environment.getDataDirectory()
      return try {
        val statFs = StatFs(dataDirectory.path)
        val blockSize = statFs.blockSizeLong
        val availableBlocks = statFs.availableBlocksLong
        availableBlocks * blockSize / (1024 * 1024)
      } catch (e: Exception) {
        e.printStackTrace()
        -1
      }
    }

  /**
   * Returns a fraction, not a percentage: level 57 with scale 100 gives 0.57. A missing intent
   * gives 0.0, and so do level and scale both at -1. Only one at -1 still divides, e.g. level 50
   * with scale -1 gives -50.0.
   */
  val batteryLevel: Double
    get() {
      val batteryStatus = getContext().registerReceiverSafely(null,
        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
      )
      val level = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
      val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
      return if (level == -1 && scale == -1) {
        0.0
      } else {
        if (level != null && scale != null) level.toDouble() / scale else 0.0
      }
    }

  /**
   * 125 is returned only when the setting is absent.
   */
  val screenBrightness: Int
    get() = Settings.System.getInt(getContext().contentResolver, "screen_brightness", 125)

  /**
   * Returns TelephonyManager.networkOperator, the numeric MCC+MNC string, not the display name.
   * Any failure is logged and yields "".
   */
  val operatorName: String
    get() {
      try {
        val tm = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return tm.networkOperator
      } catch (e: Throwable) {
        LLog.e("DeviceUtils", e)
      }
      return ""
    }

  /**
   * Falls back to the SIM operator name only when the network name is null, not when it is empty.
   * Both null gives "", and an exception gives "-1".
   */
  val networkOperatorName: String
    get() {
      var operator: String?
      try {
        val tm = getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        operator = tm.networkOperatorName
        if (operator == null) operator = tm.simOperatorName
        if (operator == null) operator = ""
      } catch (e: Exception) {
        e.printStackTrace()
        operator = "-1"
      }
      return operator ?: ""
    }

  @get:Throws(IOException::class)
  val cpuAbi: String
    get() {
      // Lookup order is the cache, then the native crash module, then a getprop shell call. The
      // native string is cached in whatever form it arrives.
      if (cachedCpuAbi != null && cachedCpuAbi != "unknown") return cachedCpuAbi!!

      val coreArch = nativeCrashModuleApi?.getBinaryArch()
      if (coreArch != null && coreArch != "unknown") {
        LLog.d("DeviceUtils", "getCpuAbi $coreArch from native")
        return coreArch.apply { cachedCpuAbi = this }
      }

      // fallback to sys
      var bufferedReader: BufferedReader? = null
      val arch = try {
        val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
        bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
        val str = bufferedReader.readLine()
        // "x86_64" is tested before "x86" because it contains "x86". Unrecognized output falls to
        // "ARM64".
        when {
          str.contains("x86_64") -> "X86_64"
          str.contains("x86") -> "X86"
          str.contains("armeabi-v7a") -> "ARM32"
          str.contains("arm64-v8a") -> "ARM64"
          else -> "ARM64"
        }
      } catch (e: Throwable) {
        bufferedReader?.close()
        return "ARM64".apply { cachedCpuAbi = this }
      }
      bufferedReader?.close()
      return arch.apply { cachedCpuAbi = this }
    }
  /**
   * Yields something like "arm64-v8a,armeabi-v7a,armeabi".
   */
  val cpuAbis: String
    get() = TextUtils.join(",", Build.SUPPORTED_ABIS)

  val supportedAbis: Array<String>
    get() = Build.SUPPORTED_ABIS

  /*
    NETWORK_PROVIDER：表示我们只想使用网络定位方式去定位或者说只监听该定位方式。

    GPS_PROVIDER：表示我们只想使用GPS定位方式去定位或者说只监听该定位方式。
   */
  @SuppressLint("MissingPermission")
  fun getLocation(): Location? {
    // The network provider wins whenever it is allowed and enabled. If its last known location is
    // null, null is returned without trying GPS. Exceptions, such as a revoked permission, are
    // logged and give null.
    val locationManager =
      getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    try {
      if (LocationPermissionChecker.isNetworkLocationAllowed(getContext()) &&
        locationManager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true) {
        val lastKnownLocationA =
          locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
        return lastKnownLocationA
      }

      if (LocationPermissionChecker.isGpsLocationAllowed(getContext()) &&
        locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true) {
        val lastKnownLocationB =
          locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        return lastKnownLocationB
      }

    } catch (ignore: Throwable) {
      LLog.e("DeviceUtils", ignore)
    }
    return null
  }

  fun getLocationPermissionState(): String {
    // Reports "disallowed" whenever no fix is returned, including when permission is granted but
    // no last known location exists.
    return if (getLocation() == null) "disallowed" else "allowed"
  }

  fun getWifiIpAddress(): String {
    return try {
      val wifiInfo = ((getContext().applicationContext.getSystemService(Context.WIFI_SERVICE)) as WifiManager).let {
        if (it.isWifiEnabled) {
          formatIpAddress(it.connectionInfo.ipAddress)
        } else null
      } ?: ""
      wifiInfo
    } catch (ignore: Throwable) {
      ""
    }
  }

  fun formatIpAddress(ipAddress: Int): String {
    return (ipAddress and 0xff).toString() + "." + (ipAddress shr 8 and 0xff) + "." + (ipAddress shr 16 and 0xff) + "." + (ipAddress shr 24 and 0xff)
  }

  private fun getContext(): Context = context.value
}
