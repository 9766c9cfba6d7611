/*
 * Common part of a network reply: a message and a numeric code, both nullable and defaulting to
 * null.
 */
package app.network

import com.google.gson.annotations.SerializedName

/**
 * Base network result.
 */
class BaseNetworkResult(
  @SerializedName(value = "msg", alternate = ["message"]) val msg: String? = null,
  @SerializedName("code") val code: Int? = null
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is BaseNetworkResult) {
      return false
    }
    val that = other
    return msg == that.msg && code == that.code
  }

  override fun hashCode(): Int {
    // Null fields count as 0, so a default instance hashes to 0.
    var result = msg?.hashCode() ?: 0
    result = 31 * result + (code?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "BaseNetworkResult(msg=" + msg + ", code=" + code + ")"
  }
}
