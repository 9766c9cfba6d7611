/*
 * Hosts the driver login welcome screen, reachable through the route path, and wires its layout to
 * a shared view model and to the inner Handler, whose methods serve as the layout's click
 * callbacks. On API 23 and above, login and sign-up first await a runtime permission request on a
 * background coroutine, then hand off to LoginRouter or the view model. When
 * GlobalConfig.showReminder is set, a location requirement fragment is shown at creation, and its
 * outcome comes back as an Int through viewModule.statusCode to Handler.locationRequireObserver.
 * Permission results and saved state are passed on to the helpers and the view model.
 */
package com.dalveren.foody.driver.login.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import app.binding.LoginActivityBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.safemode.ProcessKiller
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.appsflyer.AppsflyerUtils
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.global.init.tasks.network.HttpDNSTask
import com.dalveren.foody.driver.global.permission.IRequestPermissionHelper
import com.dalveren.foody.driver.global.permission.RequestPermissionHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.location.ui.LocationRequirementFragment
import com.dalveren.foody.driver.login.viewmodule.FragmentManagerWrapper
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule
import com.dalveren.foody.driver.security.SecuritySDK
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.ui.DialogManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import locationpermission.LocationPermissionHelper
import app.logging2.LogManager
import permission.PermissionUtils
import app.login3.LoginRouter
import app.threading.HandlerDispatchers

@Route(path = "/driver/login")
class LoginActivity : BaseActivity() {

    /**
     * Scoped by viewModels(), so it outlives configuration changes; the binding, the router and
     * the sign-up call all receive this same instance.
     */
    private val viewModule: LoginViewModule by viewModels()

    /**
     * The Handler issues requests through this instance, and onRequestPermissionsResult forwards
     * the system's answers to this same instance.
     */
    private val requestPermissionHelper = RequestPermissionHelper()
    /**
     * Lazy, so the wrapper is built only when first used, once the activity exists.
     */
    private val mFragmentManagerWrapper by lazy {
        FragmentManagerWrapper(this)
    }

