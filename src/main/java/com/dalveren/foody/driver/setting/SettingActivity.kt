/*
 * Shows the driver settings screen: it inflates a data-bound layout, gives it the view model and
 * an inner Handler whose methods the layout calls, then wires the auto-accept switch and the
 * LiveData observers. onCreate must set the layout before initView and initObserver, because both
 * look up views with findViewById. Auto-accept state flows one way: view model LiveData sets the
 * switch, and taps reach the view model through a throttled listener. Most Handler methods report
 * a click event and then open another screen by router path.
 */
package com.dalveren.foody.driver.setting

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.ActivitySettingBinding
import app.config.holder.ConfigHolder
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.settings2.TermsOfServiceHelper
import app.util3.setThrottledClickListener
import app.util3.setThrottledTouchListener
import appstate.AppContextHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.ui.SwitchCompatCompoundListener
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.user.model.isRejectedStatus
import com.dalveren.foody.driver.widgets.BadgeView
import com.dalveren.foody.driver.widgets.ToastUtil
import network2.NetworkUtils2

/**
 * Registers this activity with ARouter under this path so other screens can open it by path.
 */
@Route(path = "/driver/setting")
class SettingActivity : BaseActivity() {
    companion object {
        /**
         * Read in onTermsClick from the launching intent; if it is absent, the value is false.
         */
        const val BUNDLE_KEY_IS_HUB = "BUNDLE_KEY_IS_HUB"
        private const val TAG = "SettingActivity"
    }

    /**
     * Created through viewModels(), so the same instance is kept across configuration changes for
     * this activity.
     */
    private val viewModule: SettingViewModule by viewModels()

    private val termsHelper = TermsOfServiceHelper()

