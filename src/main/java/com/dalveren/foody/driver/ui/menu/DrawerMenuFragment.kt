/*
 * Hosts the driver side drawer, handing view creation, clicks and show/hide to a DrawerPanel that
 * DrawerMenuFactory builds lazily for this fragment. The fragment holds view models for the driver
 * profile and status, check-in, and the order-history red dot. initData loads profile and status
 * when logged in and registers a drawer listener plus the panel on MainActivity. From then on,
 * each drawer opening while logged in starts observing driver status. A network listener refreshes
 * status whenever connectivity returns and is removed in onDestroy.
 */
package com.dalveren.foody.driver.ui.menu

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.drawer.DrawerPanel
import app.drawer2.DrawerMenuFactory
import app.drawer2.NoOpSuspender
import com.google.gson.JsonObject
import app.logging2.LogManager
import app.threading.HandlerDispatchers
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.consent.viewmodel.ConsentPreFetchManager
import com.dalveren.foody.driver.im.business.OrderHistoryRedDotViewModel
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.user.CheckInViewModel
import com.dalveren.foody.driver.user.UserViewModel
import kotlinx.coroutines.launch
import network.NetworkMonitor
import network.NetworkStatusListener

@Keep
class DrawerMenuFragment : Fragment(), View.OnClickListener {

    /**
     * This model is scoped to this fragment, unlike the two activity-scoped models below, so its
     * state ends with the fragment.
     */
    internal val userViewModel: UserViewModel by viewModels()

    internal val orderHistoryRedDotViewModel: OrderHistoryRedDotViewModel by activityViewModels()

    internal val checkInViewModel: CheckInViewModel by activityViewModels()

    /**
     * The panel is built on its first use, which may come from onCreateView, onClick or initData,
     * whichever runs first.
     */
    private val helper: DrawerPanel by lazy {
        DrawerMenuFactory.createMenuHelper(this)
    }

    /**
     * Profile and status loads are skipped when logged out, but the drawer listeners and the
     * consent login listener are registered regardless. If the host activity is not MainActivity,
     * no drawer listener is added.
     */
    internal fun initData() {
        if (LoginServiceHelper.isLoggedIn()) {
            userViewModel.loadDriverProfile()
            userViewModel.refreshDriverStatus()
        }
        (activity as? MainActivity)?.addDrawerListener(drawerOpenListener)
        (activity as? MainActivity)?.addDrawerListener(helper)
        ConsentPreFetchManager.registLoginListener()
    }

    private val drawerOpenListener = object : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            if (LoginServiceHelper.isLoggedIn()) {
                LogManager.logDebug(TAG) {"onDrawerOpened()"}
                userViewModel.observeDriverStatus()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkMonitor.removeListener(mNetworkStatusListener)
    }

    /**
     * The listener refreshes only on a reconnect; losing connectivity triggers nothing.
     */
    internal val mNetworkStatusListener = object : NetworkStatusListener {
        override fun onConnectivityChanged(connected: Boolean) {
            if (connected) {
                userViewModel.refreshDriverStatus()
            }
        }
    }

    /**
     * The driver-status dialog takes priority, and the suspended-account dialog appears only when
     * showDriverStatusDialog returns false.
     */
    internal fun onDisableCheckInTouched(){
        if (userViewModel.showDriverStatusDialog(activity))
            return
        userViewModel.showAccountSuspendedDialog()
    }

    override fun onResume() {
        super.onResume()
        lifecycleScope.launch(HandlerDispatchers.coroutineDispatcher()) {
            NoOpSuspender.doNothing()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        helper.onShown()
    }

    override fun onClick(v: View?) {
        helper.onClick(v)
    }

    /**
     * This returns the status bar height of the host activity, for use as the top inset.
     */
    internal fun getSafeAreaTopInset() : Int {
        return StatusBarHelper.getStatusBarHeight(activity)
    }

    @SuppressLint("LogNotTimber")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return helper.createView(this, inflater, container, savedInstanceState)
    }

    /**
     * A driver login hides the panel rather than rebuilding it.
     */
    fun onDriverLogin() {
        helper.onHidden()
    }

    /**
     * Calls that omit page type and section are tracked as the home page's side bar; target,
     * action and params pass through as given, null included.
     */
    fun report(
        pageType: String = "foody_driver_home",
        pageSection: String = "foody_driver_side_bar",
        target: String? = null,
        action: String? = null,
        params: JsonObject? = null
    ) {
        TrackerUtils.trackUserBehavior(
            pageType, pageSection, target, action, params
        )
    }

    companion object {
        private const val TAG = "DrawerMenuFragment"
    }
}
