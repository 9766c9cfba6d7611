/*
 * Shows the benefits home screen by inflating a data-bound layout, giving the binding a click
 * handler and a view model, and turning the view model's account status into text. onCreate binds
 * the layout and registers the status observer. Each onResume asks the view model to fetch the
 * account and logs a view event. InputHandler sends taps to other screens through the router
 * service and records each tap with the tracker.
 */
package com.dalveren.foody.driver.benefit.ui

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import app.binding.BenefitHomeBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.benefit.enumtype.EnumSPPShowStatus
import com.dalveren.foody.driver.benefit.viewmodel.BenefitHomeViewModel
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import app.config.holder.ConfigHolder
import com.google.gson.JsonObject
import app.services.SpearServiceLoader

@Route(path = "/driver/benefit/home")
class BenefitHomeActivity : BaseActivity() {

    companion object {
        private const val TRACKER_PREFIX = "function_button"
    }

    private val viewModel by viewModels<BenefitHomeViewModel>()

    private val inputHandler = InputHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout resource is missing, the error is logged and the activity finishes.
        // Returning here skips initView and initObserver, which would otherwise look up views that
        // were never set.
        val vb: BenefitHomeBinding = try {
            DataBindingUtil.setContentView<BenefitHomeBinding>(this, R.layout.activity_benefit_home)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        vb.listener = inputHandler
        vb.viewModel = viewModel
        // Setting the lifecycle owner lets the binding follow LiveData changes in the view model
        // while the activity is active.
        vb.lifecycleOwner = this

        initView()
        initObserver()
    }

    override fun onResume() {
        super.onResume()
        initData()
        TrackerUtils.trackUserBehavior("foody_driver_benefits", null, null, "view")
    }

    private fun initView() {
        val toolbar = findViewById<RobotoToolBar>(R.id.benefitHomeToolbar)
        adaptImmersion(toolbar, resources.getString(R.string.benefit))
    }

    private fun initData() {
        // The guard passes while initialLoading is true or still null, so the fetch repeats on
        // every resume until the view model sets it to false.
        if (viewModel.initialLoading.value == false) {
            return
        }
        viewModel.fetchAccount()
    }

    private fun initObserver() {
        // The status observer is registered only while initialLoading is not false when onCreate
        // runs.
        if (viewModel.initialLoading.value == false) {
            return
        }
        viewModel.showStatus.observe(this) {
            // BALANCE falls to the else branch, which leaves the status text unchanged.
            when (it) {
                EnumSPPShowStatus.NO_ACCOUNT -> {
                    findViewById<RobotoTextView>(R.id.shopeePayStatusText).setText(R.string.benefits_shopeepay_no_account)
                }
                EnumSPPShowStatus.NO_KYC -> {
                    findViewById<RobotoTextView>(R.id.shopeePayStatusText).setText(R.string.benefits_shopeepay_no_kyc)
                }
                else -> {
                    // do nothing
                }
            }
        }
    }

    inner class InputHandler {

        fun onBackClick() {
            onBackPressed()
        }

        fun onTransactionListClick() {
            // If no router service is found, the safe calls skip navigation, but the tap is still
            // tracked.
            val service: IRouterService? = SpearServiceLoader.getService(IRouterService::class.java)
            service?.build("/driver/benefit_order")?.build()
            TrackerUtils.trackUserBehavior("foody_driver_benefits", null, "transaction_list", "click")
        }

        fun onDataPlanClick() {
            val service: IRouterService? = SpearServiceLoader.getService(IRouterService::class.java)
            // The target URL is read from the current benefit config at tap time and passed to the
            // hybrid page under the key "url".
            service?.build("/main/hybrid")?.putString("url", ConfigHolder.instance.appConfigManager.config.benefitConfig.dataPlanUrl)?.build()
            TrackerUtils.trackUserBehavior(
                "foody_driver_benefits",
                "topup",
                "topup_button",
                "click",
                JsonObject().putString(TRACKER_PREFIX, "data_plan")
            )
        }

        fun onPhoneCreditClick() {
            val service: IRouterService? = SpearServiceLoader.getService(IRouterService::class.java)
            service?.build("/main/hybrid")?.putString("url", ConfigHolder.instance.appConfigManager.config.benefitConfig.phoneCreditUrl)?.build()
            TrackerUtils.trackUserBehavior(
                "foody_driver_benefits",
                "topup",
                "topup_button",
                "click",
                JsonObject().putString(TRACKER_PREFIX, "phone_credit")
            )
        }
    }
}
