/*
 * Holds the URLs and values an ActionRequest needs, and parses them from a JSON string whose
 * snake_case keys map to the fields in order.
 */
package com.renreren.sdk.v2.request

import java.io.Serializable
import org.json.JSONObject

/**
 * Extra info for ActionRequest
 */
data class ActionData(
    val termUrl : String?,
    val paReq : String?,
    val xid : String?,
    val acsUrl : String?,
    val landingUrl : String?
) : Serializable {

    companion object {
        @JvmStatic
        fun fromJson(data : String?) : ActionData? {
            // Null or empty input yields null. Malformed JSON makes JSONObject throw
            // JSONException.
            if (data.isNullOrEmpty()) return null

            val json = JSONObject(data)
            // Keys missing from the JSON become null fields.
            return ActionData(
                json.optString("term_url", null),
                json.optString("pa_req", null),
                json.optString("xid", null),
                json.optString("acs_url", null),
                json.optString("landing_url", null)
            )
        }

    }
}
