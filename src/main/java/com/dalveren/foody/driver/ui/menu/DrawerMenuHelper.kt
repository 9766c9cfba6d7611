/*
 * Builds and drives the content view of the driver's side drawer: a header with avatar, name, tier
 * badge and vaccination tag, the check-in and auto-accept switches, and a menu list. createView
 * inflates the binding, and onShown must run next. onShown finds both switches, wires click
 * handling in initView, subscribes to the fragment's view models in initObserver and then asks the
 * fragment to load data. Taps go through throttled listeners to userViewModel or checkInViewModel,
 * and the results come back through LiveData observers that set switch states, spinners, toasts
 * and which menus show. Drawer open, close, slide and state callbacks are passed on to the tiering
 * menu list once it exists.
 */
package com.dalveren.foody.driver.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import appstate.AppContextHolder
import app.binding.DriverProfileBaseBinding2
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putBoolean
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.foody.driver.drawer.DrawerMenuListLayout
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat
import com.dalveren.foody.driver.ui.ImageLoadListener
import com.dalveren.foody.driver.ui.SwitchCompatCompoundListener
import com.dalveren.foody.driver.user.SppIssuesProcessor
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.VaccinationStatus
import com.dalveren.foody.driver.user.model.UserProfile
import com.dalveren.foody.driver.user.model.datamapping.AutoAcceptStatus
import com.dalveren.foody.driver.user.model.isCheckInEnabled
import com.dalveren.foody.driver.user.model.isRejectedStatus
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.foody.driver.widgets.tieringview.TieringDefaultRes
import app.drawer.DrawerPanel
import driver.detail.Driver
import driver.detail.DriverTierLevel
import driver.detail.isNonPositive
import imaging.ImageLoadOptions
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata.EventObserver
import app.logging2.LogManager
import network.NetworkMonitor
import prefs.Result2
import driver.profile.DriverProfileNavigator
import app.services.SpearServiceLoader
import app.drawer2.DrawerMenuFactory
import app.threading.HandlerDispatchers
import app.util3.ContextUtils
import app.util3.setThrottledClick
import app.util3.setThrottledClickListener
import app.util3.setThrottledTouchListener

/**
 * Acts as the DrawerPanel for a DrawerMenuFragment and takes every view model, lifecycle owner and
 * activity from that fragment, so it relies on the fragment having a view by the time onShown
 * runs.
 */
class DrawerMenuHelper(private val fragment: DrawerMenuFragment) : DrawerPanel {

    companion object {

        private const val TAG = "DrawerMenuHelper"
    }

