/*
 * Holds one activity's caller data, serialised with Gson under snake_case keys. Every field is
 * mutable with an empty or zero default, so the object can be created blank and filled in steps.
 * ActivityCaller never sets order.
 */
package app.launch3

import com.google.gson.annotations.SerializedName

data class ActivityCallerInfo(
  @SerializedName("hashCode")
  var hashCode: Int = 0,
  @SerializedName("get_referrer")
  var getReferrer: String = "",
  @SerializedName("reflect_referrer")
  var reflectReferrer: String = "",
  @SerializedName("launched_package")
  var launchedPkg: String = "",
  @SerializedName("launched_uid")
  var launchedUid: String = "",
  @SerializedName("order")
  var order: Int = 0,
  @SerializedName("activity_name")
  var activityName: String = "",
  @SerializedName("page_id")
  var pageId: String = "",
)
