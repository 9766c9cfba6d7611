/*
 * Pairs a sharing app ID with free-form sharing data, kept as an unparsed Gson JsonElement tree.
 */
package app.sharing

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class SharingDataMessage constructor(
    @SerializedName("sharingAppID") var sharingAppID: String? = null,
    @SerializedName("sharingData") var sharingData: JsonElement? = null
)
