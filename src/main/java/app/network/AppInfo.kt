/*
 * Holds six non-null app and device identifier strings and compares, hashes and prints them by
 * value across all six fields.
 */
package app.network

/**
 * App and device info.
 */
class AppInfo(
  val appId: String, val unionId: String,
  val deviceId: String, val buildVersion: String,
  val appVersion: String, val platform: String
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is AppInfo) {
      return false
    }
    val appInfo = other
    return ((
      appId == appInfo.appId &&
        unionId == appInfo.unionId &&
        deviceId == appInfo.deviceId &&
        buildVersion == appInfo.buildVersion &&
        appVersion == appInfo.appVersion &&
        platform == appInfo.platform
    ))
  }

  override fun hashCode(): Int {
    // Computes ((((h(appId)·31 + h(unionId))·31 + h(deviceId))·31 + …) + h(platform), where h is
    // each string's hashCode. Int overflow simply wraps, and field order changes the result.
    var result = appId.hashCode()
    result = 31 * result + unionId.hashCode()
    result = 31 * result + deviceId.hashCode()
    result = 31 * result + buildVersion.hashCode()
    result = 31 * result + appVersion.hashCode()
    result = 31 * result + platform.hashCode()
    return result
  }

  /**
   * Prints every field verbatim, including deviceId and unionId.
   */
  override fun toString(): String {
    return (
      "AppInfo(appId=" + appId + ", unionId=" + unionId +
        ", deviceId=" + deviceId
        + ", buildVersion=" + buildVersion + ", appVersion=" + appVersion +
        ", platform=" + platform + ")"
      )
  }
}
