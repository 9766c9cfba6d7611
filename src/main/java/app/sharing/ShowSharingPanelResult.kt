/*
 * Gson-mapped sharing panel result: a status code, a sharing app ID and an app-availability flag.
 */
package app.sharing

import com.google.gson.annotations.SerializedName

data class ShowSharingPanelResult @JvmOverloads constructor(
    @SerializedName("status") private val status: Int = 0,
    @SerializedName("sharingAppID") private val sharingAppID: String? = null,
    @SerializedName("isAppAvailable") private val isAppAvailable: Boolean? = null
)
