/*
 * Gson model for a response carrying optional fingerprint data, with a private error code and
 * message.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class ApiResponse constructor(
  @SerializedName("data")
  val data: FingerprintData? = null,
  @SerializedName("error")
  private val error: Int = 0,
  @SerializedName("errorMessage")
  private val errorMessage: String = ""
) {
}
