/*
 * Gson envelope for a POI-by-coordinates response: error string, its message and optional payload.
 */
package geocode

import com.google.gson.annotations.SerializedName

data class GetPoiByGeoRsp(
    @SerializedName("error") val error: String? = null,
    @SerializedName("error_msg") val errMsg: String? = null,
    @SerializedName("data") val data: GetPoiByGeoData? = null,
)
