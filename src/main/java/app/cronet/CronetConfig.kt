/*
 * Holds Cronet and QUIC settings that Gson reads from the JSON keys named in SerializedName. Two
 * keys differ from their property names: "quicPathRules" fills quicPathConfig and
 * "httpCacheMaxSize" fills cacheSize. Equality, hashing and printing cover all seven fields by
 * value, so two configs built from the same data compare equal.
 */
package app.cronet

import com.google.gson.annotations.SerializedName

/**
 * Config for Cronet.
 */
class CronetConfig(
  @SerializedName("cronetGrayscalePercent") val cronetGrayscalePercent: Int = 0,
  @SerializedName("cronetHosts") val cronetHosts: List<String?>? = null,
  @SerializedName("quicGrayscalePercent")
  val quicGrayscalePercent: Int = 0,
  @SerializedName("quicPathRules") val quicPathConfig: List<QuicPath?>? = null,
  @SerializedName("httpCacheMaxSize") val cacheSize: Long = 20 * 1024 * 1024,
  @SerializedName("multipleAddressEnable")
  val multipleAddressEnable: Boolean = false,
  @SerializedName("connectTimeoutRetryIntervals")
  val connectTimeoutRetryIntervals: List<Int?>? = null
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is CronetConfig) {
      return false
    }
    val that = other
    // List fields compare element by element in order, so the same hosts listed in a different
    // order make two configs unequal. Two null lists count as equal.
    return ((
      cronetGrayscalePercent == that.cronetGrayscalePercent &&
        cronetHosts == that.cronetHosts &&
        quicGrayscalePercent == that.quicGrayscalePercent &&
        quicPathConfig == that.quicPathConfig &&
        cacheSize == that.cacheSize &&
        multipleAddressEnable == that.multipleAddressEnable &&
        connectTimeoutRetryIntervals == that.connectTimeoutRetryIntervals
    ))
  }

  override fun hashCode(): Int {
    // Uses a 31-multiplier polynomial in declaration order. Null lists add 0 and the Boolean adds
    // 1 or 0, so this stays consistent with equals.
    var result = cronetGrayscalePercent
    result = 31 * result + (cronetHosts?.hashCode() ?: 0)
    result = 31 * result + quicGrayscalePercent
    result = 31 * result + (quicPathConfig?.hashCode() ?: 0)
    result = 31 * result + cacheSize.hashCode()
    result = 31 * result + if (multipleAddressEnable) 1 else 0
    result = 31 * result + (connectTimeoutRetryIntervals?.hashCode() ?: 0)
    return result
  }

  /**
   * Lists print through their own toString, and null fields print as "null".
   */
  override fun toString(): String {
    return (
      "CronetConfig(cronetGrayscalePercent=" + cronetGrayscalePercent +
        ", cronetHosts=" + cronetHosts +
        ", quicGrayscalePercent=" + quicGrayscalePercent +
        ", quicPathConfig=" + quicPathConfig +
        ", cacheSize=" + cacheSize +
        ", multipleAddressEnable=" + multipleAddressEnable +
        ", connectTimeoutRetryIntervals=" + connectTimeoutRetryIntervals +
        ")"
      )
  }
}