    /**
     * The fade override is applied after super.finish() so that it sets the exit transition of
     * this finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * While the location requirement fragment is visible, back sends the task to the background
     * instead of popping it. Otherwise, when popBackFragment() reports nothing was popped, the
     * task is also backgrounded rather than finishing the activity.
     */
    override fun onBackPressed() {
        if (mFragmentManagerWrapper.getVisibleFragment() is LocationRequirementFragment) {
            // Go home
            moveTaskToBack(true)
            return
        }

        if (!mFragmentManagerWrapper.popBackFragment()) {
            // Go home
            moveTaskToBack(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the inner Handler class below, not android.os.Handler; it is created first so it
        // can be set as a binding variable.
        val handler = Handler()

        // If the layout resource is missing, the error is logged, the activity is finished and
        // onCreate returns before the binding is used.
        val binding = try {
            DataBindingUtil.setContentView<LoginActivityBinding>(this, R.layout.activity_login)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        binding.apply {
            // Setting the lifecycle owner lets LiveData expressions in the layout update while the
            // activity is active.
            lifecycleOwner = this@LoginActivity
            this.handler = handler
            viewModule = this@LoginActivity.viewModule
        }

        viewModule.statusCode.observe(this, handler.locationRequireObserver)

        // Added to the back stack, so the popBackFragment() call in onLocationRequireResult can
        // remove it.
        if (GlobalConfig.showReminder) {
            mFragmentManagerWrapper.showFragment(LocationRequirementFragment::class.java, addToBackStack = true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Both receivers get every result. HttpDNSTask is given no request code, so it sees
        // results for any request.
        requestPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)

        HttpDNSTask.onRequestPermissionsResult(permissions, grantResults)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        viewModule.onRestoreInstance(this, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from the settings screen or the background logs
        // another view event.
        TrackerUtils.trackUserBehavior(
            "foody_driver_login",
            "login_welcome_page",
            operation = "view"
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModule.onSaveInstance(outState)
    }

    private fun onAppPermissionsDenied() {
        // Switches to the main dispatcher because the Handler calls this from coroutines on the
        // default dispatcher.
        lifecycleScope.launch(HandlerDispatchers.mainDispatcher) {
            DialogManager
                .showAppPermissionsRequestDialog(
                    this@LoginActivity,
                    positive = {
                        LocationPermissionHelper.openAppSettings(this@LoginActivity)
                    },
                    negative = {
                        // Do nothing
                    }
                )
        }
    }

    inner class Handler {
        fun onLoginClicked() {
            // Permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The request suspends off the main thread. GRANTED continues the flow, DENIED
                // shows the settings dialog, and any other result is ignored. Below API 23 the
                // flow continues at once.
                lifecycleScope.launch(HandlerDispatchers.defaultDispatcher) {
                    when (requestPermissionHelper.requestPermission(this@LoginActivity)) {
                        IRequestPermissionHelper.RequestPermissionResult.GRANTED -> {
                            openLoginFlow()
                        }

                        IRequestPermissionHelper.RequestPermissionResult.DENIED -> {
                            // All permission were denied
                            onAppPermissionsDenied()
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            } else {
                openLoginFlow()
            }

            // The click is logged at once, before the permission outcome is known.
            TrackerUtils.trackUserBehavior(
                "foody_driver_login",
                "login_welcome_page",
                operation = "click"
            )
        }

        /**
         * In the API 23+ path this runs inside the default-dispatcher coroutine, so handleLogin is
         * called off the main thread there.
         */
        private fun openLoginFlow() {
            LoginRouter.handleLogin(this@LoginActivity, viewModule)
        }

        fun onSignUpClicked() {
            // Permissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                lifecycleScope.launch(HandlerDispatchers.defaultDispatcher) {
                    when (requestPermissionHelper.requestPermission(this@LoginActivity)) {
                        IRequestPermissionHelper.RequestPermissionResult.GRANTED -> {
                            // Like openLoginFlow, this runs on the default dispatcher when reached
                            // through the permission request.
                            viewModule.execSignup(this@LoginActivity)
                        }

                        IRequestPermissionHelper.RequestPermissionResult.DENIED -> {
                            // All permission were denied
                            onAppPermissionsDenied()
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            } else {
                viewModule.execSignup(this@LoginActivity)
            }

            TrackerUtils.trackUserBehavior(
                "foody_driver_login_welcome_page",
                targetType = "sign_up", operation = "click"
            )
            AppsflyerUtils
                .trackEvent(
                    "driver_request_signup"
                )
        }

        fun openLocationSettings() {
            LoginRouter.onActivityStart(this@LoginActivity)
        }

        fun closeLocationSettings() {
            LoginRouter.copyDriverInfo(this@LoginActivity)
        }

        /**
         * A null value matches neither branch below, so it only logs and pops a fragment.
         */
        val locationRequireObserver = Observer { integer: Int? ->
            onLocationRequireResult(this@LoginActivity, integer)
        }

        private fun onLocationRequireResult(activity: LoginActivity, integer: Int?) {
            LogManager.logDebug(TAG) {
                "Location.Require.Result[$integer]"
            }

            // The top fragment is popped for every value, including null, before the result is
            // inspected.
            activity.mFragmentManagerWrapper.popBackFragment()

            when (integer) {
                Activity.RESULT_OK -> {
                    // Cleared so that a later onCreate does not show the requirement fragment
                    // again while GlobalConfig keeps this value.
                    GlobalConfig.showReminder = false
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Permissions are requested again only if some location permission is
                        // missing, and the outcome of that request is not checked.
                        if (!PermissionUtils.hasPermissions(activity, *LocationPermissionHelper.locationPermissions.toTypedArray())) {
                            activity.lifecycleScope.launch(HandlerDispatchers.defaultDispatcher) {
                                requestPermissionHelper.requestPermission(activity)
                            }
                        }
                    }
                    // GlobalScope keeps SDK initialisation running even if this activity's
                    // lifecycle scope is cancelled.
                    GlobalScope.launch(HandlerDispatchers.ioDispatcher) {
                        SecuritySDK.init()
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // Cancelling the location requirement ends the whole app process, not just
                    // this activity.
                    ProcessKiller.killProcess()
                }
            }
        }
    }

    companion object {
        private const val TAG = "LoginActivity"
    }
}
