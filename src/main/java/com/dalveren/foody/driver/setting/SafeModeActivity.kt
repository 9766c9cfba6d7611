/*
 * Offers a recovery screen with two exits: clearing all app data through SafeModeService and
 * restarting, or restarting straight away. Both paths open SplashActivity and finish this
 * activity, while the toolbar's back arrow just closes it. Clearing runs on the IO dispatcher and
 * switches to the main dispatcher only to show the toast.
 */
package com.dalveren.foody.driver.setting

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import app.services.SpearServiceLoader
import app.threading.HandlerDispatchers
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoButton
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import base.BaseActivity

@Route(path = "/driver/safemode")
public class SafeModeActivity() : BaseActivity() {
    private fun initTitleBar() {
        this.adaptImmersion(this.findViewById<RobotoToolBar>(R.id.toolbar), this.getResources().getString(R.string.safe_mode_title))
        this.findViewById<RobotoToolBar>(R.id.toolbar).setNavigationOnClickListener({
            this@SafeModeActivity.finish()
            Unit
        })
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        try {
            this.setContentView(R.layout.activity_safe_mode)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        this.initTitleBar()
        this.findViewById<RobotoButton>(R.id.clearDataButton).setOnClickListener({
            // GlobalScope is not tied to this activity, so the clear-and-restart sequence carries
            // on even if the screen is destroyed meanwhile.
            GlobalScope.launch(HandlerDispatchers.getIoDispatcher()) {
                val safeModeService = SpearServiceLoader.getService(SafeModeService::class.java)
                // When no SafeModeService is registered nothing is cleared, yet the success toast
                // and restart below still run.
                if (safeModeService != null) {
                    safeModeService.clearAllData(this@SafeModeActivity)
                }
                // The toast is shown from the main dispatcher because the rest of this coroutine
                // runs on the IO dispatcher.
                withContext(HandlerDispatchers.getMainDispatcher()) {
                    ToastUtil.showResToast(this@SafeModeActivity, R.string.clear_cache_data_success, 0)
                }
                val intent = Intent(this@SafeModeActivity, SplashActivity::class.java)
                this@SafeModeActivity.startActivity(intent)
                this@SafeModeActivity.finish()
            }
        })
        this.findViewById<RobotoButton>(R.id.restartButton).setOnClickListener(
        {
            val intent = Intent(this@SafeModeActivity, SplashActivity::class.java)
            this@SafeModeActivity.startActivity(intent)
            this@SafeModeActivity.finish()
        })
    }
}
