/*
 * Carries a web request to store data. Gson fills key, data and persist, and the private setters
 * leave other Kotlin code read-only access. An absent key or data stays null, and an absent
 * persist stays 0.
 */
package app.datastore

import com.google.gson.annotations.SerializedName

/**
 * Request from web to store data.
 */
class DataStoreRequest {
  @SerializedName("key")
  var key: String? = null
    private set

  @SerializedName("data")
  var data: String? = null
    private set

  @SerializedName("persist")
  var persist : Int = 0
    private set
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is DataStoreRequest) {
      return false
    }
    val that = other
    return key == that.key && data == that.data && persist == that.persist
  }

  override fun hashCode(): Int {
    // A null key or null data contributes 0. With all fields at their defaults, the hash is 0.
    var result = key?.hashCode() ?: 0
    result = 31 * result + (data?.hashCode() ?: 0)
    result = 31 * result + persist
    return result
  }

  override fun toString(): String {
    return (
      "DataStoreRequest(key=" + key + ", data=" + data +
        ", persist=" + persist + ")"
      )
  }

  companion object
}