    private fun initObserver() {
        BadgeManager.settingBadge.aboutBadgeItem.liveData.observe(this) {
            LogManager.logWarning("BadgeManager") { "aboutBadgeItem badgeInfo:${it.count}" }
            // The safe call means a layout without about_badge is skipped; a count of 0 hides the
            // badge, and a count of 3 shows it.
            findViewById<BadgeView>(R.id.about_badge)?.visibility =
                if (it.count > 0) View.VISIBLE else View.GONE
        }
        viewModule.driverStatus.observe(this) {
            // The row shows only when isRejectedStatus() returns true; a null status hides it.
            findViewById<ConstraintLayout>(R.id.auto_accept_order).visibility = if (it?.isRejectedStatus() == true) View.VISIBLE else View.GONE
        }
        viewModule.autoAcceptStatus.observe(this) {
            // DISABLED still shows the switch as checked, but the next line greys it out; any
            // status other than ON or DISABLED leaves it unchecked and enabled.
            findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked = (it == AutoAcceptStatus.ON || it == AutoAcceptStatus.DISABLED)
            findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isEnabled = (it != AutoAcceptStatus.DISABLED)
            findViewById<RobotoTextView>(R.id.auto_accept_order_disabled).visibility = if (it == AutoAcceptStatus.DISABLED) View.VISIBLE else View.GONE
            findViewById<RobotoTextView>(R.id.auto_accept_order_title).isEnabled = (it != AutoAcceptStatus.DISABLED)
        }
        viewModule.switchLoading.observe(this) {
            LogManager.logWarning(TAG) { "autoAccept requesting Observe[$it]" }
            // Shows the switch's loading state while the view model reports a request in flight.
            findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).setLoading(it)
        }
    }

    private fun initView() {
        // One listener serves both the row click and the switch touch. It reads isChecked before
        // anything changes it, so a checked switch asks for manual mode and an unchecked one asks
        // for auto mode. If permission is not granted, nothing happens, and the switch is then
        // only updated by the autoAcceptStatus observer.
        val switchListener = SwitchCompatCompoundListener(findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in), {
            if (viewModule.isPermissionGranted()) {
                if (findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).isChecked) {
                    viewModule.trackAutoAcceptToggle(false)
                    viewModule.changeToManualTake()
                } else {
                    viewModule.trackAutoAcceptToggle(true)
                    viewModule.changeToAutoTake()
                }
            }
        })

        // Both the row and the switch use a 1000 ms throttle, so quick repeat taps do not send
        // duplicate mode changes.
        findViewById<ConstraintLayout>(R.id.auto_accept_order).setThrottledClickListener(switchListener, 1000)
        findViewById<LoadableSwitchCompat>(R.id.switch_auto_accept).findViewById<DisableBounceSwitchCompat>(R.id.switch_check_in).setThrottledTouchListener(switchListener, 1000)
    }

    private fun reportItemClicked(item: String) {
        // Each call sends one click event, with the item name stored under settings_type.
        TrackerUtils.trackUserBehavior("foody_driver_settings", null, "settings_button", "click", JsonObject().putString("settings_type", item))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource can't be found, the exception is logged, the activity finishes
        // and onCreate returns, so no code below runs without views.
        val binding = try {
            DataBindingUtil.setContentView<ActivitySettingBinding>(this, R.layout.activity_setting)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.setViewModel(viewModule)
        binding.setHandler(Handler())
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        binding.lifecycleOwner = this
        val toolbar = findViewById<RobotoToolBar>(R.id.toolbar)
        adaptImmersion(toolbar, resources.getString(R.string.setting))
        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a sub-page also counts as a view.
        TrackerUtils.trackUserBehavior("foody_driver_settings", null, null, "view", null)
    }

    /**
     * An inner class, so its methods can reach the activity's intent, resources and view model
     * when the layout calls them.
     */
    inner class Handler {

        fun onProfileClick() {
            reportItemClicked("my_profile")
            // Each step of the router chain uses safe calls, so if the service or builder is null,
            // no screen opens and no error is raised.
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/profile")?.build()
        }

        fun onBackClick() {
            onBackPressed()
        }

        fun onMyAccountClicked() {
            // When offline, an error toast is shown and the method returns before tracking, so no
            // click event is reported and the view model is not called.
            if (!NetworkUtils2.isNetworkConnected(AppContextHolder.context)) {
                LogManager.logInfo(TAG) { "my_account_entrance.onClick() >>> network not available" }
                ToastUtil.showToast(
                    this@SettingActivity,
                    this@SettingActivity.resources.getString(R.string.network_error),
                    1,
                    ToastUtil.ToastIconType.ERROR
                )
                return
            }

            reportItemClicked("my_account")
            viewModule.onMyAccountClicked(this@SettingActivity)
        }

        fun onSystemSettingsClick() {
            reportItemClicked("system_settings")
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/system_settings")?.build()
        }

        fun onNavigationSettingsClick() {
            // Unlike the other navigation handlers, this one does not report a click event.
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/navigation_settings")?.build()
        }

        fun onNotificationSettingsClick() {
            reportItemClicked("notification_settings")
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/notification_settings")?.build()
        }

        fun onAboutClick() {
            reportItemClicked("about")
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/setting/about")?.build()
        }

        fun onLanguageClick() {
            reportItemClicked("language")
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build("/driver/language")?.build()
        }

        fun onTermsClick() {
            // The hub flag comes from the intent that started this activity, not from the view
            // model.
            val isHubDriver = intent.getBooleanExtra(BUNDLE_KEY_IS_HUB, false)
            LogManager.logWarning(TAG) { "onTermsClick() >>> isHubDriver[$isHubDriver]" }
            termsHelper.openHelpLink(isHubDriver)
        }

        fun onFeedbackClick() {
            reportItemClicked("feedback")
            val url = ConfigHolder.appConfigManager.appConfig.feedbackConfig.feedbackUrl
            // An empty or whitespace-only URL is logged and ignored, so no hybrid page opens.
            if (url.isBlank()) {
                LogManager.logInfo(TAG) { "open feedback page failed because url is invalid." }
                return
            }
            // Opens the hybrid page and passes the feedback URL as the "url" string extra.
            SpearServiceLoader.getServiceFromLoader(IRouterService::class.java)?.build(
                "/main/hybrid"
            )?.putString(
                "url", url
            )?.build()
        }
    }
}
