package app.config3

import l9.c_2

/**
 * termsUrl and termsHubUrl fall back to fixed addresses when unset.
 */
data class TermsConfig(
    @c_2("terms_url")
    val termsUrl: String = "https://help.storefront.example/portal/article/71206",

    @c_2("privacy_policy_url")
    val privatePolicyUrl: String = "",

    @c_2("terms_hub_url")
    val termsHubUrl: String = "https://storefront.example/m/toshub?__mobile__=1&hidebar=1"
)
