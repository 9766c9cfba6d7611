package app.launch3

import l9.c_2

/**
 * Every field has a default, so an instance read before collection finishes still holds values.
 */
data class ActivityCallerInfo(
  @c_2("hashCode")
  var hashCode: Int = 0,
  @c_2("get_referrer")
  var getReferrer: String = "",
  @c_2("reflect_referrer")
  var reflectReferrer: String = "",
  @c_2("launched_package")
  var launchedPkg: String = "",
  @c_2("launched_uid")
  var launchedUid: String = "",
  @c_2("order")
  var order: Int = 0,
  @c_2("activity_name")
  var activityName: String = "",
  @c_2("page_id")
  var pageId: String = "",
)
