/*
 * Serializes to JSON with a single consent_id field.
 */
package consent

data class ConsentWriteRequest(
    @com.google.gson.annotations.SerializedName("consent_id")
    val consentId: String = ""
)
