/*
 * Builds an Action from a JSON string, returning null when the string is null or empty; malformed
 * JSON makes the JSONObject constructor throw.
 */
package payment

import com.renreren.sdk.v2.request.ActionData
import org.json.JSONObject

data class Action(val actionType: Int, val message: String?, val data: ActionData?) {

    companion object {

        @JvmStatic
        fun parse(json: String?): Action? {
            if (json.isNullOrEmpty()) {
                return null
            }
            val jObj = JSONObject(json)
            // A missing action_type becomes -1.
            val actionType = jObj.optInt("action_type", -1)
            val message = jObj.optString("message", null)
            // The data field is read as a string and handed to ActionData.fromJson.
            val dataJson = jObj.optString("data", null)
            val data = ActionData.fromJson(dataJson)
            return Action(actionType, message, data)
        }
    }

}
