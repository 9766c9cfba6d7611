/*
 * Hosts the terms-of-service consent fragment and is reachable through its router path. onCreate
 * inflates the layout and then places SpxTermOfServiceFragment into the root view. If the layout
 * resource is missing, it logs the error, finishes itself and skips the rest of setup. Pressing
 * back reports RESULT_CANCELED to the caller.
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
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.viewmodule.FragmentManagerWrapper
import consent2.SpxTermOfServiceFragment

@Route(path = "/driver/spx_consent_acquire")
class SpxConsentAcquireActivity : BaseActivity() {

    companion object {
        private const val TAG = "SpxConsentAcquireActivity"
    }

    private lateinit var binding: ActivityConsentAcquireBinding
    /**
     * Created on first use, which happens in onCreate after the layout is set.
     */
    private val fragmentManagerWrapper by lazy {
        FragmentManagerWrapper(this)
    }

    override fun onBackPressed() {
        // Set before super so the cancel result is already in place when the activity finishes.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The binding must be assigned here before binding.root.id is read later in onCreate.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            // Returns without setting up the status bar or adding the fragment.
            return
        }

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // The root view's id serves as the fragment container.
        fragmentManagerWrapper.showFragment(
            SpxTermOfServiceFragment::class.java,
            binding.root.id
        )
    }
}
