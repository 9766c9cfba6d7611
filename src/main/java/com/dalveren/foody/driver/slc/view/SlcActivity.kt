/*
 * Runs a camera face check for a task read from the launching intent. Once the view model reports
 * the check is enabled, it wires up the camera view and the observers; otherwise it asks for the
 * camera and extra permissions. Every check outcome reaches one observer. That observer either
 * starts a vector check, opens a React Native error page through ResultDispatcher, or finishes
 * with a result intent. The error page's reply comes back in onActivityResult as an action code
 * that closes, retries or finishes the screen. mSlcTask is filled in onCreate and read by every
 * path that builds a result or page parameters. The forever observers are detached in onDestroy.
 */
package com.dalveren.foody.driver.slc.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Size
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import appstate.AppContextHolder
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.otaliastudios.cameraview.controls.Audio
import com.dalveren.android.base.common.safelyToInt
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.gson.getInt
import com.dalveren.apm.base.gson.getString
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.foody.camera.impl.ResolutionSelector
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.foody.driver.slc.SlcUtils
import com.dalveren.foody.driver.slc.getSlcService
import com.dalveren.foody.driver.slc.model.PageStage
import com.dalveren.foody.driver.slc.pendingtasks.SlcCountDownManager
import com.dalveren.foody.driver.slc.viewmodel.SlcViewModel
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.widgets.CommonDialog
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.slc.events.FaceConfigHolder
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import app.binding.SlcCameraBindingBase
import com.google.gson.JsonObject
import locationpermission.LocationPermissionHelper
import app.logging2.LogManager
import permission.PermissionConfig
import app.services.SpearServiceLoader
import slc.RNErrorPageParameters
import slc.FaceCheckingState
import slc.FaceCheckingState.SlcResult
import slc.SlcTask

@Route(path = "/driver/slc/slc_checking")
class SlcActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    companion object {
        private const val TAG = "SlcActivity"

        /**
         * Request code for this screen's permission request; both EasyPermissions callbacks ignore
         * results carrying any other code.
         */
        private const val PERMISSION_CODE: Int = 456

