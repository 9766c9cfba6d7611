/*
 * Immutable bundle of app version, device identifiers, internal build flag and host app type,
 * where appType defaults to UNKNOWN when it is not given.
 */
package app.info

import com.ixbevo.basesdk.constant.HostAppType

/**
 * Holds information about the running application.
 */
class ApplicationInfo (
  val appVersion: String,
  val deviceId: String,
  val deviceFingerprint: String,
  val internalBuild: Boolean,
  val appType: HostAppType = HostAppType.UNKNOWN
  ) {
  /**
   * Prints every constructor value, device identifiers included, on one line.
   */
  override fun toString(): String {
    return "ApplicationInfo(appVersion='$appVersion', deviceId='$deviceId', deviceFingerprint='$deviceFingerprint', internalBuild=$internalBuild, appType=$appType)"
  }

}
