/*
 * Request body for openLivechat, where from defaults to an empty string.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

data class LivechatRequest constructor(
  @SerializedName("from")
  val from:String = ""
) {
}
