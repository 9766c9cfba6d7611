/*
 * Collects device location settings and turns a platform Location fix into a LocationInfo report.
 * The LocationManager is looked up once and then reused. The enabled checks ask that manager on
 * Android P and later, and read the secure LOCATION_MODE setting on older versions or when no
 * manager is available. toLocationInfo combines the fix with the settings state, NTP time, ongoing
 * orders from DeliveriesHelper and the driver status from UserManager.
 */
package com.dalveren.foody.driver.location.state

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.provider.Settings.SettingNotFoundException
import androidx.annotation.WorkerThread
import app.logging2.logDebug as Debug
import app.logging2.logInfo as Info
import app.logging2.logVerbose as Verbose
import app.ntp.NtpTimeProvider
import app.text.TimeFormatter
import appstate.ActivityTracker
import appstate.AppContextHolder
import com.dalveren.foody.driver.location.business.model.LocationInfo
import com.dalveren.foody.driver.location.business.model.OrderInfo
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper
import com.dalveren.foody.driver.order.business.DeliveriesHelper
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.model.isRejectedStatus
import driver.detail.Driver
import java.math.BigDecimal
import location.LocationState
import prefs.Result2
import reporting.ErrorReporter

object LocationUtils {
    /**
     * Returns the object itself, so callers can use the object through an instance accessor.
     */
    val instance get() = this

