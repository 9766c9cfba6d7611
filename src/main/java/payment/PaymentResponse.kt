/*
 * Parses a response JSON into a code, a nested Action and ap_ref, returning null for null or empty
 * input.
 */
package payment

import org.json.JSONObject

data class PaymentResponse(val code: Int, val action: Action?, val apRef: String?) {

    companion object {

        @JvmStatic
        fun parse(json: String?): PaymentResponse? {
            if (json.isNullOrEmpty()) {
                return null
            }
            val jObj = JSONObject(json)
            // A missing code defaults to 5.
            val code = jObj.optInt("code", 5)
            // The action is read as a string, so a missing action gives null, which Action.parse
            // turns into a null Action.
            val jAction = jObj.optString("action", null)
            val action = Action.parse(jAction)
            val apRef = jObj.optString("ap_ref", null)
            return PaymentResponse(code, action, apRef)
        }
    }

}
