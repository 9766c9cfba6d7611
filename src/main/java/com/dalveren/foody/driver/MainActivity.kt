package com.dalveren.foody.driver

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import appstate.AppContextHolder
import checkin.SameDayTaskHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.bridge.Promise
import com.facebook.react.modules.core.PermissionListener
import com.dalveren.android.foody.kit.common.lazyInit
import com.dalveren.android.foody.kit.ui.DisplayHelper
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.apm.base.gson.append
import com.dalveren.foody.driver.announcement.AnnouncementManager
import com.dalveren.foody.driver.apm.memo.MemoSampleTask
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.event.EventBroadcast.subscribeEvent
import com.dalveren.foody.driver.global.globalcheck.gps.GPSEnableDetector
import com.dalveren.foody.driver.global.init.tasks.NotificationPermissionCheckTask
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.business.OrderHistoryRedDotViewModel
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.notiservice.notify.NotificationClickHandler
import com.dalveren.foody.driver.notiservice.notify.click.CombinedClickHandler
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.tracker.actionlog.checkin.CheckInActionLogReporter
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.foody.driver.ui.DrawerGestureConflictHelper
import com.dalveren.foody.driver.ui.menu.DrawerMenuFragment
import com.dalveren.foody.driver.user.CheckInViewModel
import com.dalveren.foody.driver.user.UserManager
import com.dalveren.foody.driver.user.model.isRejectedStatus
import com.dalveren.foody.driver.user.model.isSuspendStatus
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData
import app.drawer2.DrawerMainActivityHelper
import app.json4.IntentFactory
import driver.profile.CheckInInterceptor
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.locale.ContextHookRegistry
import locationpermission.LocationPermissionHelper
import app.logging2.LogManager
import permission.PermissionDispatcher
import prefs.Result2
import runtimepermission.PermissionDialog
import runtimepermission.PermissionUtils
import app.services.SpearServiceLoader
import app.startup.InitManager
import app.threading.HandlerDispatchers