        /**
         * The camera permission followed by PermissionConfig.extraPermissions; the same array is
         * used to make the request and to judge the denied and granted lists.
         */
        val permission = listOf(Manifest.permission.CAMERA, *PermissionConfig.extraPermissions)
            .toTypedArray()
    }

    /**
     * An inner class instance, so it can read mSlcTask and call returnResult on this activity.
     */
    private val mResultDispatcher = ResultDispatcher()
    private lateinit var mBinding: SlcCameraBindingBase
    private val mViewModel: SlcViewModel by viewModels()
    private var permissionDialog: CommonDialog? = null
    /**
     * Kept so observeCountDown and onDestroy can detach the same observer, since it is attached
     * with observeForever and is not bound to the lifecycle.
     */
    private var mCountDownLiveData: LiveData<SlcCountDownManager.CountDownEvent>? = null
    /**
     * Starts with default values; onCreate overwrites triggerType, order id, task id and
     * expireTime before anything reads them.
     */
    private var mSlcTask: SlcTask = SlcTask()

    /**
     * Held in a field so the exact instance passed to observeForever can later be removed.
     */
    private val mCountDownObserver = Observer<SlcCountDownManager.CountDownEvent> {
        mViewModel.onCountDownEvent(it)
    }

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Called only when isSlcEnabled emits true, after initView.
     */
    private fun initObserver() {
        // A true value shows the loading dialog and closes the camera; a false value only hides
        // the dialog.
        mViewModel.faceFound.observe(this) {
            showLoadingOrNot(it)

            // 检测到人脸后暂停摄像头预览
            if (it) {
                // A failure to close the camera is logged and swallowed, so it cannot crash the
                // observer.
                runCatching {
                    mBinding.cameraContainer.close()
                }.onFailure { t ->
                    LogManager.logWarning("SlcActivity") { "pause camera preview failed, $t" }
                }
            }
        }

        observeCountDown()

        observerSlcResult()
    }

    private fun initView() {
        mBinding.startButton.setOnClickListener {
            SlcUtils.trackStartClick()
            // The ResultDispatcher retry action (code 2) makes this same call.
            mViewModel.startSlc(mSlcTask.triggerType, mBinding.cameraContainer)
        }
        mBinding.icon.setOnClickListener {
            SlcUtils.trackCloseClick()
            // Result 2 is also what back press, both permission dialog buttons and RN action 1
            // return.
            returnResult(2)
        }
        val cameraView = mBinding.cameraContainer
        // Binding the camera view to this lifecycle lets it open and close with the activity.
        cameraView.setLifecycleOwner(this)
        cameraView.audio = Audio.OFF
        // Converts the offered sizes to android.util.Size and asks ResolutionSelector to order
        // them by preference against 480 and 640, then converts them back. If the selector returns
        // null, the camera's own list is used unchanged.
        cameraView.setPreviewStreamSize { sizes ->
            val inputSize = sizes.map { size -> Size(size.width, size.height) }
            var result = ResolutionSelector.instance
                .sortSizeByPrefer(inputSize, 480, 640)
                ?.map { size -> com.otaliastudios.cameraview.size.Size(size.width, size.height) }
                ?: sizes
            LogManager.logDebug(TAG) { "setPreviewStreamSize() >>> ${result}" }
            result
        }
    }

    private fun observeCountDown() {
        // Detaches any earlier subscription before a new one is made, so repeated calls never add
        // a second observer.
        mCountDownLiveData?.removeObserver(mCountDownObserver)

        // Either `?: return` leaves the function before observeCountDown runs when the task id or
        // expire time is null, so no new subscription is made. onCreate sets expireTime to -1
        // rather than null, so in practice only a missing K_TASK_ID triggers this.
        mCountDownLiveData = SlcCountDownManager.instance.observeCountDown(
            triggerType = mSlcTask.triggerType,
            taskId = mSlcTask.slcTaskId ?: return,
            expiredTimeStamp = mSlcTask.expireTime ?: return,
        )?.apply {
            // observeForever delivers events even while the activity is stopped, which is why
            // onDestroy must remove it.
            observeForever(mCountDownObserver)
        }
    }

    /**
     * 申请权限
     */
    private fun requestPermission() {
        // EasyPermissions shows the rationale and then the system prompt; the outcome comes back
        // through onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(this, PERMISSION_CODE, *permission)
                .setRationale(R.string.app_reminder_secondary_msg)
                .setPositiveButtonText(R.string.next)
                .setNegativeButtonText(R.string.cancel_uppercase)
                .build()
        )
    }

    private fun observerSlcResult() {
        // A forever observer still receives results while the error page is on top and this
        // activity is stopped. onDestroy removes it.
        mViewModel.stageResult.observeForever(mSlcResultObserver)
    }

    /**
     * Maps each state to an error page code: SlcFailed 1, SlcFailedExceedLimited 2 (with appeal
     * photo), VectorCompareNotMatch 3, VectorCompareError 4, VectorComparedExceedMaxCounts 5 and
     * SlcTimeOut 6. Passes go on to the vector check or finish the screen; any other state is
     * ignored.
     */
    private val mSlcResultObserver = Observer<FaceCheckingState> {
        when {
            it is SlcResult.SlcFailed -> {
                mResultDispatcher.openSlcErrorPage(
                    errorCode = 1,
                    slcFailedReason = it.slcFailedReason,
                )
                LogManager.logWarning(TAG) { "Slc Failed" }
            }
            it is SlcResult.SlcFailedExceedLimited -> {
                LogManager.logWarning(TAG) { "Slc Failed Exceed Limited" }
                mResultDispatcher.openSlcErrorPage(
                    errorCode = 2,
                    appealPhotoId = it.alignedImageId,
                    appealPhotoPath = it.alignedImagePath,
                    slcFailedReason = it.slcFailedReason,
                )
            }
            it is SlcResult.SlcPassed -> {
                // Does not finish the screen. The vector check's outcome returns through this same
                // observer as one of the Vector states.
                mViewModel.startVectorCheck(mSlcTask, it.data)
            }
            it is SlcResult.VectorComparePassed -> {
                LogManager.logWarning(TAG) { "Vector passed" }
                // The pending task is removed only here and on VectorComparedExceedMaxCounts; the
                // other failures keep it for a retry.
                mViewModel.removePendingSlcTask(mSlcTask.slcTaskId)
                returnResult(1, it.vectorId)
            }
            it is SlcResult.VectorComparedExceedMaxCounts -> {
                LogManager.logWarning(TAG) { "Vector exceed maxCounts" }
                mResultDispatcher.openSlcErrorPage(5, blockUntil = it.blockUntil)
                mViewModel.removePendingSlcTask(mSlcTask.slcTaskId)
            }
            it is SlcResult.VectorCompareError -> {
                LogManager.logWarning(TAG) { "Vector system error" }
                mResultDispatcher.openSlcErrorPage(4)
            }
            it is SlcResult.VectorCompareNotMatch -> {
                LogManager.logWarning(TAG) { "Vector not matched" }
                mResultDispatcher.openSlcErrorPage(
                    errorCode = 3,
                    vectorRemainingRetryCounts = it.vectorRemainingRetryCounts
                )
            }
            it is SlcResult.SlcTimeOut -> {
                LogManager.logWarning(TAG) { "slc timeout" }
                // FLAG_ACTIVITY_CLEAR_TOP is passed to the router intent. The retry count for this
                // trigger type is reset to 0 and the check is stopped.
                mResultDispatcher.openSlcErrorPage(6, flag = Intent.FLAG_ACTIVITY_CLEAR_TOP)
                FaceConfigHolder.instance.retryCounts[mSlcTask.triggerType] = 0
                mViewModel.stopSlc()
            }
        }
    }

    /**
     * 返回结果
     */
    private fun returnResult(slcResult: Int, vectorId: String? = null, appealId: String? = null) {
        // Result codes used by callers are 1 (vector passed), 2 (closed, back, appeal or
        // permission), 3 (RN action 4) and 4 (logout).
        LogManager.logWarning(TAG) { "returnResult() >>> $slcResult, $vectorId, $appealId" }

        val intent = Intent().run {
            putExtra("K_SLC_RESULT", slcResult)
            // Blank or null ids are left out, so the caller sees the extra as absent rather than
            // empty.
            if (!vectorId.isNullOrBlank()) {
                putExtra("VECTOR_COMPARE_ID", vectorId)
            }
            if (!appealId.isNullOrBlank()) {
                putExtra("APPEAL_ID", appealId)
            }
            // Written as a string, the same form onCreate reads K_TRIGGER_TYPE in, so the caller
            // can pass it straight back.
            putExtra("K_TRIGGER_TYPE", mSlcTask.triggerType.toString())
            // Written as a Long. When the launching intent lacked the value, this is the -1
            // default set in onCreate.
            mSlcTask.expireTime?.let {
                putExtra("K_MAX_EXPIRE_TIME", it)
            }
            mSlcTask.slcTaskId?.let { taskId ->
                putExtra("K_TASK_ID", taskId)
            }
            return@run this
        }

        setResult(Activity.RESULT_OK, intent)
        finish()
        // The success toast shows only for result 1 with trigger type 2, for example a passed
        // vector check started with K_TRIGGER_TYPE "2".
        if (slcResult == 1 && mSlcTask.triggerType == 2) {
            ToastUtil.instance.showToast(
                this,
                getString(R.string.slc_success_toast),
                0,
                ToastUtil.ToastIconType.SUCCESS
            )
        }
    }

    /**
     * 显示或者不显示 加载对话框
     */
    private fun showLoadingOrNot(loading: Boolean) {
        // Skips all dialog work once the activity is going away, so no dialog is shown on a window
        // that is being torn down.
        if (isFinishing || isDestroyed) {
            return
        }
        if (loading) {
            // 显示Loading
            if (mLoadingDialog == null) {
                // Built lazily on the first loading state and then reused for every later show and
                // dismiss.
                mLoadingDialog = LoadingDialog(this).apply {
                    setDialogType(LoadingDialog.LoadingDialogType.LOADING_TITLE_MESSAGE)
                    setTitleText(Utils.getResString(R.string.slc_verification_in_progress_title))
                    setContentText(Utils.getResString(R.string.slc_verification_in_progress_content))
                    setDimRatio(0.4f)
                }
            }

            mLoadingDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
        } else {
            mLoadingDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
        }
    }

    private fun showPermissionDialog() {
        // Returns early while a dialog is already showing, so repeated denials never stack
        // dialogs.
        permissionDialog?.let {
            if (it.isShowing) {
                return
            }
        }
        permissionDialog = CommonDialog.Builder.TitleMessageBuilder()
            .withTitle(Utils.getResString(R.string.camera_permission_title))
            .withMessage(Utils.getResString(R.string.camera_permission_content))
            .withPositiveBtn(Utils.getResString(R.string.allow_uppercase),
                { dialog, _ ->
                    LogManager.logWarning(TAG) { "showPermissionDialog->allow click,jump setting page" }
                    // dismissIfClick is false on both buttons, so each handler dismisses its own
                    // dialog. Both handlers then finish with result 2, and this one first opens
                    // the app settings.
                    LocationPermissionHelper.openAppSettings(this)
                    dialog.dismiss()
                    returnResult(2)
                }, dismissIfClick = false)
            .withNegativeBtn(Utils.getResString(R.string.close_uppercase),
                { dialog, _ ->
                    LogManager.logWarning(TAG) { "showPermissionDialog->close click" }
                    dialog.dismiss()
                    returnResult(2)
                }, dismissIfClick = false).show2(this)
    }

    inner class ResultDispatcher {
        fun handleRnAction(action: JsonObject) {
            LogManager.logWarning(TAG) { "onRNActionReceived() >>> $action" }

            // A missing actionCode reads as 0, which matches no branch, so the action is only
            // logged.
            when (action.getInt("actionCode", 0)) {
                // 关闭 SLC 检测页面
                1 -> {
                    returnResult(2)
                }
                // 重试 SLC 验证流程
                2 -> {
                    mViewModel.startSlc(
                        mSlcTask.triggerType,
                        mBinding.cameraContainer
                    )
                }
                // 申诉成功
                3 -> {
                    val appealId = action.getString("appealId")
                    // finish() inside returnResult does not stop this block, so the retry count
                    // reset below still runs after the result is set.
                    returnResult(2, appealId = appealId)
                    // 申诉成功，重置可尝试次数
                    FaceConfigHolder.instance.retryCounts[mSlcTask.triggerType] = 0
                    LogManager.logWarning(TAG) { "onRNActionReceived() >>> reset slc trying counts, ${FaceConfigHolder.instance.retryCounts}" }
                }
                4 -> {
                    // RN action 4 is mapped to result 3.
                    returnResult(3)
                }
                // 退出登录
                5 -> {
                    // The result is set before logout is requested.
                    returnResult(4)
                    LoginServiceHelper.logout()
                }

            }
        }

        /**
         * Trigger type and task id always come from mSlcTask; every other field comes from the
         * caller and defaults to null.
         */
        fun openSlcErrorPage(
            errorCode: Int,
            appealPhotoId: String? = null,
            appealPhotoPath: String? = null,
            slcFailedReason: Int? = null,
            vectorRemainingRetryCounts: Int? = null,
            blockUntil: String? = null,
            flag: Int? = null,
        ) {
            val data = RNErrorPageParameters(
                errorCode = errorCode,
                appealPhotoId = appealPhotoId,
                appealPhotoPath = appealPhotoPath,
                appealTriggerType = mSlcTask.triggerType,
                slcFailedReason = slcFailedReason,
                vectorRemainingRetryCounts = vectorRemainingRetryCounts,
                blockUntil = blockUntil,
                slcTaskId = mSlcTask.slcTaskId
            ).toJsonObj()

            LogManager.logWarning(TAG) { "openRnPageBySlcErrors() >>> data: ${data.toJson()}" }

            val navParameter = JsonObject().apply {
                addProperty("moduleName", "@shopee-rn/main/SLC_ERROR")
                // The parameters are nested as a JSON string, not an object, under propsString.
                addProperty("propsString", data.toString())
            }

            val service = navParameter.run {
                // Returns silently when the React service or its container cannot be found, so no
                // page opens and the screen stays as it is.
                SpearServiceLoader.getService(IReactService::class.java)?.getRNContainer("@shopee-rn/main/SLC_ERROR")
            } ?: return
            SpearServiceLoader.getService(IRouterService::class.java)?.build(service)?.run {
                putString("PUSH_DATA_KEY", navParameter.toString())?.also { routerIntent ->
                    if (flag != null) {
                        routerIntent.addFlags(flag)
                    }
                    // Launched for result with request code 0; the page's reply is read in
                    // onActivityResult.
                    routerIntent.startForResult(this@SlcActivity, 0)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The locale is refreshed before the layout is inflated, so the strings it loads use the
        // chosen language.
        LanguageManager.instance.refreshLocale(AppContextHolder.get())
        try {
            // A missing layout resource is logged and the activity finishes, leaving mBinding
            // uninitialized; onDestroy checks for this.
            mBinding = DataBindingUtil.setContentView(this, R.layout.activity_slc)
        } catch (e: Resources.NotFoundException) {
            AOPHelper.logException(e)
            AOPHelper.safelyFinishActivity(this)
            return
        }

        mBinding.lifecycleOwner = this

        mBinding.viewModel = mViewModel
        //设置StatusBar高度
        val mStatusBarHelper = StatusBarHelper
        mStatusBarHelper.setStatusBarMode(this@SlcActivity, StatusBarHelper.MODE.LIGHT)
        // With a translucent status bar, the title bar is padded down by the status bar height so
        // it does not sit under the bar.
        if (mStatusBarHelper.isTranslucentStatusBar()) mBinding.titleBar.setPadding(
            0,
            mStatusBarHelper.getStatusBarHeight(),
            0,
            0
        )

        setContentView(mBinding.root)

        //标识不是从后台切换到前台
        FaceConfigHolder.instance.resumeCondition.hasResume = false

        // A missing or unparsable K_TRIGGER_TYPE becomes 0, and a missing K_MAX_EXPIRE_TIME
        // becomes -1.
        val slcTaskId = intent.getStringExtra("K_TASK_ID")
        mSlcTask.triggerType = intent.getStringExtra("K_TRIGGER_TYPE")?.safelyToInt() ?: 0
        mSlcTask.driverDeliveryOrderId = intent.getStringExtra("K_ORDER_ID")
        mSlcTask.slcTaskId = slcTaskId
        mSlcTask.expireTime = intent.getStringExtra("K_MAX_EXPIRE_TIME")?.safelyToLong() ?: -1L

        // The service gets the filled task before the view model is initialised; it is stopped in
        // onDestroy.
        getSlcService().start(mSlcTask)
        // true sets up the view and observers; false starts the permission request instead.
        mViewModel.isSlcEnabled.observe(this) {
            LogManager.logWarning(TAG) { "permissionGranted() >>> $it" }
            if (it) {
                initView()
                initObserver()
            } else {
                requestPermission()
            }
        }

        // Runs after the isSlcEnabled observer is registered.
        mViewModel.initSlcParameters(mSlcTask)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LogManager.logWarning(TAG) { "onPermissionsDenied->$perms" }
        // The dialog appears when at least one of this screen's requested permissions is in the
        // denied list.
        if (permission.any { perms.contains(it) }) {
            showPermissionDialog()
            LogManager.logVerbose(TAG) { "onPermissionsDenied() >>> key permission denied. finish directly" }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LogManager.logWarning(TAG) { "onPermissionsGranted->$perms" }
        // Acts only when every requested permission is in this grant; a partial grant does nothing
        // here.
        if (perms.containsAll(permission.toList())) {
            LogManager.logDebug(TAG) { "onPermissionsGranted->start camera" }
            mViewModel.showFaceBlockTip()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the system result here is what makes EasyPermissions call
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()

        // Tracks the instruction view again on every resume while the page is still at the
        // INSTRUCTION stage.
        if (mViewModel.pageStage.value == PageStage.INSTRUCTION) {
            SlcUtils.trackInstructionView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogManager.logDebug(TAG) { "onDestroy()" }

        // The counterpart of the false set in onCreate.
        FaceConfigHolder.instance.resumeCondition.hasResume = true

        mCountDownLiveData?.removeObserver(mCountDownObserver)
        mViewModel.stageResult.removeObserver(mSlcResultObserver)

        // mBinding is unset when inflation failed in onCreate, so the check avoids an
        // UninitializedPropertyAccessException.
        if (::mBinding.isInitialized) {
            mBinding.rotateIcon.clearAnimation()
        }

        getSlcService().stop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the reply under PushForResultPlugin_Response is handled, whatever the request code.
        // A string that does not parse to JSON is dropped.
        data?.getStringExtra("PushForResultPlugin_Response")?.let { responseString ->
            LogManager.logWarning(TAG) { "onActivityResult() >>> action: $responseString" }
            responseString.safelyToJsonObj()?.let(mResultDispatcher::handleRnAction)
        }
    }

    override fun onBackPressed() {
        // super is not called, so back always finishes through returnResult with result 2.
        returnResult(2)
    }

}
