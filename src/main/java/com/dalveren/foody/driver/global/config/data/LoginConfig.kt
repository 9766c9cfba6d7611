/*
 * Holds login settings that Gson reads under the @SerializedName keys. Since every parameter has a
 * default, Kotlin also generates a no-argument constructor, and keys missing from the JSON keep
 * these defaults.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginConfig(
    @SerializedName("login_page_url_prefix")
    val login_page_url_prefix: String = "food-driver.business.accounts.",

    @SerializedName("help_url_credential_changed")
    val help_url_credential_changed: String = AUTO_LOGOUT_HELP_URL,

    @SerializedName("help_url_login_expire")
    val help_url_login_expire: String = AUTO_LOGOUT_HELP_URL,

    @SerializedName("help_url_multiple_login")
    val help_url_multiple_login: String = AUTO_LOGOUT_HELP_URL,

    @SerializedName("help_url_logged_in_account_banned")
    val help_url_logged_in_account_banned: String = AUTO_LOGOUT_HELP_URL,

    @SerializedName("help_url_account_banned")
    val help_url_account_banned: String = CANNOT_LOGIN_HELP_URL,

    @SerializedName("help_url_account_deleted")
    val help_url_account_deleted: String = AUTO_LOGOUT_HELP_URL,

    @SerializedName("enable_registration")
    val enable_registration: Boolean = true,

    @SerializedName("tob_token_expire_days")
    val tob_token_expire_days: Long = 60,
) {
    /**
     * Five help fields share the auto-logout constant, while help_url_account_banned uses the
     * cannot-login one; help_url_logged_in_account_banned does not.
     */
    companion object {
        const val AUTO_LOGOUT_HELP_URL =
            "https://help.driver.example/portal/article/auto-logout?source=2"
        const val CANNOT_LOGIN_HELP_URL =
            "https://help.driver.example/portal/article/cannot-login?source=2"
    }
}
