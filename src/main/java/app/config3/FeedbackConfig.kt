/*
 * Holds the complaint form link, mapped from the JSON key feedback_url.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class FeedbackConfig(
    @SerializedName("feedback_url")
    val feedbackUrl: String = "https://docs.google.com/forms/d/e/YOUR_FORM_ID/viewform" // [投诉]地址
)
