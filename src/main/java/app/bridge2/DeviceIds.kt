/*
 * Gson model for three private device identifiers, each of which defaults to an empty string.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class DeviceIds constructor(
  @SerializedName("deviceID")
  private val deviceID: String = "",
  @SerializedName("deviceFingerprint")
  private val deviceFingerprint: String = "",
  @SerializedName("BCAXOWidgetDeviceID") private val BCAXOWidgetDeviceID: String = "",
)
