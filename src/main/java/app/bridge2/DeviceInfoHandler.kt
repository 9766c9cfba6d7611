/*
 * Answers a web page's device-info bridge call with build and screen details. It takes no request
 * body (Void). handle reads Build constants and the screen size from DisplayHelper, builds a
 * DeviceLFInfo, and sends it back with respond. The result is wrapped in a payload that is
 * serialized under the deviceinfo_LF key.
 */
package app.bridge2

import android.content.Context
import android.os.Build
import app.json.holder.WebViewHandler
import com.google.gson.annotations.SerializedName
import com.dalveren.android.foody.kit.ui.DisplayHelper
import loan.data_point.DeviceLFInfo

class DeviceInfoHandler(context: Context): WebViewHandler<Void, DeviceInfoHandler.DeviceInfoPayload>(context,
  Void::class.java,
  DeviceInfoPayload::class.java)  {
  data class DeviceInfoPayload(
    @SerializedName("deviceinfo_LF")
    val deviceLFInfo:DeviceLFInfo
  ) {
    override fun toString(): String = "RootBean(deviceLFInfo=$deviceLFInfo)"
  }
  override fun handle(request: Void?) {
    val localInfo = DeviceLFInfo.Builder()
      .device_name(Build.DEVICE)
      .android_id(
        Build.ID
      )
      .brand(Build.BRAND)
      .build_time(
        Build.TIME
      )
      .hardware(Build.HARDWARE)
      .manufacturer(Build.MANUFACTURER)
      .model(Build.MODEL)
      .product(Build.PRODUCT)
      .screen_height(
        DisplayHelper.getScreenHeight(context)
      )
      .screen_width(
        DisplayHelper.getScreenWidth(context)
      )
      .build()
    // respond runs once on each handle call, before it returns.
    respond(DeviceInfoPayload(localInfo))
  }

  /**
   * The action name under which this handler is registered.
   */
  override fun getActionName(): String =
    "getDeviceInfo"

}
