/*
 * Debug screen for the driver app: it shows build, device, bundle and driver identifiers, and it
 * opens debug pages for routing, networking, React Native and tracking. It also flips debug
 * switches that are stored in key-value preferences. onCreate inflates a data-bound layout,
 * attaches the GPS and login view models and a MockLoginActions handler, and then runs the init
 * methods in a fixed order. Each init method fills views or attaches click and toggle listeners.
 * Most actions go through services looked up with SpearServiceLoader, and a null service makes the
 * action do nothing.
 */
package com.dalveren.foody.driver.test

import android.annotation.SuppressLint
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.Secret
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.apm.ui.ApmMenuActivity
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.global.init.tasks.network.interceptor.InterceptorInstances
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginUtils
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.test.debugtool.DebugLogHelper
import com.dalveren.foody.driver.test.network.CronetTestActivity
import com.dalveren.foody.driver.test.tracker.view.TrackingActivity
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.sz.sdkversions.SDKVersionShowActivity
import org.json.JSONObject
import app.threading.HandlerDispatchers
import app.binding.DriverDebugBinding
import app.ui.Flags
import app.services.SpearServiceLoader
import app.logging2.LogManager
import app.config.holder.ConfigHolder
import app.startup.InitManager
import app.debug2.DriverDebugViewModel
import lifecycle.ActivityLifecycleImpl
import appstate.AppContextHolder
import prefs.Result2
import sp.BooleanSpDelegate
import sp.StringSpDelegate
import base.BaseActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/driver/debug")
class DriverDebugActivity : BaseActivity() {

    /**
     * Activity-scoped view models created on first access; onCreate hands both to the binding
     * before any init method runs.
     */
    private val gpsModel: MockGPSModel by viewModels()
    private val mockLoginModel: DriverDebugViewModel by viewModels()

    companion object {
        private const val TAG = "DriverDebugActivity"

        // Kept in the companion and stored as a string with default "false", so the Transify
        // switch compares against the literal "true" and writes back isChecked.toString().
        private var enableTransifyDebug by StringSpDelegate("DataStoreKV_global", "transifyMode", "false")
    }

    /**
     * Router service resolved through LazyFactory and used with safe calls, so when no router is
     * registered the env and navigate buttons do nothing.
     */
    private val mRouter by LazyFactory.create { SpearServiceLoader.getService(IRouterService::class.java) }

    /**
     * Builds a JSON object from whatever the five info views show at click time; if the driver id
     * coroutine has not finished, the copied driverId is that view's current text.
     */
    private fun copyDebugInfo() {
        val debugInfo = JSONObject().apply {
            put("versionName", findViewById<RobotoTextView>(R.id.version_name).text ?: "-")
            put("versionCode", findViewById<RobotoTextView>(R.id.version_code).text ?: "-")
            put("bundleVersion", findViewById<RobotoTextView>(R.id.bundle_version).text ?: "-")
            put("deviceId", findViewById<RobotoTextView>(R.id.device_id).text ?: "-")
            put("driverId", findViewById<RobotoTextView>(R.id.driver_id).text ?: "-")
        }
        (getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager)?.apply {
            primaryClip =
                ClipData.newPlainText("debugInfo", debugInfo.toString())
        }
    }

