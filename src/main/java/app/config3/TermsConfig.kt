/*
 * Holds three terms-related URLs read from JSON keys. termsUrl and termsHubUrl carry fixed default
 * links, while privacyPolicyUrl defaults to an empty string.
 */
package app.config3

import com.google.gson.annotations.SerializedName

data class TermsConfig(
    @SerializedName("terms_url")
    val termsUrl: String = "https://help.storefront.example/portal/article/71206",

    @SerializedName("privacy_policy_url")
    val privacyPolicyUrl: String = "",

    @SerializedName("terms_hub_url")
    val termsHubUrl: String = "https://storefront.example/m/toshub?__mobile__=1&hidebar=1"
)
