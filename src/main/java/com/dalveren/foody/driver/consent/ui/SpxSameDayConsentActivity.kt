/*
 * Hosts the same-day terms-of-service consent fragment and is reachable through its router path. A
 * config flag, read once, decides whether signing is forced. When it is forced, back presses are
 * ignored. The same flag is passed to the fragment in its arguments. If the layout resource is
 * missing, the activity logs the error, finishes itself and skips the rest of setup.
 */
package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.ActivityConsentAcquireBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.viewmodule.FragmentManagerWrapper
import app.config.holder.ConfigHolder
import consent2.SpxSameDayTermOfServiceFragment

@Route(path = "/driver/spx_same_day_consent_acquire")
class SpxSameDayConsentActivity : BaseActivity() {

    private lateinit var binding: ActivityConsentAcquireBinding
    private val fragmentManagerWrapper by lazy {
        FragmentManagerWrapper(this)
    }

    /**
     * Read from the global config on first access and kept for the activity's lifetime, so later
     * config changes are not seen here.
     */
    private val isForceSign by fastLazy {
        ConfigHolder.getInstance().appConfigManager
            .appGlobalConfig.consent.consentSameDayRequired
    }

    override fun onBackPressed() {
        // When forced, back does nothing: no result is set and the activity stays open.
        if(isForceSign){
            return
        }
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The binding must be assigned here before binding.root.id is read when the fragment
            // is added.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // Passes the flag under "is_force_sign", so the fragment receives the same value that
        // controls back handling here.
        val bundle = Bundle().apply {
            putBoolean("is_force_sign", isForceSign)
        }
        fragmentManagerWrapper.showFragment(
            SpxSameDayTermOfServiceFragment::class.java,
            binding.root.id,
            bundle
        )
    }
}
