/*
 * Shows the signed-in driver's profile screen: avatar, name, working area and a verification
 * status label for each document row, all filled from LiveData exposed by UserViewModel. onCreate
 * inflates the layout, wires click and refresh handlers in initView, then subscribes in
 * initObserver. Loading is started from onResume, pull-to-refresh and network reconnection, so the
 * observers repaint the rows each time fresh data arrives. Rows open edit pages through a service
 * looked up at click time or through DriverProfileNavigator. The network listener is added in
 * initObserver and removed in onDestroy.
 */
package com.dalveren.foody.driver.user

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.binding.DriverProfileBaseBinding
import app.livedata.EventObserver
import app.services.SpearServiceLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.pellavio.android.image.service.EnumImageResizeOpts
import imaging.ImageLoadOptions
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.ui.ImageLoadListener
import com.dalveren.foody.driver.widgets.ToastUtil
import kyc.getKycStatusByType
import driver.profile.DriverProfileNavigator
import network.NetworkMonitor
import network.NetworkStatusListener
import base.BaseActivity

@Route(path = "/driver/profile")
class UserProfileActivity : BaseActivity() {

    companion object {
        private const val TAG = "UserProfileActivity"
    }

    /**
     * Assigned only in onCreate; when inflation fails, onCreate returns before initView and
     * initObserver, so no handler or observer that reads it is ever set up.
     */
    private lateinit var mBinding: DriverProfileBaseBinding

    /**
     * Activity-scoped, so the same instance and its LiveData outlive configuration changes such as
     * rotation.
     */
    private val viewModel: UserViewModel by viewModels()

    /**
     * Runs on every onResume, so returning from any edit page opened below reloads the profile and
     * status.
     */
    private fun initData() {
        viewModel.loadDriverProfile()
        viewModel.refreshDriverStatus()
    }

    private fun initObserver() {
        viewModel.profileLoadingData.observe(this) {
            // The loading flag drives the pull-to-refresh spinner, which also stops it after a
            // manual refresh.
            mBinding.swipeRefreshLayout.isRefreshing = it
        }
        viewModel.userProfileData.observe(this) {
            // A null profile leaves the avatar and name as they were.
            if (it == null) {
                return@observe
            }

            val avatarUrl = it.avatarUrl
            // A null, empty or whitespace-only URL counts as no avatar and shows the placeholder
            // instead of a load.
            val hasAvatar = !avatarUrl.isNullOrBlank()
            if (!hasAvatar) {
                mBinding.ivAvatar.setPlaceHolder(R.drawable.il_avatar_placeholder)
            } else {
                mBinding.ivAvatar.loadUrl(
                    avatarUrl,
                    ImageLoadOptions(
                        resizeOpts = EnumImageResizeOpts.THUMB_NAIL
                    ),
                    listener = ImageLoadListener(TAG)
                )
            }

            mBinding.tvName.text = it.name
        }
        viewModel.driverSettingsData.observe(this) {
            // Each row asks for the status of its own type code; a null or unmatched status falls
            // to the else branch of setKycStatus and blanks that label.
            setKycStatus(mBinding.tvVehicleNumber, getKycStatusByType(it, 10))
            setKycStatus(mBinding.tvBankAccount, getKycStatusByType(it, 8))
            setKycStatus(mBinding.tvDriverLicense, getKycStatusByType(it, 9))
            setKycStatus(mBinding.tvOtherDoc, getKycStatusByType(it, 11))
            setKycStatus(mBinding.tvAvatarKycStatus, getKycStatusByType(it, 6))
            setKycStatus(mBinding.tvWorkingAreaKycStatus, getKycStatusByType(it, 7))
        }
        viewModel.areaData.observe(this) {
            if (it == null) {
                return@observe
            }
            mBinding.tvWorkingArea.text = it.area_name
        }
        viewModel.toastMessageData.observe(this, EventObserver { ToastUtil.showToast(this, it, Toast.LENGTH_SHORT) })
        viewModel.takeModeEnabledData.observe(this) { enabled ->
            if (!enabled) {
                finish()
            }
        }
        // Registered here and removed in onDestroy; without that removal the monitor would keep
        // holding this activity.
        NetworkMonitor.addListener(mNetworkStatusListener)
    }

