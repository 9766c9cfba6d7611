/*
 * Opens the terms-of-service help route and records a click event the first time each logged-in
 * user does so.
 */
package app.settings2

import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.services.SpearServiceLoader
import sp.BooleanSpDelegate

class TermsOfServiceHelper {
    private val userId = LoginRepository.instance.getDriverInfo().userId
    /**
     * Keyed by the user id captured when the helper is built, so each user has a separate flag,
     * defaulting to false.
     */
    private var hasClickTerms by BooleanSpDelegate("global", "hasClickTerms_$userId", false)

    fun openHelpLink(isHub: Boolean) {
        SpearServiceLoader.getService(IRouterService::class.java)
                ?.build("/driver/tos_help_link")
                ?.putBoolean("BUNDLE_KEY_IS_HUB", isHub)
                ?.build()
        // Tracking runs whether or not the router service was found.
        if (!hasClickTerms) {
            trackTermsClick()
        }
    }

    private fun trackTermsClick() {
        // Set before sending, so later calls skip tracking for this user.
        hasClickTerms = true
        val extra = JsonObject()
                .putString("diver_id", userId.toString())
                .putString("settings_type", "terms_of_service")
        TrackerUtils.trackUserBehavior(
                pageType = "foody_driver_settings",
                targetType = "settings_button",
                operation = "click",
                data = extra
        )
    }

    companion object
}