  /**
   * The system service is looked up on first access. Because of `as?`, a service that isn't a
   * LocationManager gives null, and every check treats null as location being off.
   */
  private val locationManagerLazy = lazy {
    AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE) as? LocationManager
  }
  val locationManager: LocationManager?
    get() = locationManagerLazy.value

  /**
   * Both strings are built once, when the object is first initialized, so they keep the values
   * read at that moment.
   */
  val userAgent =
      "ID_Courier/" +
          Build.BRAND +
          "/" +
          Build.VERSION.SDK_INT +
          "/" +
          CoreServerParamsHelper.getAppVersion() +
          "/1101"

  val deviceInfo =
      "Driver/Device: ${Build.BRAND} ${Build.MODEL}" +
          "/OS:${Build.VERSION.RELEASE}" +
          "/AppVersion:6.99.2" +
          "/AppVersionBuild:133"

  /**
   * Is The GPS function enabled?
   *
   * @return True if enabled
   */
  @WorkerThread
  fun isGpsOpen(): Boolean {
    val manager = locationManager
    if (manager == null) {
      Debug("GPSUtils") { "LocationManager not enabled" }
      return false
    }
    // Any Throwable from the provider query is caught and counted as GPS being off, so it never
    // reaches the caller.
    val isProviderEnabled = try {
      manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (e: Throwable) {
      Debug("GPSUtils") { "call isProviderEnabled got error: ${e.message}" }
      return false
    }
    if (!isProviderEnabled) {
      Debug("GPSUtils") { "GPS not enabled" }
      return false
    }
    return true
  }

  /**
   * Check whether GPS is enabled in Setting.
   *
   * @return True if enabled
   */
  @WorkerThread
  fun isLocationEnabled(): Boolean {
    val locationManager = locationManager
    // LocationManager.isLocationEnabled exists only from API 28 (P), so older versions fall back
    // to the secure setting.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && locationManager != null) {
      locationManager.isLocationEnabled
    } else {
      // The default is 0, which is LOCATION_MODE_OFF, so a missing setting counts as location
      // disabled.
      var locationMode = 0
      try {
        locationMode =
            Settings.Secure.getInt(
                AppContextHolder.getContext().contentResolver,
                Settings.Secure.LOCATION_MODE,
                0
            )
      } catch (e: SettingNotFoundException) {
        Info("GPSUtils") { "get location mode error. msg = ${e.message}" }
      }
      locationMode != Settings.Secure.LOCATION_MODE_OFF
    }
  }

  fun hasGpsHighAccuracyMode(): Boolean {
    val locationManager = locationManager
    // On P and later this gives the same answer as isLocationEnabled. Only older versions really
    // compare against LOCATION_MODE_HIGH_ACCURACY.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && locationManager != null) {
      locationManager.isLocationEnabled
    } else {
      try {
        return Settings.Secure.getInt(
            AppContextHolder.getContext().contentResolver,
            Settings.Secure.LOCATION_MODE,
            0
        ) == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
      } catch (e: SettingNotFoundException) {
        Info("GPSUtils") { "get location mode error. msg = ${e.message}" }
      }
      // Reached only when reading the setting throws SettingNotFoundException.
      false
    }
  }

  fun buildGpsState(isEnableGps: Boolean, lastGpsClientTime: Long): LocationState {
    // lastGpsEventTime is always 0.0. If formatting the client time gives null, an empty string is
    // stored instead.
    return LocationState(
        isGpsEnabled = isEnableGps,
        lastGpsEventTime = 0.0,
        lastGpsClientTime =
        TimeFormatter.formatWithPattern(lastGpsClientTime,
            "yyyy-MM-dd HH:mm:ss") ?: "",
    )
  }

  /**
   * Counts every character after the first '.' in toString(). For 12.3456, the string is
   * "12.3456", the index is 2 and the length is 7, so the result is 7-1-2=4. In exponent form such
   * as "1.0E-5", the exponent characters are counted too.
   */
  fun Double.countDecimalPlaces(): Int {
    val decimal = toString()
    val index = decimal.indexOf(".")
    return if (index < 0) {
      0
    } else decimal.length - 1 - index
  }

  fun getOrderInfoList(): List<OrderInfo> {
    val onGoingOrders = DeliveriesHelper.onGoingOrders
    return onGoingOrders.map {
      OrderInfo(
          orderId = it.orderId,
          origin = it.storeAddress,
          destination = it.deliveryAddress
      )
    }
  }

  /**
   * A rejected driver gives 2, and any other driver gives 1. The live value is used only while it
   * holds a Success.
   */
  fun getDriverStatusType(): Int {
    val driverFlow = UserManager.driverStatusLiveData().value as? Result2.Success<*>
    // Falls back to the cached driver when the flow holds no loaded driver
    return if ((driverFlow?.data as? Driver ?: UserManager.currentDriver()).isRejectedStatus()) 2 else 1
  }

  /**
   * Gives 2 while the app is in the foreground and 3 otherwise.
   */
  fun getNetworkType() = if (ActivityTracker.isForeground) 2 else 3

  /**
   * A provider name that isn't matched, including an empty one from a null provider, maps to 5.
   */
  fun getProviderType(providerInString: String) = when (providerInString) {
    LocationManager.PASSIVE_PROVIDER -> 3
    LocationManager.GPS_PROVIDER -> 2
    "fused" -> 4
    LocationManager.NETWORK_PROVIDER -> 1
    else -> 5
  }

  fun Location.toLocationInfo(): LocationInfo {
    val hasGpsHighAccuracyMode = hasGpsHighAccuracyMode()
    // The fix's own time, not the current time, becomes lastGpsClientTime.
    val locationState: LocationState =
      buildGpsState(hasGpsHighAccuracyMode, time)
    // cTime is the current NTP time. The fix's own time goes into locationState instead.
    return LocationInfo(
      cTime = NtpTimeProvider.getNtpTime(),
      longitude,
      latitude,
      speed,
      bearing,
      accuracy,
      provider = getProviderType(provider.orEmpty()),
      ongoingOrders = DeliveriesHelper.onGoingOrderCount,
      workStatus = getDriverStatusType(),
      orderIds = getOrderInfoList(),
      altitude,
      isMockLocation = isFromMockProvider,
      extraInfo = locationState
    )
  }

  fun Double.scale(): Double {
    // BigDecimal(this) keeps the exact binary value of the double before rounding half-up to 7
    // places. For example, 31.12345678 becomes 31.1234568.
    val newData = BigDecimal(this).setScale(7, BigDecimal.ROUND_HALF_UP).toDouble()
    // The rounded value can still print more than 7 decimals. That case is logged and reported,
    // but the value is returned unchanged.
    if (newData.countDecimalPlaces() > 7) {
      Verbose("GPSUtils") {
        "double set scale failed. rawData=${this}, newData=$newData, device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}."
      }
      ErrorReporter.report(
          Exception("Round double value failed. "),
          "rawData=${this}, newData=$newData, device=${Build.BRAND}/${Build.MODEL}/${Build.VERSION.SDK_INT}.")
    }
    return newData
  }
}
