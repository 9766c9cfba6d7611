/*
 * Shows the About screen and turns view model state into dialogs, toasts and text. onCreate
 * inflates the data-bound layout, puts the view model and ClickHandler into the binding, then
 * registers observers. The LiveData streams decide when the loading dialog, the cache size, the
 * confirmation pops and the upload progress dialog appear. Confirmation pops call back into the
 * view model, and its results come back through those same observers. Both dialogs are held in
 * fields so onDestroy can dismiss whatever is still showing.
 */
package com.dalveren.foody.driver.about

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import app.binding.AboutBinding
import app.dialog.info.ConfirmDialogInfo
import app.dialog3.ProgressDialog
import app.logging2.LogManager
import app.popup3.PopInfo
import base.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.foody.driver.aop.AOPHelper
import com.dalveren.foody.driver.badge.BadgeManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.widgets.BadgeView
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import popdialog.PopView
import dorrovik.DialogPopWrapper

@Route(path = "/driver/setting/about")
class AboutActivity : BaseActivity() {
    companion object {
        private const val TAG: String = "AboutActivity"
    }

    private var mLoadingDialog: LoadingDialog? = null
    private var mProgressingDialog: ProgressDialog? = null

    private val viewModule: AboutViewModule by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: AboutBinding
        try {
            // If the layout resource is missing, the error is logged and the activity finished,
            // returning before any binding or observer is set up.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_about)
        } catch (ex: Resources.NotFoundException) {
            AOPHelper.logException(ex)
            AOPHelper.safelyFinishActivity(this)
            return
        }
        binding.viewModule = viewModule
        binding.clickHandler = ClickHandler()

        val toolBar = findViewById<RobotoToolBar>(R.id.toolbar);
        super.adaptImmersion(toolBar, resources.getString(R.string.about))
        initObserver()
        initView()
    }

    private fun initView() {
        // Returning true consumes the long press, so updateRNVersion runs without a normal click
        // firing after it.
        findViewById<ConstraintLayout>(R.id.versionLayout).setOnLongClickListener {
            viewModule.updateRNVersion()
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // trackClick is called on every resume, not only after creation, so coming back to this
        // screen reports again.
        viewModule.trackClick(null, "view")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still showing so none outlives the activity window.
        hideLoading()
        hideProgressingDialog()
    }

    private fun hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
            mLoadingDialog?.dismiss()
        }
    }

    /**
     * Unlike the loading dialog, this one is discarded after dismissal, so the next progress
     * update builds and shows a new dialog.
     */
    private fun hideProgressingDialog() {
        if (mProgressingDialog != null && mProgressingDialog!!.isShowing) {
            mProgressingDialog?.dismiss()
        }
        if (mProgressingDialog != null) {
            mProgressingDialog = null
        }
    }

    private fun initObserver() {
        BadgeManager.instance.settingBadge.aboutBadgeItem.liveData.observe(this) {
            LogManager.logWarning("BadgeManager") { "updateBadgeItem badgeInfo:${it.count}" }
            findViewById<BadgeView>(R.id.badgeView)?.apply {
                // The badge shows only for a positive count; zero hides it with GONE, which also
                // frees its layout space.
                visibility = if (it.count > 0) View.VISIBLE else View.GONE
            }
        }
        // True shows the reusable loading dialog, false dismisses it.
        viewModule.cacheClearingDistinct.observe(this, {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        viewModule.toastMessageLive.observe(this, { msg ->
            ToastUtil.showToast(this, msg, 0, ToastUtil.ToastIconType.SUCCESS)
        })

        // 显示缓存大小
        viewModule.cacheSizeLive.observe(this, {
            findViewById<RobotoTextView>(R.id.cacheSizeText).text = it
        })

        // 显示二次确认弹框
        viewModule.showClearCacheDialogLive.observe(this, { showed ->
            if (showed) {
                showConfirmDialog()
            }
        })

        // 显示report log二次确认弹框
        viewModule.showReportLogDialogLiveData.observe(this) { show ->
            if (show) {
                showReportLogConfirmDialog()
            }
        }

        // 显示report log进度
        viewModule.reportLogProgressLive.observe(this, {
            showProgressingDialog(it)
        })

        // report log结束，隐藏弹框
        viewModule.reportLogFinishedLive.observe(this, {
            if (it) {
                hideProgressingDialog()
            }
        })
    }

    private fun showConfirmDialog() {
        val info = ConfirmDialogInfo(
            "",
            null,
            Utils.getResString(R.string.clear_cache_confirm),
            Utils.getResString(R.string.dialog_confirm),
            Utils.getResString(R.string.go_back)
        )

        // Only which == -1 calls clearCache; this listener ignores any other button value.
        val popButtonListener = PopView.PopButtonListener { _, which: Int, _ ->
            when (which) {
                -1 -> {
                    viewModule.clearCache()
                }
            }
        }

        val popInfo = PopInfo("ConfirmDialog", info, null, false, popButtonListener, activity = this)

        DialogPopWrapper().showPop(popInfo)
    }

    /**
     * 显示加载框
     */
    private fun showLoading() {
        // Created on first use and kept afterwards, so repeated cache clears reuse one dialog.
        mLoadingDialog = mLoadingDialog ?: LoadingDialog(this)
        mLoadingDialog?.show()
    }

    private fun showProgressingDialog(reportProgress: Int) {
        // The first update builds the dialog, sets its initial value and shows it; later updates
        // only move the progress. If the builder chain yields null, nothing shows and the next
        // update tries again.
        if (mProgressingDialog == null) {
            mProgressingDialog = ProgressDialog.ProgressDialogBuilder(this)?.setContent(
                    Utils.getResString(
                        R.string.uploading
                    )
                )?.build()
            mProgressingDialog?.setProgress(reportProgress)
            mProgressingDialog?.show()
        } else {
            mProgressingDialog?.setProgress(reportProgress)
        }
    }

    private fun showReportLogConfirmDialog() {
        val info = ConfirmDialogInfo(
            Utils.getResString(R.string.report_log_dialog_tip),
            null,
            Utils.getResString(R.string.report_log_dialog_content),
            Utils.getResString(R.string.dialog_confirm),
            Utils.getResString(R.string.go_back),
            priButtonType = 1
        )

        // On -1 this listener calls reportLog and then startReportLogFakeProgress but opens no
        // dialog itself; the progress dialog appears only when reportLogProgressLive emits.
        val popButtonListener = PopView.PopButtonListener { _, which: Int, _ ->
            when (which) {
                -1 -> {
                    viewModule.reportLog()
                    viewModule.startReportLogFakeProgress()
                }
            }
        }

        val popInfo = PopInfo("PermissionSecondaryDialog", info, null, false, popButtonListener, activity = this)
        DialogPopWrapper().showPop(popInfo)
    }

    /**
     * Set on the binding in onCreate, so the layout calls these methods directly.
     */
    inner class ClickHandler {
        fun onPrimaryClick() {
            viewModule.recordAppIconClick()
        }

        fun onSecondaryClick() {
            viewModule.copyDriverInfo(this@AboutActivity)
        }

        fun onBack() {
            this@AboutActivity.onBackPressed()
        }
    }
}