    private fun initView() {
        adaptImmersion(mBinding.titleBarBinding.toolbar, resources.getString(R.string.my_profile))

        // Repeats the two loads from initData, so a manual refresh matches what a resume does.
        mBinding.swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadDriverProfile()
            viewModel.refreshDriverStatus()
        }
        mBinding.titleBarBinding.toolbar.setNavigationOnClickListener {
            finish()
        }
        mBinding.layoutName.setOnClickListener {
            ToastUtil.showToast(this, getString(R.string.name_edit_not_support_toast), Toast.LENGTH_SHORT)
        }
        mBinding.layoutAvatar.setOnClickListener {
            // The service is looked up on each click; if none is registered, the safe call makes
            // the tap do nothing.
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_PHOTO", null, null,this)
        }
        mBinding.layoutWorkingArea.setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_WORKING_AREA", null, null,this)
        }
        mBinding.layoutBankAccount.setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/UPDATE_PROFILE_BANK_ACCOUNT", null, null,this)
        }
        mBinding.layoutDriverLicense.setOnClickListener {
            DriverProfileNavigator.openLicenseUpdatePage(this)
        }
        mBinding.layoutVehicle.setOnClickListener {
            DriverProfileNavigator.openVehicleInfoPage(this)
        }
        mBinding.layoutEmergencyContact.setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/UPDATE_EMERGENCY_CONTACT", null, null,this)
        }
        mBinding.otherDocMore.setOnClickListener {
            SpearServiceLoader.getService(IReactService::class.java)?.openRNPage("@shopee-rn/main/UPDATE_OTHER_DOCUMENT", null, null,this)
        }
        mBinding.layoutDriverId.setOnClickListener {
            startActivity(Intent(this, DriverIdActivity::class.java))
        }
        // Tapping the name text and tapping its row both give the same notice that editing the
        // name is unsupported.
        mBinding.tvName.setOnClickListener {
            ToastUtil.showToast(this, getString(R.string.name_edit_not_support_toast), Toast.LENGTH_SHORT)
        }
    }

    // 1 = pending, 3 = rejected; any other status clears the label
    private fun setKycStatus(textView: TextView, status: Int?) {
        when (status) {
            1 -> {
                textView.text = textView.resources.getText(R.string.kyc_pending)
                textView.setTextColor(textView.resources.getColor(R.color.chat_food_order_tag_bg_color))
                textView.compoundDrawablePadding = DisplayHelper.dp(this, 8)
                val pendingDrawable = getDrawable(R.drawable.ic_waiting)
                // setCompoundDrawables draws nothing for a drawable without bounds, so the icon is
                // set to a square one text line high, e.g. a 20 px line gives a 20 by 20 icon.
                pendingDrawable?.setBounds(0, 0, textView.lineHeight, textView.lineHeight)
                textView.setCompoundDrawables(pendingDrawable, null, null, null)
            }
            3 -> {
                textView.text = textView.resources.getText(R.string.kyc_rejected)
                textView.setTextColor(textView.resources.getColor(R.color.status_error))
                textView.compoundDrawablePadding = DisplayHelper.dp(this, 8)
                val rejectedDrawable = getDrawable(R.drawable.ic_warning)
                rejectedDrawable?.setBounds(0, 0, textView.lineHeight, textView.lineHeight)
                textView.setCompoundDrawables(rejectedDrawable, null, null, null)
            }
            else -> {
                // Only text and icon are cleared; color and padding keep whatever an earlier
                // status set.
                textView.text = ""
                textView.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * On reconnection only the profile is reloaded, not the driver status; a lost connection
     * triggers nothing.
     */
    private val mNetworkStatusListener = object : NetworkStatusListener {
        override fun onConnectivityChanged(success: Boolean) {
            if (success) {
                viewModel.loadDriverProfile()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bar mode is set before the content view is inflated.
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        try {
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_user_info)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            // Missing layout resources are logged and the activity closes instead of crashing,
            // returning before anything touches mBinding.
            AOPHelper.safelyFinishActivity(this)
            return
        }
        mBinding.setViewModel(viewModel)
        // Layout expressions bound to the view model only update from its LiveData while a
        // lifecycle owner is set.
        mBinding.lifecycleOwner = this
        initView()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.removeListener(mNetworkStatusListener)
    }

    override fun onResume() {
        super.onResume()
        initData()

        // Logged on every resume, so coming back from a child page counts as another view.
        TrackerUtils.trackUserBehavior("foody_driver_profile", null, null, "view")
    }
}
