/*
 * Builds and shows the driver app's confirmation popups: account suspension, fraud, app update,
 * permission prompts, lost connection and violations. Each method fills a ConfirmDialogInfo with
 * text, icon and layout values, then wraps it in a PopInfo that carries a pop name, an optional
 * click or close listener and sometimes the caller's Activity. The PopInfo goes to
 * ActivityPopWrapper or DialogPopWrapper through showPopAbsent or showPop. Button presses reach
 * the listener as Dialog.BUTTON_POSITIVE or BUTTON_NEGATIVE and run caller callbacks, tracking
 * events or a hybrid-page route. The pop name "AccountSuspendedDialog" links the show method to
 * dismissAccountSuspendedDialog, which hides the pop by that name.
 */
package com.dalveren.foody.driver.ui

import android.app.Activity
import android.app.Dialog
import androidx.annotation.MainThread
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.dorrovik.IDorroVik
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.ToastUtil
import app.dialog.info.ConfirmDialogInfo
import app.logging2.LogManager
import app.services.SpearServiceLoader
import app.popup3.PopInfo
import app.util3.MarketUtils
import appstate.AppContextHolder
import driver.hybrid.HybridNavigator
import popdialog.PopView
import dorrovik.ActivityPopWrapper
import dorrovik.DialogPopWrapper

/**
 * description 弹框管理类(视图层类)
 */
object DialogManager {
    /**
     * Returns the object itself, so DialogManager.instance.foo() and DialogManager.foo() reach the
     * same singleton. The object holds no state of its own.
     */
    val instance get() = this

