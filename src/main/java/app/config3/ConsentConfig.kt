/*
 * Holds consent settings read from JSON: Boolean switches for whether spx and same-day consent
 * must be given, plus the link for each consent page (food, privacy policy, spx, same-day), with
 * built-in defaults used when a value is not supplied.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class ConsentConfig(
    @SerializedName("consent_spx_enable")
    val consentSpxEnable: Boolean = false, // spx，是否需要用户手动同意开关

    @SerializedName("consent_food")
    val consentFood: String = "https://food-driver.th-store.example/onboarding/food-terms",// 食品消费者同意链接

    @SerializedName("consent_privacy_policy")
    val consentPrivacyPolicy: String = "https://food-driver.th-store.example/onboarding/privacy-policy",//隐私政策同意链接

    @SerializedName("consent_spx")
    val consentSpx: String = "https://food-driver.th-store.example/onboarding/spx-instant-terms",//spx 消费者同意链接

    @SerializedName("consent_same_day_required")
    val consentSameDayRequired: Boolean = false,// sameday，是否需要用户同意

    @SerializedName("consent_same_day")
    val consentSameDay: String = "https://id-store.example/m/sfdriver-spxsameday-TOS?__mobile__=1&hidebar=1",// sameday 消费者同意链接
)
