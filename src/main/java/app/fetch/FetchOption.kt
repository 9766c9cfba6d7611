/*
 * Gson-mapped option holding a timeout under the key "timeout", 0 by default.
 */
package app.fetch

import com.google.gson.annotations.SerializedName

class FetchOption @JvmOverloads constructor(
    @SerializedName("timeout")
    private var timeout: Long = 0
)
