/*
 * Gson model holding one optional fingerprint string, which is null when absent.
 */
package app.bridge2

import com.google.gson.annotations.SerializedName

class FingerprintData constructor(
  @SerializedName("fingerprint")
  val fingerprint:String? = null
) {
}
