/*
 * Gson model of the geocoding payload that wraps the POI result list.
 */
package geocode

import com.google.gson.annotations.SerializedName

data class GetPoiByGeoData(
    @SerializedName("results") val results: List<PoiResult>? = null,
)
