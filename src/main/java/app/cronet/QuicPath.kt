/*
 * Describes one QUIC rule parsed from JSON: a host, a port and an alternate port held as strings,
 * and the path rules under the key "pathRules". The two ports are private, so outside code sees
 * them only through equality, hashing and toString.
 */
package app.cronet

import com.google.gson.annotations.SerializedName

/**
 * Path of quic host.
 */
class QuicPath(
  @SerializedName("host") val host: String,
  @SerializedName("port") private val port: String,
  @SerializedName("altPort") private val altPort: String,
  @SerializedName("pathRules") val path: List<String>
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is QuicPath) {
      return false
    }
    val quicPath = other
    // The path list compares in order, so reordered rules are unequal.
    return ((
      host == quicPath.host &&
        port == quicPath.port &&
        altPort == quicPath.altPort &&
        path == quicPath.path
    ))
  }

  override fun hashCode(): Int {
    // All four fields are non-null Kotlin types, so they are hashed without null checks.
    var result = host.hashCode()
    result = 31 * result + port.hashCode()
    result = 31 * result + altPort.hashCode()
    result = 31 * result + path.hashCode()
    return result
  }

  override fun toString(): String {
    return "QuicPath(host=$host, port=$port, altPort=$altPort, path=$path)"
  }
}
