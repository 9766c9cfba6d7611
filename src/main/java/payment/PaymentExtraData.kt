/*
 * Serialises the non-null fields into JSON nested under "topup"; with only otp "1" set, the result
 * is {"topup":{"otp":"1"}}.
 */
package payment

import org.json.JSONObject

data class PaymentExtraData(val paRes: String?, val md: String?, val otp: String?) {

    fun toJson(): String {
        val extraData = JSONObject()
        paRes?.let { extraData.put("pa_res", it) }
        // md is written under the key device_fingerprint_id.
        md?.let { extraData.put("device_fingerprint_id", it) }
        otp?.let { extraData.put("otp", it) }
        val jData = JSONObject()
        jData.put("topup", extraData)
        return jData.toString()
    }
}
