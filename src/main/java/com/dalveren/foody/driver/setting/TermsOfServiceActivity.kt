/*
 * Shows the terms-of-service screen, reachable by router path, with separate entries for hub and
 * non-hub drivers. onCreate reads the hub flag from the intent, inflates a data-bound layout and
 * hands it a Handler that the layout calls on clicks. Each entry click logs a tracking event with
 * the driver id and reads its URL from global config. Unless that URL is blank, the click then
 * asks the router service to open it in the hybrid page.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.config.holder.ConfigHolder
import app.binding.BaseLayoutBinding
import app.logging2.LogManager
import app.services.SpearServiceLoader

@Route(path = "/driver/tos_help_link")
class TermsOfServiceActivity : BaseActivity() {

    companion object {
        private const val TAG = "TermsOfServiceActivity"

        /**
         * Boolean intent extra read in onCreate; when it is absent, the screen treats the driver
         * as non-hub.
         */
        const val BUNDLE_KEY_IS_HUB = "BUNDLE_KEY_IS_HUB"
    }

    /**
     * Binding handler; as an inner class it reaches the activity for onBackPressed. hubDriver
     * seeds a LiveData from the intent flag so the layout can observe it.
     */
    inner class Handler(isHub: Boolean) {
        val hubDriver = MutableLiveData(isHub)

        fun onHubEntranceClicked() {
            val trackJson = JsonObject().apply {
                addProperty("driver_id", LoginRepository.driverInfo.driverId)
                addProperty("item_name", "Hub Driver")
            }
            TrackerUtils.trackUserBehavior(
                    "foody_driver_settings",
                    "terms_of_service",
                    "item",
                    "click",
                    trackJson
            )

            val hubTermsOfServiceUrl = ConfigHolder.appConfigManager.appGlobalConfig.termsConfig.termsHubUrl
            // A blank URL is logged and the click ends here, with nothing opened.
            if (hubTermsOfServiceUrl.isBlank()) {
                LogManager.logInfo(TAG) {
                    "onHubEntranceClicked() >>> open terms page failed because url is invalid."
                }
                return
            }

            // If getService returns null, the ?. chain skips the navigation without error.
            SpearServiceLoader.getService(IRouterService::class.java)
                    ?.build("/main/hybrid")
                    ?.putString("url", hubTermsOfServiceUrl)
                    ?.build()
        }

        fun onNonHubEntranceClicked() {
            val trackJson = JsonObject().apply {
                addProperty("driver_id", LoginRepository.driverInfo.driverId)
                addProperty("item_name", "Non-Hub Driver")
            }
            TrackerUtils.trackUserBehavior(
                    "foody_driver_settings",
                    "terms_of_service",
                    "item",
                    "click",
                    trackJson
            )

            // Same flow as the hub entry, reading termsUrl instead of termsHubUrl.
            val nonHubTermsOfServiceUrl = ConfigHolder.appConfigManager.appGlobalConfig.termsConfig.termsUrl
            if (nonHubTermsOfServiceUrl.isBlank()) {
                LogManager.logInfo(TAG) {
                    "onNonHubEntranceClicked() >>> open terms page failed because url is invalid."
                }
                return
            }

            SpearServiceLoader.getService(IRouterService::class.java)
                    ?.build("/main/hybrid")
                    ?.putString("url", nonHubTermsOfServiceUrl)
                    ?.build()
        }

        fun onBackClicked() {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getBooleanExtra falls back to false, so the log checks hasExtra separately to tell a
        // missing flag from an explicit false.
        val isHub = intent.getBooleanExtra(BUNDLE_KEY_IS_HUB, false)
        LogManager.logWarning(TAG) {
            val isHubOrNull = if (intent.hasExtra(BUNDLE_KEY_IS_HUB)) (isHub).toString() else "null"
            "onCreate() >>> isHubDriver[$isHubOrNull]"
        }

        val binding: BaseLayoutBinding
        // If the layout resource can't be found, the exception is logged and the activity finishes
        // before any binding is used.
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_of_service)
        } catch (exception: Resources.NotFoundException) {
            AOPHelper.logException(exception)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        // Without a lifecycle owner, LiveData used in the layout would not update on screen.
        binding.lifecycleOwner = this
        binding.handler = Handler(isHub)

        val toolbar = binding.root.findViewById<RobotoToolBar>(R.id.id_toolbar)
        adaptImmersion(
                toolbar,
                resources.getString(R.string.terms)
        )
    }
}
