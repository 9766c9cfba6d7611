package com.dalveren.foody.driver.consent.ui

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.ConsentSettingsBinding
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.viewmodel.ConsentSettingsViewModel
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.widgets.ToastUtil
import consent.ConsentSettings
import consent.ToggledConsentSwitch

/**
 * The driver's optional consents (marketing communication, data sharing with affiliates): each
 * panel's tap flips its consent through [ConsentSettingsViewModel.toggle]; the switches follow the
 * view model's states.
 */
@Route(path = "/driver/consent_settings")
class ConsentSettingsActivity : BaseActivity() {

    private lateinit var binding: ConsentSettingsBinding
    private val viewModel: ConsentSettingsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            binding = DataBindingUtil.setContentView(this, R.layout.activity_consent_settings)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)
        binding.setClickListener(View.OnClickListener {
            when (it) {
                binding.panelLocation -> viewModel.toggle(ConsentType.MARKETING_COMMUNICATION)
                binding.panelNotification -> viewModel.toggle(ConsentType.DATA_SHARING_AFFILIATES)
            }
        })
        adaptImmersion(binding.toolbar, getString(R.string.consent_marketing_communication_header))
        binding.toolbar.setNavigationOnClickListener { finish() }
        viewModel.marketingState.observe(this) { show(binding.switchLocation, it) }
        viewModel.dataSharingState.observe(this) { show(binding.switchNotification, it) }
        viewModel.errorMessage.observe(this) { ToastUtil.showToast(this, it, Toast.LENGTH_SHORT) }
        viewModel.successMessage.observe(this) { ToastUtil.showToast(this, it, Toast.LENGTH_SHORT) }
        viewModel.fetchStatuses()
    }

    private fun show(switch: LoadableSwitchCompat, settings: ConsentSettings) {
        val status = settings.switchStatus
        switch.setLoading(status is ToggledConsentSwitch)
        switch.isEnabled = status.isEnable
        switch.findViewById<CompoundButton>(R.id.switch_check_in).isChecked =
            status.consentStatus == ConsentStatus.AGREE
    }
}