    /**
     * Set only by createView, and every other method reads it, so createView has to run before
     * anything else.
     */
    private lateinit var binding: DriverProfileBaseBinding2
    /**
     * Both switches are looked up in onShown, before initView and initObserver first read them.
     */
    private lateinit var switchCheckIn: DisableBounceSwitchCompat
    private lateinit var switchAutoAccept: DisableBounceSwitchCompat
    /**
     * Null until initView finds an activity; every use goes through ?. so drawer callbacks before
     * then do nothing.
     */
    private var tieringEntrance: DrawerMenuListLayout? = null
    /**
     * Created only when the host activity is a MainActivity; otherwise error codes from
     * errorCodeData show no dialog.
     */
    private var sppIssuesProcessor: SppIssuesProcessor? = null
    private fun initView() {
        val activity = fragment.activity
        if (activity is MainActivity) sppIssuesProcessor = SppIssuesProcessor(activity)
        // Pads the top by the fragment's safe-area inset so the header clears the status bar, and
        // only when StatusBarHelper reports AVAILABLE.
        if (StatusBarHelper.AVAILABLE) {
            binding.root.setPadding(0, fragment.getSafeAreaTopInset(), 0, 0)
        }
        switchCheckIn.let {
            val checkInListener = SwitchCompatCompoundListener(switchCheckIn, onCheckedCall = {
                if (fragment.userViewModel.checkNetwork()) {
                    // The switch is read as the driver's current status: checked means working, so
                    // the tap checks out, and unchecked starts a check-in.
                    if (switchCheckIn.isChecked) {
                        fragment.userViewModel.checkOut()
                    } else {
                        val currentActivity = fragment.activity
                        // Check-in needs a MainActivity that is still alive; otherwise the tap is
                        // dropped here and its report is skipped as well.
                        if (currentActivity !is MainActivity || ContextUtils.isActivityGone(currentActivity)) {
                            return@SwitchCompatCompoundListener
                        }
                        fragment.checkInViewModel.startCheckIn(currentActivity, null)
                        CheckInActionLogReporter.reportCheckInClicked("1","processing")
                    }
                }
                val params = JsonObject().putBoolean("is_active", switchCheckIn.isChecked)
                fragment.report(
                    target = "working_status",
                    action = "click",
                    params = params
                )
            }, onDisableClick = {
                fragment.onDisableCheckInTouched()
            })
            // The same listener takes taps on the whole row and touches on the switch, each
            // throttled to one per 1000 ms, and is also set as the switch's listener for taps
            // while it is disabled.
            binding.flCheckIn.setThrottledClickListener(checkInListener, 1000L)
            switchCheckIn.clickListenerWhenDisabled = checkInListener
            switchCheckIn.setThrottledTouchListener(checkInListener, 1000L)
        }
        BadgeManager.instance.drawerAvatarBadge.liveData.observe(fragment.viewLifecycleOwner) {
            LogManager.logWarning("BadgeManager") { "drawerAvatarBadge badgeInfo:${it.count}" }
            // The badge shows for any count above zero, e.g. 3 shows it and 0 hides it.
            binding.avatarBadgeView.visibility = if (it.count > 0) View.VISIBLE else View.GONE
        }
        // Avatar and nickname taps are handed to the fragment as their listener, throttled.
        binding.ivAvatar.setThrottledClickListener(fragment)
        binding.tvNickname.setThrottledClickListener(fragment)
        // The auto-accept row shows only while the check-in switch is on; this sets it once, and
        // the listener below keeps it in step, including when observers change the switch in code.
        binding.flAutoAccept.visibility =
            if (switchCheckIn.isChecked) View.VISIBLE else View.GONE
        switchCheckIn.setOnCheckedChangeListener { _, isChecked ->
            binding.flAutoAccept.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        switchAutoAccept.let {
            val autoAcceptListener = SwitchCompatCompoundListener(switchAutoAccept, onCheckedCall = {
                if (fragment.userViewModel.checkNetwork()) {
                    // As with check-in, the state is the one before the tap: on turns to manual.
                    if (switchAutoAccept.isChecked) {
                        fragment.userViewModel.changeToManualTake()
                    } else {
                        fragment.userViewModel.changeToAutoTake()
                    }
                }
                val params = JsonObject().putBoolean("is_active", switchAutoAccept.isChecked)
                fragment.report(
                    target = "auto_accept_order_toggle",
                    action = "click",
                    params = params
                )
            })
            // Auto-accept gets no listener for taps while disabled, only the row click and switch
            // touch, each throttled to one per second.
            binding.flAutoAccept.setThrottledClickListener(autoAcceptListener, 1000L)
            switchAutoAccept.setThrottledTouchListener(autoAcceptListener, 1000L)
        }
        fragment.activity?.let {
            // The menu list is built only while an activity is present and is added under the
            // header; its tiering entry follows tieringEntranceVisibility, with null treated as
            // hidden.
            tieringEntrance = DrawerMenuFactory.instance.createMenuListLayout(
                it,
                fragment.viewLifecycleOwner,
                fragment.orderHistoryRedDotViewModel,
                fragment.userViewModel
            )
            binding.menuListContainer.addView(tieringEntrance)
            fragment.userViewModel.tieringEntranceVisibility.observe(fragment.viewLifecycleOwner) { isVisible ->
                tieringEntrance?.setTieringEntranceVisibility(isVisible == true)
            }
        }
    }

    private fun initObserver() {
        // A null profile is ignored, so the last avatar and name stay on screen.
        fragment.userViewModel.userProfileData.observe(fragment.viewLifecycleOwner) {
            if (it != null) {
                onUserProfileChanged(it)
            }
        }
        fragment.userViewModel.driverStatusData.observe(fragment.viewLifecycleOwner) { driverStatus ->
            onDriverStatusChanged(fragment, driverStatus)
        }
        fragment.userViewModel.autoAcceptStatus.observe(fragment.viewLifecycleOwner) {
            // DISABLED shows the switch on but locked, with the disabled note visible; ON is on
            // and usable; any other value is off and usable.
            switchAutoAccept.isChecked =
                (it == AutoAcceptStatus.ON || it == AutoAcceptStatus.DISABLED)
            switchAutoAccept.isEnabled = it != AutoAcceptStatus.DISABLED
            binding.autoAcceptContainer.isEnabled = it != AutoAcceptStatus.DISABLED
            binding.autoAcceptOrderDisabled.visibility =
                if (it != AutoAcceptStatus.DISABLED) View.GONE else View.VISIBLE
        }
        // Each loading flag drives the spinner of its own row.
        fragment.checkInViewModel.isLoadingLiveData.observe(fragment.viewLifecycleOwner) { status ->
            onCheckInRequestingChanged(status)
        }
        // pair.first is the message text and pair.second picks the success or error icon.
        fragment.checkInViewModel.taskStatusLiveData.observe(fragment.viewLifecycleOwner) { pair ->
            ToastUtil.showToast(
                AppContextHolder.getContext(),
                pair.first, 1,
                if (pair.second) ToastUtil.ToastIconType.SUCCESS else ToastUtil.ToastIconType.ERROR
            )
        }
        fragment.userViewModel.takeModeLoadingData.observe(fragment.viewLifecycleOwner) { status ->
            onAutoAcceptRequestingChanged(status)
        }
        fragment.userViewModel.toastMessageData.observe(fragment.viewLifecycleOwner, EventObserver {
            // Messages are shown only while the fragment is visible; ones arriving while it is
            // hidden are dropped here.
            if (fragment.isVisible) {
                ToastUtil.showToast(AppContextHolder.getContext(), it, 0)
            }
        })
        fragment.userViewModel.needsRefreshData.observe(fragment.viewLifecycleOwner) {
            if (it) {
                fragment.userViewModel.refreshDriverStatus()
            }
        }
        fragment.userViewModel.applyStatusErrorData.observe(fragment.viewLifecycleOwner) { slcNotFound ->
            LogManager.logWarning(TAG) { "showSlcVectorNotFoundDialog() >>> $slcNotFound" }
            // When the flag is true, UserManager records it and initActivity runs again with the
            // current activity, which may be null.
            if (slcNotFound) {
                UserManager.instance.markSlcNotFound()
                fragment.userViewModel.initActivity(fragment.activity)
            }
        }
        fragment.userViewModel.errorCodeData.observe(fragment.viewLifecycleOwner) { issueType ->
            sppIssuesProcessor?.showErrorDialog(issueType)
        }
        fragment.userViewModel.drawerMenuStatus.observe(fragment.viewLifecycleOwner) {
            // SHOW_ALL reveals the driver rows and shows the profile name; SHOW_PARTIAL hides them
            // and shows the phone number instead; any other value changes nothing.
            if (it === EnumDrawerMenuStatus.SHOW_ALL) {
                showAllMenu()
                // The profile is read on the API dispatcher and the name is set back on the main
                // dispatcher; the job belongs to the fragment's lifecycleScope and stops when that
                // scope is cancelled.
                fragment.lifecycleScope.launch(HandlerDispatchers.getApiDispatcher()) {
                    val name = UserManager.instance.getUserProfile().profile.name
                    withContext(HandlerDispatchers.getMainDispatcher()) {
                        binding.tvNickname.text = name
                    }
                }
            } else if (it === EnumDrawerMenuStatus.SHOW_PARTIAL) {
                LogManager.logDebug(TAG) {
                    "invoke drawerMenuStatus.observe show not all, phone" +
                            " = ${LoginRepository.instance.driverInfo.phone}"
                }
                hidePartialMenu()
                binding.tvNickname.text = LoginRepository.instance.driverInfo.phone
            }
        }
        // Registers the fragment's network listener with the shared monitor each time initObserver
        // runs.
        NetworkMonitor.instance.addListener(fragment.mNetworkStatusListener)

        fragment.userViewModel.driverTierLevelData.observe(fragment.viewLifecycleOwner) {
            // Anything other than a Success, or a Success whose data is null, hides the tier
            // block.
            val tier = (it as? Result2.Success<*>)?.data as DriverTierLevel?
            if (tier == null) {
                binding.clDriverTier.visibility = View.GONE
                return@observe
            }
            // When isNonPositive is true the block is hidden, and no click or icon is set.
            if (tier.level.isNonPositive()) {
                binding.clDriverTier.visibility = View.GONE
            } else {
                binding.clDriverTier.visibility = View.VISIBLE
                binding.clDriverTier.setThrottledClick {
                    SpearServiceLoader.getService(IReactService::class.java)
                        ?.openRNPage("@shopee-rn/main/MY_REWARDS")
                }
                // The placeholder index is level minus one, e.g. level 2 shows the active default
                // icon at index 1 while the real icon loads.
                tier.level.takeIf { it > 0 }?.let {
                    binding.ivTierIcon.setPlaceHolder(
                        TieringDefaultRes.instance.getResId(
                            TieringDefaultRes.STATE.Active,
                            it - 1
                        )
                    )
                }
                // achievedImage is appended directly to fileUploadUrl, with no separator added
                // between them.
                binding.ivTierIcon.loadUrl(
                    GlobalConfig.instance.fileUploadUrl + tier.achievedImage,
                    config = ImageLoadOptions(resizeOpts = EnumImageResizeOpts.THUMB_NAIL),
                    listener = ImageLoadListener(TAG)
                )
                binding.tvTierName.text = tier.name
            }
        }
    }

    private fun onUserProfileChanged(profile: UserProfile) {
        // 头像
        val userAvatar = profile.avatar
        // A null or blank avatar URL falls back to the bundled default avatar.
        if (!userAvatar.isNullOrBlank()) {
            val opt =
                ImageLoadOptions(resizeOpts = EnumImageResizeOpts.THUMB_NAIL)
            binding.ivAvatar.loadUrl(userAvatar, opt, listener = ImageLoadListener(TAG))
        } else {
            binding.ivAvatar.loadResId(R.drawable.ic_default_dri_avatar)
        }
        LogManager.logDebug(TAG) {
            "invoke profile update, DrawerMenuStatus = ${DrawerMenuStatus.instance.statusLiveData.value}" +
                    ",name = ${profile.name}" +
                    ",phone = ${LoginRepository.instance.driverInfo.phone}"
        }

        // Same rule as the drawerMenuStatus observer, name in full mode and phone otherwise, so a
        // profile update never replaces the phone shown in partial mode.
        val nn = if (DrawerMenuStatus.instance.isShowAll()) {
            profile.name
        } else {
            LoginRepository.instance.driverInfo.phone
        }
        binding.tvNickname.text = nn
        initVaccinateStatus(profile.vaccinationStatus)
    }


    /**
     *
     * 仅显示对应疫苗接种状态
     */
    private fun initVaccinateStatus(status: Int?) {
        LogManager.logDebug(TAG) {
            "initVaccinateStatus() >>> vaccinateStatus is : ${status}"
        }
        // The fragment supplies the resources for the strings, drawables and colors below.
        val context = fragment

        //接种详情,直接显示疫苗接种完成。不显示具体针数
        if (status == VaccinationStatus.INJECT_FIRST.covidStatus ||
            status == VaccinationStatus.INJECT_SECOND.covidStatus ||
            status == VaccinationStatus.INJECT_THIRD.covidStatus ||
            status == VaccinationStatus.CURED.covidStatus
        ) {
            // Any injected or cured status shows the tag with the text and style it already has;
            // only INJECT_NONE sets them here.
            binding.tvVaccinateStatus.visibility = View.VISIBLE
        } else {
            if (status == VaccinationStatus.INJECT_NONE.covidStatus) {
                binding.tvVaccinateStatus.text = context.resources.getString(R.string.un_vaccinated)
                binding.tvVaccinateStatus.background =
                    context.resources.getDrawable(R.drawable.bg_unvaccinate)
                binding.tvVaccinateStatus.setTextColor(context.resources.getColor(R.color.un_vaccinate))
                binding.tvVaccinateStatus.visibility = View.VISIBLE
            } else {
                // 不显示接种状态
                if (status == VaccinationStatus.DEFAULT.covidStatus || status == null) {
                    // A status matching none of the listed values leaves the tag as it was.
                    binding.tvVaccinateStatus.visibility = View.GONE
                }
            }
        }
    }

    private fun onDriverStatusChanged(fragment: DrawerMenuFragment, driverStatus: Driver) {
        LogManager.logWarning(TAG) { "driver.status Observe:\n${driverStatus}" }
        switchCheckIn.isEnabled = driverStatus.isCheckInEnabled()
        // A disabled switch always shows off, and an enabled one is on only when isRejectedStatus
        // holds. Setting isChecked also fires the listener from initView, which shows or hides the
        // auto-accept row.
        switchCheckIn.isChecked = switchCheckIn.isEnabled && driverStatus.isRejectedStatus()
    }

    private fun onCheckInRequestingChanged(status: Boolean) {
        LogManager.logWarning(TAG) { "driver.status loading Observe[$status]" }
        binding.loadableCheckIn.setLoading(status)
    }

    private fun onAutoAcceptRequestingChanged(status: Boolean) {
        LogManager.logWarning(TAG) { "driver.status loading Observe[$status]" }
        binding.loadableAutoAccept.setLoading(status)
    }


    /**
     * Restores the check-in row, shows auto-accept only if checked in, and passes true to the menu
     * list.
     */
    private fun showAllMenu() {
        binding.flCheckIn.visibility = View.VISIBLE
        binding.flAutoAccept.visibility =
            if (switchCheckIn.isChecked) View.VISIBLE else View.GONE
        tieringEntrance?.setPartialMenuShown(true)
    }

    /**
     * Hides both switch rows and passes false to the menu list.
     */
    private fun hidePartialMenu() {
        binding.flCheckIn.visibility = View.GONE
        binding.flAutoAccept.visibility = View.GONE
        tieringEntrance?.setPartialMenuShown(false)
    }

    override fun createView(
        lifecycleOwner: LifecycleOwner,
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container; the caller adds the returned root itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.drawer_content, container, false
        )
        // Lets the layout's bindings observe LiveData under the given owner.
        binding.setLifecycleOwner(lifecycleOwner)
        return binding.root
    }

