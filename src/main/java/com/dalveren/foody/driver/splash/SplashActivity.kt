/*
 * Shows the splash screen and hands it to the login flow, unless the activity must close at once.
 * onCreate finishes early when the activity is not its task's root or the layout resource cannot
 * be found. Otherwise it binds the layout to splashViewModel and runs SplashViewBinder only when
 * safe mode is not active. The companion flags are static, so they last for the whole process: the
 * page-view event is reported once, and hadShownSplash stays true after the first normal start.
 * finish and onStop add login state and a timestamp to the app-start trace.
 */
package com.dalveren.foody.driver.splash

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.login.callback.SplashViewBinder
import app.binding.SplashActivityBinding
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.apm.startup.ShopeeFoodAppStartTrace
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.services.SpearServiceLoader

class SplashActivity : BaseActivity() {
    companion object {
        private const val TAG = "SplashActivity"
        /**
         * Static, so the view event in onResume is sent once per process even when the activity is
         * recreated or resumed again.
         */
        private var hasSplashViewEventBeenReported = false
        /**
         * Becomes true only after the non-safe-mode binding in onCreate has run, and the private
         * setter keeps writes inside this class.
         */
        var hadShownSplash = false
            private set
    }

    val splashViewModel: SplashViewModel by viewModels()
    private lateinit var mBinding: SplashActivityBinding

    override fun finish() {
        super.finish()
        // Runs after super.finish so that this finish gets a fade animation as its exit
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        LogManager.logD(TAG) { "finish" }
        // Login state is read when the splash closes, and that includes the early finish in
        // onCreate.
        val login = LoginServiceHelper.isLoggedIn()
        ShopeeFoodAppStartTrace.putAttribute("isLogin", login)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isTaskRoot) {
            LogManager.logI(TAG) { "onCreate() >>> not task root, finish itself" }
            finish()
            return
        }
        try {
            // If the layout is missing, the activity closes and returns before mBinding is
            // assigned, because any later read of the lateinit field would throw.
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.apply {
            // A lifecycle owner is needed for LiveData expressions in the layout to update the
            // views.
            lifecycleOwner = this@SplashActivity
            viewModel = splashViewModel
        }

        val safeModeService = SpearServiceLoader.getService(
            SafeModeService::class.java
        )

        // 只有不在安全模式下才进行正常的流程.
        if (safeModeService == null || !safeModeService.checkSafeMode()) {
            // In safe mode this binder is skipped, so only the bound layout is shown.
            SplashViewBinder.bindToSplashActivity(this, splashViewModel)
            hadShownSplash = true
            LogManager.logW(TAG) { "onCreate() >>> " }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs after the early finishes in onCreate.
        GlobalConfig.enabled = false
        LogManager.logD(TAG) { "onDestroy" }
    }

    override fun onResume() {
        super.onResume()
        if (!hasSplashViewEventBeenReported) {
            // The event carries scene "1".
            val itemJson = JsonObject().append("scene", "1")
            TrackerUtils.trackUserBehavior(
                "foody_driver_splash_page",
                operation = "view",
                data = itemJson
            )
            LogManager.logW(TAG) { "reportSplashViewEvent()" }
            hasSplashViewEventBeenReported = true
        } else {
            LogManager.logW(TAG) { "reportSplashViewEvent() >>> has been reported" }
        }
    }

    override fun onStop() {
        super.onStop()
        // Uses the start trace's own clock, so the value lines up with the trace's other
        // timestamps.
        val timestamp = ShopeeFoodAppStartTrace.getTracer().getClock().getTimestamp()
        LogManager.logD(TAG) { "onStop $timestamp" }
        ShopeeFoodAppStartTrace.putAttribute("splashOnStopTimestamp", timestamp)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The immersive flags are set again each time focus returns, because the system can clear
        // them when it shows the system bars.
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }
}
