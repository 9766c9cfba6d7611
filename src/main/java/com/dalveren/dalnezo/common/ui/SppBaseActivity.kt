/*
 * A generic base activity that places a subclass's content binding inside a shared shell with a
 * status bar spacer, a top bar and a loading dialog, all driven by the ViewModel's LiveData.
 * onCreate finishes at once if the SDK is not ready. Otherwise it applies the theme and system
 * bars, sets the shell, registers observers, attaches the content, calls initContent, and then
 * initializes the ViewModel with the intent extras. Loading requests are counted, so the dialog
 * closes only when every showLoading has been matched by a hideLoading.
 */
package com.dalveren.dalnezo.common.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.dalveren.foody.driver.id.R
import com.dalveren.dalnezo.common.databinding.SppBaseActivityBinding
import com.dalveren.dalnezo.common.ui.model.ToastType
import com.dalveren.dalnezo.common.ui.model.ViewModelEvent
import app.viewmodel.BaseViewModel as SppBaseViewModel
import com.ixbevo.basesdk.SdkEnv
import app.log5.SppLog
import app.permit.AccessPolicy
import app.proxy.ProxyRegistry
import uistate.ViewMessage as ToastModel
import ui.actionsheet.DensityUtils
import app.sdk.util.OperationDialogHelper
import uiutil.StatusBarUtil
import app.sdk.util.ToastUtil2
import uiutil.getStatusBarHeight
import uiutil.setTranslucentStatusMode

public abstract class SppBaseActivity<Binding: ViewBinding, VM: SppBaseViewModel> : AppCompatActivity() {
    // Number of outstanding showLoading() calls; the dialog is dismissed once it drops to zero
    var loadingCount = 0
    /**
     * Created on the first showLoading and reused afterwards. It is dismissed in onDestroy.
     */
    var loadingDialog: Dialog?= null
    enum class TranslucentStatusFontColor {
        DARK, LIGHT
    }

    protected open fun isLightStatusBar(): Boolean = true

    @ColorInt
    protected open fun getTopBarColor(): Int {
        return resources.getColor(R.color.status_bar_background)
    }

    protected open fun getStatusFontColor(): TranslucentStatusFontColor = TranslucentStatusFontColor.DARK

    companion object

    val contentBinding: Binding by lazy {
        createBinding(layoutInflater)
    }

    /**
     * Created on first access in bindObservers and scoped to this activity through
     * ViewModelProvider.
     */
    val viewModel: VM by lazy {
        ViewModelProvider(this)[getViewModelClass()]
    }

    protected abstract fun getViewModelClass(): Class<VM>

    private val baseBinding by lazy {
        SppBaseActivityBinding.inflate(layoutInflater)
    }

    /**
     * 56dp in pixels, used as the content's top margin both in attachContent and in
     * updateContentTopMargin.
     */
    private val topBarHeight by lazy {
        DensityUtils.dpToPx(this, 56f)
    }

    abstract fun createBinding(layoutInflater: LayoutInflater): Binding

