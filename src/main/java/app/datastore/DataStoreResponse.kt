/*
 * Result returned for a data store request. The private constructor leaves the factories as the
 * only way to create one: status 0 means success and 1 means failure.
 */
package app.datastore

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

/**
 * Response to a data store request.
 */
class DataStoreResponse private constructor(@SerializedName("status") private val status: Int) : BaseResult() {
  companion object {
    fun success(): DataStoreResponse {
      return DataStoreResponse(0)
    }

    fun failure(): DataStoreResponse {
      return DataStoreResponse(1)
    }
  }
}