    override fun onShown() {
        // Both rows use the same switch id; searching inside each row's own container picks that
        // row's switch.
        switchCheckIn = binding.loadableCheckIn.findViewById(R.id.switch_check_in)
        switchAutoAccept = binding.loadableAutoAccept.findViewById(R.id.switch_check_in)
        // Views are wired before observers register, and data is requested only after both.
        initView()
        initObserver()
        fragment.initData()
    }


    /**
     * Each drawer callback runs the default handling first, then forwards to the menu list if it
     * exists.
     */
    override fun onDrawerClosed(drawerView: View) {
        super.onDrawerClosed(drawerView)
        tieringEntrance?.onDrawerClosed(drawerView)
    }

    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        tieringEntrance?.onDrawerOpened(drawerView)
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        super.onDrawerSlide(drawerView, slideOffset)
        tieringEntrance?.onDrawerSlide(drawerView, slideOffset)
    }

    override fun onDrawerStateChanged(newState: Int) {
        super.onDrawerStateChanged(newState)
        tieringEntrance?.onDrawerStateChanged(newState)
    }

    override fun onClick(v: View?) {
        // Only the avatar and nickname are handled; in partial mode they do nothing, otherwise the
        // profile page opens and the tap is reported.
        val shouldProcessClick = (v == binding.ivAvatar) || (v == binding.tvNickname)
        if (shouldProcessClick) {
            if (DrawerMenuStatus.instance.isShowPartial()) {
                return
            }
            // profile page
            DriverProfileNavigator.instance.openProfilePage()
            fragment.report(
                target = "profile_picture",
                action = "click"
            )
        }
    }

    /**
     * Nothing is released or reset when the drawer is hidden.
     */
    override fun onHidden() {}
}