    private fun initAutoTest() {
        // The buttons are hidden only when Flags.disabled is true; otherwise the method returns at
        // once and every section stays visible.
        if (!Flags.disabled) {
            return
        }
        findViewById<LinearLayout>(R.id.react_debug_layout).visibility = View.GONE
        findViewById<Button>(R.id.btn_network_switch).visibility = View.GONE
        findViewById<Button>(R.id.btn_apm).visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun initDebugInfo() {
        // A null version name shows as an empty string, while a null version code (next lines)
        // shows as "-".
        val versionName = LoginUtils.getVersionName() ?: ""
        findViewById<RobotoTextView>(R.id.version_name).text = versionName
        val versionCode = LoginUtils.getTobLoginCode()?.toString() ?: "-"
        findViewById<TextView>(R.id.version_code).text = versionCode
        // Reads the device id from a cache, using the application context; a null result shows as
        // empty text.
        val deviceId = Secret.getDeviceIdWithCache(AppContextHolder.context as Application) ?: ""
        findViewById<RobotoTextView>(R.id.device_id).text = deviceId
        LogManager.logDebug(TAG) { "deviceId: $deviceId" }
        // The driver id is loaded only for a logged-in session; otherwise that view keeps its
        // layout text.
        if (LoginServiceHelper.isLoggedIn()) {
            GlobalScope.launch(HandlerDispatchers.apiDispatcher) {
                // Uses the cached profile id first and calls fetchUserProfile only when it is
                // blank; a fetch that is not Result2.Success yields "-".
                val driverId = UserManager.getUserProfile().profile.id.ifBlank {
                    UserManager.fetchUserProfile()
                        .let { if (it is Result2.Success) it.data.profile.id else "-" }
                }
                // The lookup runs on the API dispatcher, so the result is switched back to the
                // main dispatcher before the view is touched.
                withContext(HandlerDispatchers.mainDispatcher) {
                    findViewById<RobotoTextView>(R.id.driver_id).text = driverId
                    LogManager.logDebug(TAG) { "driverId: $driverId deviceId $deviceId" }
                }
            }
        }

        // A missing React service or a null bundleInfo both display "-".
        val bundleInfo = SpearServiceLoader.getService(IReactService::class.java)?.bundleInfo
        findViewById<RobotoTextView>(R.id.bundle_version).text = bundleInfo ?: "-"
        // The config, cookie and push labels each open a debug route; the service is looked up
        // again on every click, not taken from mRouter.
        findViewById<RobotoTextView>(R.id.config_info).setOnClickListener {
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/debug/config")?.build()
        }
        findViewById<RobotoTextView>(R.id.cookie_info).setOnClickListener {
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/debug/cookie")?.build()
        }
        findViewById<RobotoTextView>(R.id.push_info).setOnClickListener {
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/debug/push")?.build()
        }
        findViewById<Button>(R.id.debug_info_copy_btn).setOnClickListener {
            copyDebugInfo()
        }

        //Test Debug Info
        findViewById<TextView>(R.id.build_no).text = "1101"
        // Native screens in the test package are started with explicit intents, while React Native
        // pages go through IReactService.
        findViewById<Button>(R.id.tv_native_stub_config).setOnClickListener {
            startActivity(Intent(this, RNStubConfigActivity::class.java))
        }
        findViewById<Button>(R.id.btn_to_rn_debug_pages).setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)?.openDebugActivity(this)
        }
        findViewById<Button>(R.id.btn_rn_forbidden_zone).setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/main/FORBIDDEN_ZONE")
        }
        // Asks for a page name in a dialog prefilled with "DEMO", with the cursor at the end; on
        // Ok the typed text is appended to the shopeepay path, so "DEMO" opens
        // "@shopee-rn/shopeepay/DEMO".
        findViewById<Button>(R.id.btn_open_shopee_pay).setOnClickListener {
            val dialogView = EditText(this).apply {
                setText("DEMO")
                setSelection(text.length)
            }
            AlertDialog.Builder(this).apply {
                setTitle("Please Input Page Name")
                setView(dialogView)
                setPositiveButton("Ok") { _, _ ->
                    val pageName = dialogView.text.toString()
                    SpearServiceLoader.getService(IReactService::class.java)
                        ?.openRNPage("@shopee-rn/shopeepay/$pageName")
                }
                setNegativeButton("Cancel", null)
                setCancelable(true)
            }.show()
        }
        findViewById<Button>(R.id.btn_to_restart_app).setOnClickListener {
            ProcessKiller.killOutside()
        }
        findViewById<Button>(R.id.btn_share_debug_log).setOnClickListener {
            DebugLogHelper.instance.zipLogsAsync()
        }

        findViewById<Button>(R.id.btn_show_spx_condition).setOnClickListener {
            val isSpxEnable = ConfigHolder.appConfigManager.getAppConfig().consent.consentSpxEnable
            // The delegate's key contains the current driver id, so each driver has its own stored
            // last-shown time; an unset key reads as the empty default.
            val lastShowTimeDelegate by StringSpDelegate(
                "global",
                "spx_tos_pop_time_${LoginRepository.getDriverInfo().driverId}",
                ""
            )
            // The same two values go to a long toast and to the warning log.
            ToastUtil.showToast(
                this,
                "isSpxEnable: $isSpxEnable\n" + "last show spx agreement: ${lastShowTimeDelegate}",
                Toast.LENGTH_LONG
            )
            LogManager.logWarning(TAG) { "isSpxEnable: $isSpxEnable\nlast show spx agreement: ${lastShowTimeDelegate}" }
        }


        // A safe call, so the listener is skipped if the layout has no such view.
        findViewById<Button>(R.id.dns_opt_test)?.setOnClickListener {
            startActivity(Intent(this, CronetTestActivity::class.java))
        }
    }

    private fun initOtherDebug() {
        // The switch shows on only when the app is in debug mode and the interceptor flag is set.
        val toastDebugInfoView = findViewById<Switch>(R.id.enable_request_error_toast)
        toastDebugInfoView.isChecked =
            AppContextHolder.isDebugMode() && InterceptorInstances.getToastDebugInfoInterceptor().requestErrorToastEnabled
        // Toggling writes the interceptor flag directly, with no debug-mode check, so it changes
        // request-error toasts for the running process.
        toastDebugInfoView.setOnCheckedChangeListener { _, isChecked ->
            InterceptorInstances.getToastDebugInfoInterceptor().requestErrorToastEnabled = isChecked
        }
        findViewById<Button>(R.id.btn_network_switch).setOnClickListener {
            mRouter?.build("/driver/debug/env")?.build()
        }
        findViewById<Button>(R.id.switch_show_pickup_point).setOnClickListener { }
        findViewById<Button>(R.id.btn_apm).setOnClickListener {
            startActivity(Intent(this, ApmMenuActivity::class.java))
        }
        findViewById<Button>(R.id.btn_router_debug).setOnClickListener {
            mRouter?.build("/driver/debug/navigate")?.build()
        }
        //Debug Driver Test
        findViewById<Button>(R.id.btn_test_entrance).setOnClickListener {
            startActivity(Intent(this, DriverTestActivity::class.java))
        }
        // --------------- Fake Detach & Attach -----------------
        findViewById<Button>(R.id.btn_fake_detach).setOnClickListener {
            ActivityLifecycleImpl.onDetach(this)
        }
        findViewById<Button>(R.id.btn_fake_attach).setOnClickListener {
            ActivityLifecycleImpl.onAttach(this)
        }

        // --------------- Customize ---------------
        findViewById<Button>(R.id.btn_tracking_entrance)?.setOnClickListener {
            startActivity(Intent(this, TrackingActivity::class.java))
        }

        // ---------------- Sdk Version Page ---------------
        findViewById<Button>(R.id.btn_show_versions)?.setOnClickListener {
            startActivity(Intent(this, SDKVersionShowActivity::class.java))
        }

        // --------------- i18n --------------------------------
        findViewById<Button>(R.id.btn_read_native_config)?.setOnClickListener {
            val value =
                SpearServiceLoader.getService(IReactService::class.java)?.readContent(
                    appName = "main",
                    fileName = "strings/@shopee-rn/main/i18n/native-config.json"
                )
            Toast.makeText(this, value, Toast.LENGTH_LONG).show()
        }
        findViewById<Button>(R.id.btn_read_drawer_config)?.setOnClickListener {
            val value =
                SpearServiceLoader.getService(IReactService::class.java)?.readContent(
                    appName = "main",
                    fileName = "strings/@shopee-rn/main/i18n/drawer-config-android.json"
                )
            Toast.makeText(this, value, Toast.LENGTH_LONG).show()
        }
        // --------------- TMS --------------------------------
        var enableTMSDebug by BooleanSpDelegate(
            "react_debug_info",
            "enableTmsDebug",
            false
        )
        // The TMS flag is a local delegated preference; each read and write goes through the
        // "react_debug_info" store, so the value outlives this screen.
        val enableTMSDebugView = findViewById<Switch>(R.id.enable_tms_debug)
        // The switch starts on only in debug mode, even when the stored flag is true.
        enableTMSDebugView.isChecked = AppContextHolder.isDebugMode() && enableTMSDebug
        // The new state is saved first, then read back through the delegate and passed to
        // initTmsDebug, so a missing IDriverDebugOnly service still keeps the saved value.
        enableTMSDebugView.setOnCheckedChangeListener { _, isChecked ->
            enableTMSDebug = isChecked
            val driverOnly = (SpearServiceLoader.getService(
                IDriverDebugOnly::class.java
            ))
            driverOnly?.initTmsDebug(enableTMSDebug)
        }
        // --------------- Transify --------------------------------
        val transifyDebugView = findViewById<Switch>(R.id.enable_transify_debug)
        // In a non-debug build the switch starts off whatever the stored string is.
        transifyDebugView.isChecked = AppContextHolder.isDebugMode() && enableTransifyDebug == "true"
        transifyDebugView.setOnCheckedChangeListener { _, isChecked ->
            enableTransifyDebug = isChecked.toString()
            // Only the stored string changes here; the toast tells the tester that a restart is
            // needed before it applies.
            ToastUtil.showToast(this, "Restart app to take effect", Toast.LENGTH_SHORT)
        }
    }

    private fun initReactDebug() {
        // Unlike the TMS and Transify switches, this one shows the stored value directly, with no
        // debug-mode gate.
        var enableRnDebug by BooleanSpDelegate("react_debug_info", "rn_debug_bundle", false)
        findViewById<Switch>(R.id.enable_rn_debug).run {
            isChecked = enableRnDebug
            setOnCheckedChangeListener { _: CompoundButton, open: Boolean ->
                enableRnDebug = open
            }
        }
        // Defaults to true, so hot update counts as enabled until someone turns it off.
        var enableHotUpdate by BooleanSpDelegate(
            "react_debug_info",
            "rn_hot_update_enable",
            true
        )
        findViewById<Switch>(R.id.enable_hot_update).run {
            isChecked = enableHotUpdate
            setOnCheckedChangeListener { _, open ->
                enableHotUpdate = open
                // Turning the switch on saves the flag and asks the React service for the newest
                // bundle at once; turning it off only saves the flag.
                if (enableHotUpdate) {
                    SpearServiceLoader.getService(IReactService::class.java)
                        ?.updateToNewestVersion()
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // InitManager is notified before the layout is inflated.
        InitManager.onMainActivityCreate()
        // If the layout resource cannot be found, the error is logged, the activity is finished
        // and onCreate returns before any binding or init step runs.
        val binding = try {
            DataBindingUtil.setContentView<DriverDebugBinding>(
                this,
                R.layout.layout_debug_activity
            )
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        // The binding gets the two view models, the action handler and this activity as lifecycle
        // owner, so data-bound views can observe the models.
        binding.apply {
            setMockGps(gpsModel)
            setViewModel(mockLoginModel)
            setHandler(MockLoginActions())
            lifecycleOwner = this@DriverDebugActivity
        }
        setTitle("Debug Info")
        // initAutoTest runs last, so the views it hides have already been given their listeners by
        // the earlier init methods.
        initDebugInfo()
        initReactDebug()
        initOtherDebug()

        initAutoTest()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Handler passed to the binding through setHandler; it is inner so its methods can reach the
     * activity context and mockLoginModel.
     */
    inner class MockLoginActions {
        fun wipeLoginState() {
            // Clears stored login data through LoginRepository, then confirms with a short toast.
            LoginRepository.resetLoginData()
            ToastUtil.showToast(
                this@DriverDebugActivity,
                "Wipe Login State Success",
                Toast.LENGTH_SHORT
            )
        }

        fun openMockLoginIssue() {
            SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/mock_login_issue")?.build()
        }

        fun openMockLoginPage() {
            // Both mock-login actions hand this activity to the view model, which uses it to show
            // the latest login info or the driver-id edit dialog.
            mockLoginModel.showLatestLoginInfo(this@DriverDebugActivity)
        }

        fun resetMockLoginPage() {
            mockLoginModel.showEditDriverIdDialog(this@DriverDebugActivity)
        }
    }
}