    /**
     * 账号被封
     */
    fun showAccountSuspendedDialog(title: String, content: String) {
        // Title and content come from the caller. Only the labels are fixed: OK is the positive
        // button and Help is the negative one. The fraud dialog uses the same icon and layout
        // values.
        val confirmDialogInfo = ConfirmDialogInfo(
            title = title,
            iconType = 3,
            content = content,
            positiveTxt = Utils.getResString(R.string.ok),
            negativeTxt = Utils.getResString(R.string.help_uppercase),
            dialogType = 2
        )

        // This pop name must stay identical to the string in dismissAccountSuspendedDialog. If it
        // differs, that hide call will not find this pop.
        val popInfo = PopInfo(
            popName = "AccountSuspendedDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                // Only the two button constants are matched. Any other value of which falls
                // through the when and does nothing.
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE ->                               //ok
                            TrackerUtils.trackUserBehavior(
                                "foody_driver_alert_popup",
                                targetType = "alert_button",
                                operation = "click",
                                data = JsonObject().putString("alert_type", "account_suspended")
                                    .putString("button_type", "ok")
                            )
                        // Help opens the hybrid page first and tracks afterwards. Both branches
                        // send the same event and alert_type and differ only in button_type ("ok"
                        // or "help").
                        Dialog.BUTTON_NEGATIVE ->                               //help
                        {
                            HybridNavigator.openHybridPage()
                            TrackerUtils.trackUserBehavior(
                                "foody_driver_alert_popup",
                                targetType = "alert_button",
                                operation = "click",
                                data = JsonObject().putString("alert_type", "account_suspended")
                                    .putString("button_type", "help")
                            )
                        }
                    }
                }

            }
        )

        // No activity is put into this PopInfo. The DialogPopWrapper methods below do pass the
        // caller's Activity.
        ActivityPopWrapper().apply {
            this.showPopAbsent(popInfo)
        }
    }

    /**
     * Hides the pop by its name. If getService returns null for IDorroVik, the safe call makes
     * this a no-op.
     */
    fun dismissAccountSuspendedDialog() {
        SpearServiceLoader.getService(IDorroVik::class.java)
            ?.hidePop("AccountSuspendedDialog")
    }

    /**
     * The caller only learns about OK through positiveClicked. Help is handled entirely inside
     * this method.
     */
    fun showFraudDialog(content: String, positiveClicked: () -> Unit) {

        val confirmDialogInfo = ConfirmDialogInfo(
            title = Utils.getResString(R.string.fraud_title),
            iconType = 3,
            content = content,
            positiveTxt = Utils.getResString(R.string.ok),
            negativeTxt = Utils.getResString(R.string.help_uppercase),
            dialogType = 2
        )

        // cancelable is false, so the caller's code does not tell the pop it may be dismissed
        // without a button. The account suspended dialog leaves this at the PopInfo default.
        val popInfo = PopInfo(
            cancelable = false,
            popName = "FraudDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE -> positiveClicked.invoke()
                        Dialog.BUTTON_NEGATIVE -> {  //help
                            // The URL is read from LoginConst when Help is clicked, not when the
                            // dialog is built. The value current at click time is the one used.
                            val helpUrl = LoginConst.helpUrlAccountBanned
                            // A null or blank URL opens nothing. Debug builds show a toast naming
                            // the environment, and release builds ignore the click silently.
                            if (helpUrl.isNullOrBlank()) {
                                if (AppContextHolder.isDebug) {
                                    ToastUtil.showToast(
                                        AppContextHolder.getContext(),
                                        "Help Page Url had not been configed in env:${GlobalConfig.normalizedEnv}",
                                        0
                                    )
                                }
                            } else {
                                // Builds a route to /main/hybrid with the URL as the "url" extra.
                                // Every step is a safe call, so a missing router service skips the
                                // navigation without an error.
                                SpearServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                                    ?.putString("url", helpUrl)
                                    ?.build()
                            }
                        }
                    }
                }

            }
        )

        ActivityPopWrapper().apply {
            this.showPopAbsent(popInfo)
        }
    }

    /**
     * Shows an info dialog with only an OK button and no listener, so a press has no extra effect
     * here. It uses the generic pop name "ConfirmDialog".
     */
    fun showCheckInVectorNotFoundDialog(activity: Activity) {
        val info = ConfirmDialogInfo(
            title = Utils.getResString(R.string.check_in_vector_not_found_dialog_title),
            iconType = 1,
            content = Utils.getResString(R.string.check_in_vector_not_found_dialog_content),
            positiveTxt = Utils.getResString(R.string.ok),
            dialogType = 2
        )
        // The activity is passed through so DialogPopWrapper is tied to the screen that asked for
        // the dialog.
        val popInfo = PopInfo(popName = "ConfirmDialog", data = info, activity = activity)
        DialogPopWrapper().showPopAbsent(popInfo)
    }

    /**
     * Returns false without showing anything when the activity is finishing or destroyed.
     * Otherwise it returns true right after handing the pop to showPop.
     */
    @MainThread
    fun showAppUpdateReminderDialog(
        forceUpdate: Boolean,
        newVersion: String,
        content: String?,
        positive: (() -> Unit)? = null,
        negative: (() -> Unit)? = null,
        activity: Activity
    ): Boolean {
        // Android cannot attach a dialog window to an activity that is finishing or destroyed. The
        // method logs, bails out and lets the caller see the false result.
        if (activity.isFinishing || activity.isDestroyed) {
            LogManager.v(
                "DialogManager",
                { "showAppUpdateReminderDialog() >>> can't show dialog @[${activity}] cause it's finishing or destroyed" })
            return false
        }
        // The new version string is used as the title and a null content becomes "". With
        // forceUpdate the negative label is "" and the pop is not cancelable; for example
        // forceUpdate=true gives negativeTxt "" and cancelable=false.
        val confirmDialogInfo = ConfirmDialogInfo(
            title = newVersion,
            content = content ?: "",
            positiveTxt = AppContextHolder.getContext().resources.getString(R.string.update_uppercase),
            negativeTxt = if (forceUpdate) "" else AppContextHolder.getContext().resources.getString(R.string.later_uppercase),
            dialogType = 4
        )

        val popInfo = PopInfo(
            cancelable = !forceUpdate,
            popName = "AppUpdateReminderDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE -> {
                            LogManager.d(
                                "showAppUpdateReminderDialog",
                                { "onVersionUpdateClicked() >>> portal google play store" })
                            // The package name of the application context is the one sent to the
                            // market.
                            val packageName = AppContextHolder.getContext().packageName
                            // If the package name is empty, a toast is shown and the listener
                            // returns early. The positive callback is then never invoked.
                            if (packageName.isNullOrEmpty()) {
                                LogManager.v(
                                    "showAppUpdateReminderDialog",
                                    { "onVersionUpdateClicked() >>> empty package name" })
                                ToastUtil.showToast(AppContextHolder.getContext(), "fail to get package name", 0)
                                return
                            }
                            LogManager.d(
                                "showAppUpdateReminderDialog",
                                { "onVersionUpdateClicked() >>> packageName[${packageName}], portal google play store and finish self" })
                            // First tries the store app through MarketUtils. When that returns
                            // false, it falls back to a hybrid page at GlobalConfig.playStoreUrl.
                            val succ = MarketUtils.openInMarket(AppContextHolder.getContext(), packageName)
                            if (!succ) {
                                LogManager.v(
                                    "showAppUpdateReminderDialog",
                                    { "onVersionUpdateClicked() >>> fail to portal google play store by uri, try to portal by url:${GlobalConfig.playStoreUrl}" })
                                SpearServiceLoader.getService(IRouterService::class.java)
                                    ?.build("/main/hybrid")
                                    ?.putString("url", GlobalConfig.playStoreUrl)
                                    ?.build()
                            }
                            // The positive callback runs after either the market attempt or the
                            // fallback route. It does not check whether the fallback opened
                            // anything.
                            positive?.invoke()
                        }
                        // Only the negative callback runs here; no store or route is touched.
                        Dialog.BUTTON_NEGATIVE -> {
                            //取消
                            negative?.invoke()
                        }
                    }
                }

            },
            activity = activity
        )

        // This uses showPop, not the showPopAbsent used for the account and fraud dialogs.
        DialogPopWrapper().showPop(popInfo)
        return true
    }

    /**
     * Asks the user to grant app permissions and maps the two buttons directly onto the caller's
     * callbacks.
     */
    fun showAppPermissionsRequestDialog(
        context: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        // A null activity returns without showing a dialog and without calling either callback.
        // showNoConnectionDialog handles null differently and calls onDismiss.
        if (context == null)
            return


        val confirmDialogInfo = ConfirmDialogInfo(
            title = Utils.getResString(R.string.app_permissions_grant_title),
            iconType = 1,
            content = Utils.getResString(R.string.app_permissions_grant_msg),
            positiveTxt = Utils.getResString(R.string.to_authorize),
            negativeTxt = Utils.getResString(R.string.not_for_now),
            dialogType = 2
        )

        val popInfo = PopInfo(
            popName = "AppPermissionsRequestDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE -> positive.invoke()
                        Dialog.BUTTON_NEGATIVE -> negative.invoke()
                    }
                }
            },
            activity = context
        )

        DialogPopWrapper().apply {
            this.showPop(popInfo)
        }
    }

    /**
     * Follows the same flow as the permission request dialog: null activity returns silently and
     * each button maps to one callback. This dialog has no title, and its buttons are Next and
     * Exit.
     */
    fun showPermissionSecondaryDialog(
        context: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        if (context == null)
            return


        val confirmDialogInfo = ConfirmDialogInfo(
            iconType = 1,
            content = Utils.getResString(R.string.app_reminder_secondary_msg),
            positiveTxt = Utils.getResString(R.string.next),
            negativeTxt = Utils.getResString(R.string.exit),
            dialogType = 0
        )

        val popInfo = PopInfo(
            popName = "PermissionSecondaryDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE -> positive.invoke()
                        Dialog.BUTTON_NEGATIVE -> negative.invoke()
                    }
                }
            },
            activity = context
        )

        DialogPopWrapper().apply {
            this.showPop(popInfo)
        }
    }

    /**
     * Same null-check and callback mapping as the other permission prompts. Its buttons are
     * labelled Setting and Cancel, and no icon is given.
     */
    fun showLocationPermissionTipDialog(
        context: Activity?,
        positive: () -> Unit,
        negative: () -> Unit
    ) {
        if (context == null)
            return


        val confirmDialogInfo = ConfirmDialogInfo(
            content = Utils.getResString(R.string.location_permission_tip),
            positiveTxt = Utils.getResString(R.string.setting),
            negativeTxt = Utils.getResString(R.string.cancel),
            dialogType = 3
        )

        val popInfo = PopInfo(
            popName = "LocationPermissionTipDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        Dialog.BUTTON_POSITIVE -> positive.invoke()
                        Dialog.BUTTON_NEGATIVE -> negative.invoke()
                    }
                }
            },
            activity = context
        )

        DialogPopWrapper().apply {
            this.showPop(popInfo)
        }
    }

    /**
     * 破损车辆限制接单弹窗
     *
     * @param helpUrl 帮助
     */
    @MainThread
    fun showBrokenVehicleRestrictionDialog(
        activity: Activity,
        HHmm: String,
        helpUrl: String
    ) {
        // The OK label goes on the positive button and Help on the negative button. Only the
        // negative button has a branch in the listener.
        val positiveText = Utils.getResString(R.string.ok)
        val accentText = Utils.getResString(R.string.help)
        // The HHmm string is placed into the resource's format string as its first argument. For
        // example, a "%s" in the text would receive a value such as "14:30".
        val confirmDialogInfo = ConfirmDialogInfo(
            title = String.format(
                Utils.getResString(R.string.broken_vehicle_restriction_tips),
                HHmm
            ),
            iconType = 3,
            positiveTxt = positiveText,
            negativeTxt = accentText,
            dialogType = 6
        )
        // This pop is explicitly cancelable, unlike the fraud dialog and forced updates.
        val popInfo = PopInfo(
            cancelable = true,
            popName = "BrokenVehicleRestrictionDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        // Help routes to /common/hybrid, not /main/hybrid like the other help
                        // buttons. helpUrl is passed without a blank check.
                        Dialog.BUTTON_NEGATIVE -> {
                            SpearServiceLoader.getService(IRouterService::class.java)
                                ?.build("/common/hybrid")
                                ?.putString("url", helpUrl)
                                ?.build()
                        }
                    }
                }
            },
            activity = activity
        )
        DialogPopWrapper().showPop(popInfo)
    }

    /**
     * Tells the user there is no connection and reports when the dialog closes through onDismiss.
     */
    fun showNoConnectionDialog(
        context: Activity?,
        onDismiss: (() -> Unit)? = null
    ) {
        // With no activity to show on, onDismiss runs at once. Code that waits for the dismissal
        // still continues.
        if (context == null) {
            onDismiss?.invoke()
            return
        }
        val confirmDialogInfo = ConfirmDialogInfo(
            iconType = 1,
            content = Utils.getResString(R.string.no_connection),
            positiveTxt = Utils.getResString(R.string.ok),
            dialogType = 0
        )

        // onDismiss is wired to the close listener, not to the OK button. It follows the closing
        // of the pop however that close happens.
        val popInfo = PopInfo(
            popName = "NoConnectionDialog",
            data = confirmDialogInfo,
            dismissListener = object : PopView.PopCloseListener {
                override fun onClose(popView: PopView?) {
                    onDismiss?.invoke()
                }
            },
            activity = context
        )

        DialogPopWrapper().showPop(popInfo)
    }

    /**
     * Shows an account exception message with OK and Help buttons. A null msg becomes empty
     * content.
     */
    fun showAccountNotiExceptionDialog(
        msg: String?, helpUrl: String?
    ) {
        val confirmDialogInfo = ConfirmDialogInfo(
            iconType = 1,
            content = msg ?: "",
            positiveTxt = Utils.getResString(R.string.ok),
            negativeTxt = Utils.getResString(R.string.help_uppercase),
            dialogType = 0,
        ).apply {
            // negDismissAfterClick is set to false only in this dialog. Every other method leaves
            // it unset.
            negDismissAfterClick = false
        }

        val popInfo = PopInfo(
            popName = "AccountNotiExceptionDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    when (which) {
                        // OK calls LoginServiceHelper.logout(), so acknowledging this dialog logs
                        // the driver out.
                        Dialog.BUTTON_POSITIVE ->                               //ok
                            LoginServiceHelper.logout()
                        // Uses the same blank-URL handling as the fraud dialog, but the URL comes
                        // from the helpUrl parameter, not from LoginConst.
                        Dialog.BUTTON_NEGATIVE ->                               //help
                            if (helpUrl.isNullOrBlank()) {
                                if (AppContextHolder.isDebug)
                                    ToastUtil.showToast(
                                        AppContextHolder.getContext(),
                                        "Help Page Url had not been configed in env:${GlobalConfig.normalizedEnv}",
                                        0
                                    )
                            } else {
                                SpearServiceLoader.getService(IRouterService::class.java)
                                    ?.build("/main/hybrid")
                                    ?.putString("url", helpUrl)
                                    ?.build()
                            }
                    }
                }

            }
        )

        ActivityPopWrapper().apply {
            this.showPopAbsent(popInfo)
        }
    }
    
    /**
     * The caller picks the icon, title and content. The positive button is labelled Detail and the
     * negative button OK, the reverse of the OK-first dialogs above.
     */
    fun showViolationDialog(iconType: Int,title:String,content:String, onClickPositive: (() -> Unit)?) {
        val positiveText = Utils.getResString(R.string.detail)
        val accentText = Utils.getResString(R.string.ok)
        val confirmDialogInfo = ConfirmDialogInfo(
            title = title,
            iconType = iconType,
            content = content,
            positiveTxt = positiveText,
            negativeTxt = accentText,
            dialogType = 2
        )
        val popInfo = PopInfo(
            popName = "ViolationDialog",
            data = confirmDialogInfo,
            clickListener = object : PopView.PopButtonListener {
                override fun onButtonClick(popView: PopView?, which: Int, data: JsonObject?) {
                    // No negative branch is present, so pressing OK runs no code in this listener.
                    when (which) {
                        // onClickPositive may be null, in which case the detail click does nothing
                        // further.
                        Dialog.BUTTON_POSITIVE ->                               //detail
                            onClickPositive?.invoke()
                    }
                }
            }
        )
        // Like the account dialogs, this pop is shown through ActivityPopWrapper.showPopAbsent
        // without an activity in its PopInfo.
        ActivityPopWrapper().showPopAbsent(popInfo)
    }

}
