/*
 * Gson result model holding the network type and cellular type, built on ResultBase.
 */
package network.info

import app.result.ResultBase
import com.google.gson.annotations.SerializedName

data class NetworkInfoResponse(
    @SerializedName("networkType")
    private val networkType: Int,
    @SerializedName("cellularType")
    private val cellularType: String
) : ResultBase()
