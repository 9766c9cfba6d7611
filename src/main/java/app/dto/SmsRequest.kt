/*
 * Holds optional recipient strings and a message body for JSON.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class SmsRequest(
    @SerializedName("recipients") val recipients: List<String>? = null,
    @SerializedName("messageBody") val messageBody: String? = null,
)