    private fun bindObservers() {
        viewModel.title.observe(this, this::setTitleText)
        viewModel.contentVisible.observe(this, this::updateTitleVisibility)
        viewModel.refreshing.observe(this, this::updateContentTopMargin)
        baseBinding.topBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupSystemBars() {
        with(baseBinding.statusBar) {
            // Sizes the spacer view to the system status bar height, so the shell's content starts
            // below it.
            layoutParams.height = getStatusBarHeight(this@SppBaseActivity)
            setBackgroundColor(getTopBarColor())
        }
        setTranslucentStatusMode(this@SppBaseActivity, isLightStatusBar(), getStatusFontColor() == TranslucentStatusFontColor.DARK)
    }

    private fun initLayout(savedInstanceState: Bundle) {
        setContentView(baseBinding.root)

        // Observers are registered before the content is attached. LiveData delivers values only
        // once the activity is started, and by then attachContent has run.
        bindObservers()
        observeToast()
        observeLoading()

        attachContent(savedInstanceState)
    }

    private fun setTitleText(title: String) {
        baseBinding.topBar.title = title
    }

    private fun updateTitleVisibility(visible: Boolean) {
        baseBinding.topBar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // In overlay mode the content extends up under the top bar
    private fun updateContentTopMargin(fullScreen: Boolean) {
        (contentBinding.root.layoutParams as RelativeLayout.LayoutParams).topMargin = if (fullScreen) {
            // The cast relies on attachContent having given the root RelativeLayout.LayoutParams.
            // When fullScreen is true the margin is 0, otherwise it is topBarHeight, for example
            // 168px at density 3.
            0
        } else {
            topBarHeight
        }
    }

    protected abstract fun initContent(savedInstanceState: Bundle)

    private fun showToast(toast: ToastModel) {
        // Toast types other than these three are dropped without showing anything.
        when (toast.type) {
            ToastType.SUCCESS -> ToastUtil2.showToastText(
                this,
                toast.message,
                toast.duration
            )

            ToastType.WARNING -> ToastUtil2.showToastTextStyled(
                this,
                toast.message,
                toast.duration
            )

            ToastType.NORMAL -> ToastUtil2.showToastTextCompat(
                this,
                toast.message,
                toast.duration
            )

            else -> {}
        }
    }

    private fun observeToast() {
        viewModel.messages.observe(this, this::showToast)
    }

    private fun observeEvents() {
        viewModel.events.observe(this) { event ->
            when (event.type) {
                // ACTIVITY_FINISH is the only event that acts. Every other event is ignored.
                ViewModelEvent.ACTIVITY_FINISH -> finish()
                else -> return@observe
            }
        }
    }

    override fun attachBaseContext(ctx: Context) {
        super.attachBaseContext(ctx)
        // The activity is registered with the access policy only when the SDK is ready, the same
        // check that makes onCreate finish.
        if (SdkEnv.instance.isReady) {
            ProxyRegistry.getProxy(AccessPolicy::class.java).allowActivity(this)
        }
    }

    /**
     * Example: two calls raise the count to 2, and the dialog is shown each time. One hideLoading
     * brings it to 1 and the dialog stays. A second hideLoading brings it to 0 and dismisses it.
     */
    fun showLoading() {
        if (loadingCount == 0) {
            if (loadingDialog == null) {
                loadingDialog = OperationDialogHelper.createDialog(this, false)
            }
        }
        loadingDialog?.show()
        loadingCount ++
        SppLog.info("SppBaseActivity", "showLoading loadingCount = $loadingCount")
    }

    fun hideLoading() {
        // The guard keeps the count from going negative. An extra hideLoading still reaches
        // dismiss, which does nothing when no dialog exists.
        if (loadingCount > 0) {
            loadingCount --
        }
        if (loadingCount == 0) {
            loadingDialog?.dismiss()
        }
        SppLog.info("SppBaseActivity", "hideLoading loadingCount = $loadingCount")
    }

    private fun observeLoading() {
        viewModel.loadingState.observe(this) {
            if (it.isLoading) {
                showLoading()
            } else {
                hideLoading()
            }
        }
    }

    private fun applyTheme() {
        setTheme(R.style.BaseActivityTheme)
    }

    private fun applyStatusBarTint() {
        StatusBarUtil.applyTint(this, SdkEnv.applicationInfoModule.environment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here skips all layout setup, so the ViewModel and bindings are never created.
        if (SdkEnv.instance.isReady.not()) {
            finish()
            return
        }
        applyTheme()
        setupSystemBars()
        applyStatusBarTint()

        // Falls back to an empty Bundle so that initContent and initialize always receive a
        // non-null one.
        val initBundle = intent.extras ?: Bundle()

        initLayout(initBundle)
        observeEvents()
        viewModel.initialize(initBundle)
    }

    override fun onDestroy() {
        // The dialog is dismissed before super.onDestroy, so it does not outlive the activity
        // window.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    private fun attachContent(bundle: Bundle) {
        val layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // The content is placed below the status bar spacer and offset by the top bar height.
            // Added at index 0, it is drawn beneath the other children of contentLayout.
            addRule(RelativeLayout.BELOW, R.id.statusBar)
            topMargin = topBarHeight
        }
        baseBinding.contentLayout.addView(contentBinding.root, 0, layoutParams)
        // initContent runs only after the content root is in the view hierarchy.
        initContent(bundle)
    }
}
