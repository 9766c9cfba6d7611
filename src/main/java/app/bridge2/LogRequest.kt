/*
 * Log bridge request with a nullable tag and a free-form JSON payload.
 */
package app.bridge2

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LogRequest constructor(
  @SerializedName("tag")
  val tag: String?,
  @SerializedName("data")
  val data: JsonObject?
) {
}