@Route(path = "/driver/home")
class MainActivity : FoodyBaseReactActivity(), PermissionUtils.PermissionCallbacks,
        PermissionUtils.RationaleCallbacks, CheckInInterceptor {

    companion object {
        private const val TAG = "MainActivity"
    }

    private var drawerMenuFragment: DrawerMenuFragment? = null

    private var mPermissionListener: PermissionListener? = null

    private val orderHistoryRedDotViewModel: OrderHistoryRedDotViewModel by viewModels()

    private val checkInViewModel: CheckInViewModel by viewModels()

    private fun checkLoginState() {
        if (LoginServiceHelper.isLoggedIn()) {
            drawerMenuFragment?.onDriverLogin()
            DrawerMainActivityHelper.bindMainActivity(this)
        } else if (!LoginServiceHelper.isLoggedIn() && SplashActivity.hadShownSplash) {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun checkTmsDebugIntent(intent: Intent?) {
        if (AppContextHolder.isDebugEnabled) {
            // A null intent is ignored.
            val realIntent = intent ?: return

            SpearServiceLoader.getService(IDriverDebugOnly::class.java)?.startTMSDebugView(this@MainActivity, realIntent)
        }
    }

    internal fun closeDrawer() {
        /**
         * 检查抽屉是否打开
         */
        if (drawer_layout.isDrawerOpen(drawer)) {
            drawer_layout.closeDrawer(drawer)
        }
    }

    private fun initDrawer() {
        // 抽屉宽度为屏幕宽度的 2/3
        drawer.layoutParams.width = DisplayHelper.getScreenWidth(this) * 2 / 3
        // This listener only reports the impression. The one on drawer_layout below rebinds the
        // helper on every open.
        addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                reportSideBarImpression()
            }
        })
        drawer_layout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerOpened(drawerView: View) {
                DrawerMainActivityHelper.bindMainActivity(this@MainActivity)
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // The cast is nullable, so a missing fragment leaves drawerMenuFragment null, and the
        // later calls on it are skipped.
        drawerMenuFragment = supportFragmentManager.findFragmentById(R.id.drawer) as DrawerMenuFragment?
    }

    private fun initObserver() {
        UserManager.selfieResult().observe(this) {
            if (it is Result2.Success) {
                // When a selfie is required, the drawer is closed.
                if (it.data.needSelfie()) {
                    closeDrawer()
                }
            }
        }

        checkInViewModel.checkInResultLiveData.observe(this) {
            LogManager.w(TAG) { "checkInResult $it" }
            SameDayTaskHelper.handleCheckInSuccess(this, it)
        }
    }

    /**
     * is launched from notification center
     */
    private fun notifyIfFromNotification() {
        if (NotificationClickHandler.launchFromNotification(intent)) {
            LogManager.w(TAG) { "on notification clicked." }
            NotificationClickHandler.onNotificationClick(intent)
        }
    }

    internal fun openDrawer() {
        if (!drawer_layout.isDrawerOpen(drawer)) {
            drawer_layout.openDrawer(drawer)
        }
    }

    /**
     * 用新的 intent 替换当前 intent,
     * 新 intent 没有 uri 时沿用旧 intent 的 uri
     */
    private fun resetIntent(newIntent: Intent?) {
        if (newIntent == null) {
            return
        }

        // 新 intent 的 uri 不存在时复制旧的
        if (newIntent.data == null && intent.data != null) {
            newIntent.data = intent.data
            LogManager.w(TAG) { "find uri from old intent. uri = ${intent.data}" }
        }

        intent = newIntent
    }

    private fun resolveConflictBetweenDrawerAndSystemGesture() {
        // systemGestureExclusionRects exists only from API 29 (Q), so older versions skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }

        // Excluding this rect lets edge swipes in that area reach the drawer instead of the system
        // back gesture.
        window.decorView.systemGestureExclusionRects = listOf(DrawerGestureConflictHelper.makeLeftCenterSystemGestureExclusionRect())
    }

    override fun attachBaseContext(base: Context?) {
        // With a registered hook the base context is wrapped before it is attached. Otherwise it
        // is passed through unchanged.
        val hook = ContextHookRegistry.hook
        if (hook != null) {
            super.attachBaseContext(hook.wrapContext(base))
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun beforeMainBundleLoaded() {
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
        // This runs before the React bundle loads, so login state is checked before the home
        // module renders.
        InitManager.onMainActivityCreate()

        checkLoginState()
    }

    override fun getParam(): ReactActivityData {
        // A parse failure is logged and treated as no parameters, so the screen still opens with
        // the default props.
        val paramFromIntent: ReactActivityData? = try {
            IntentFactory.fromIntent(intent, ReactActivityData::class.java)
        } catch (throwable: Throwable) {
            LogManager.i(TAG) { "getParam() >>> paramFromIntent failed with: ${throwable.message}" }
            null
        }
        // The module name is always fixed. Only propsString and enterType are taken from the
        // intent.
        val builder = ReactActivityData.Builder().moduleName("@shopee-rn/main/HOME")
        paramFromIntent?.let {
            builder.propsString(it.propsString)
            builder.enterType(it.enterType)
        }
        return builder.build()
    }

    override fun interceptCheckIn(slidingBarPromise: Promise) {
        checkInViewModel.startCheckIn(this, slidingBarPromise)
        CheckInActionLogReporter.reportCheckInClicked("2", "processing")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Order matters here. Check-in pre-task results are consumed first, then same-day task
        // results, and only anything left reaches super.
        if (checkInViewModel.isPreTaskRequest(requestCode, resultCode, data)) {
            checkInViewModel.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (SameDayTaskHelper.handleActivityResult(
                this,
                requestCode,
                resultCode,
                data
            )
        ) {
            LogManager.w(TAG) { "onActivityResult for checkInAfter $requestCode $resultCode" }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is already
        // closed.
        if (drawer_layout.isDrawerOpen(drawer)) {
            drawer_layout.closeDrawer(drawer)
        } else {
            invokeDefaultOnBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogManager.w(TAG) { "MainActivity >> onCreate()" }
        initDrawer()
        // 接收事件来打开或关闭抽屉
        subscribeEvent<Boolean>("K_DRAWER_EVENT") {
            if (it) {
                openDrawer()
            } else {
                closeDrawer()
            }
        }

        dispatchUri()
        checkTmsDebugIntent(intent)
        notifyIfFromNotification()
        if (MemoSampleTask.taskEnable) {
            // Because the task is lazy, it is never created unless sampling is enabled.
            lifecycle.addObserver(mMemoSampleTask)
        }
        resolveConflictBetweenDrawerAndSystemGesture()

        initObserver()
        AnnouncementManager.attachActivity(this)
        NotificationPermissionCheckTask.init(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogManager.w(TAG) { "MainActivity >> onNewIntent()" }
        checkTmsDebugIntent(intent)
        // Replace the intent before dispatchUri and notifyIfFromNotification, because both read
        // the activity's intent rather than the argument. checkTmsDebugIntent runs first and gets
        // the raw argument, which may be null.
        resetIntent(intent)
        closeDrawer()
        checkLoginState()
        dispatchUri()
        notifyIfFromNotification()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only the first permanently denied permission shows a dialog, and then the loop stops, so
        // at most one settings prompt appears per result. An empty list shows nothing.
        perms.forEach {
            if (PermissionUtils.isPermanentlyDenied(this, it)) {
                DialogManager.showAppPermissionsRequestDialog(
                        this@MainActivity,
                        {
                            // go to app settings.
                            LocationPermissionHelper.openAppSettings(this)
                        },
                        {
                        }
                )

                return
            }
        }
    }

    override fun onRationaleAccepted(requestCode: Int) {

    }

    override fun onRationaleDenied(requestCode: Int) {
        // A refused rationale still answers the waiting listener, with null arrays, so the caller
        // is not left without a result.
        mPermissionListener?.onRequestPermissionsResult(requestCode, null, null)
        mPermissionListener = null
    }

    override fun onRender() {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The listener is single-use: it is cleared after each result. A later requestPermissions
        // call replaces any listener still waiting.
        mPermissionListener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mPermissionListener = null
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

        PermissionDispatcher.dispatch(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The hook is told about this activity on every resume, not only at creation.
        ContextHookRegistry.hook?.onAttach(this)

        // onDrawerOpened does not fire again when returning to a screen whose drawer is already
        // open, so the impression is reported here as well.
        if (drawer_layout.isDrawerOpen(drawer)) {
            reportSideBarImpression()
        }
        // report page view event
        val driver = UserManager.currentDriver()
        val extra = JsonObject().append("is_off_work", driver.isRejectedStatus()).append("is_suspended_cannot_check_in", driver.isSuspendStatus())
        TrackerUtils.trackUserBehavior("foody_driver_home", operation = "view", data = extra)
        GPSEnableDetector.invokeCheck()

        getSlcService().clearPendingTasks()
    }

    override fun provideContentView(): Int {
        return R.layout.activity_main
    }

    override fun provideReactContainer(): FrameLayout {
        return react_container
    }

    override fun requestPermissions(permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?) {
        mPermissionListener = listener
        // A null array shows no dialog, but the listener is kept until the next result or
        // rationale denial.
        if (permissions != null) {
            // The dialog is always built and shown on the main dispatcher, whatever thread calls
            // this.
            GlobalScope.launch(HandlerDispatchers.main) {
                PermissionUtils.showPermissionDialog(PermissionDialog.PermissionDialogBuilder(this@MainActivity, requestCode, *permissions)
                        .message(R.string.app_reminder_secondary_msg)
                        .positiveButton(R.string.next)
                        .negativeButton(R.string.cancel_uppercase)
                        .build()

                )
            }
        }
    }

    private val mMemoSampleTask: MemoSampleTask by lazyInit {
        MemoSampleTask()
    }

    private fun dispatchUri() {
        CombinedClickHandler().handle(this, intent)
    }

    private fun reportSideBarImpression() {
        TrackerUtils.trackUserBehavior("foody_driver_home", "foody_driver_side_bar", operation = "impression")
    }

    fun addDrawerListener(listener: DrawerLayout.DrawerListener) {
        drawer_layout.addDrawerListener(listener)
    }

}
