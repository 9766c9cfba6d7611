package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.binding.ActivityConsentAcquireBinding
import app.carousel.Slideshow
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.viewmodel.ConsentPreFetchManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.viewmodule.FragmentManagerWrapper
import consent2.PrivacyPolicyFragment
import consent2.TermOfServiceFragment

/**
 * The food consents the driver has not replied to yet, one page after another (terms of service,
 * privacy policy, data sharing). Each page moves on through [Slideshow.showNext]; after the last
 * one the caller gets RESULT_OK, back gives RESULT_CANCELED.
 */
@Route(path = "/driver/consent_acquire")
class ConsentAcquireActivity : BaseActivity(), Slideshow {

    private lateinit var binding: ActivityConsentAcquireBinding
    private val fragmentManagerWrapper by lazy { FragmentManagerWrapper(this) }
    private val pages = ArrayList<Class<out Fragment>>()
    private var current = -1
    private val dataSharingArguments = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_acquire)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // the pre-fetch keeps the consents the driver has not replied to (isConsentNotFetched: replied)
        if (!ConsentPreFetchManager.isConsentNotFetched(ConsentType.TERM_OF_SERVICE)) {
            pages.add(TermOfServiceFragment::class.java)
        }
        if (!ConsentPreFetchManager.isConsentNotFetched(ConsentType.PRIVACY_POLICY)) {
            pages.add(PrivacyPolicyFragment::class.java)
        }
        // the data sharing page replies to the consents named in its arguments
        if (!ConsentPreFetchManager.isConsentNotFetched(ConsentType.MARKETING_COMMUNICATION)) {
            dataSharingArguments.putBoolean("key_show_marketing_communication", true)
        }
        if (!ConsentPreFetchManager.isConsentNotFetched(ConsentType.DATA_SHARING_AFFILIATES)) {
            dataSharingArguments.putBoolean("key_show_data_sharing_affiliates", true)
        }
        if (!dataSharingArguments.isEmpty) {
            pages.add(DataSharingFragment::class.java)
        }
        showNext()
    }

    override fun showNext() {
        current++
        if (current >= pages.size) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        val page = pages[current]
        fragmentManagerWrapper.showFragment(page, binding.root.id,
            if (page == DataSharingFragment::class.java) dataSharingArguments else null)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
