/*
 * Turns numeric error codes into payment-account dialogs, or forwards three account-link codes to
 * the React Native side as an event instead. showErrorDialog maps a code to an SppIssue, and that
 * issue's helpers supply the dialog's title, message and action button. The dialog is created
 * against mainActivity. Before a replacement is built, the earlier dialog in currentDialog is
 * dismissed, so repeated errors do not stack dialogs. Codes with no mapping produce nothing.
 */
package com.dalveren.foody.driver.user

import android.content.DialogInterface
import app.logging2.LogManager
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.widgets.CommonDialog
import driver.hybrid.HybridNavigator
import network2.NetworkUtils2

class SppIssuesProcessor(
    private val mainActivity: MainActivity
) {

    companion object
    
    /**
     * Holds the last dialog built; it is swapped out on each mapped error, after the old one is
     * dismissed.
     */
    private var currentDialog: CommonDialog? = null
    
    fun showErrorDialog(errorCode: Int) {
        // Account link conflicts are forwarded to the RN side instead of showing a dialog
        if (NetworkUtils2.matchesAnyErrorCode(errorCode, arrayListOf(1220091, 1220093, 1220092))) {
            SpearServiceLoader.getService(IReactService::class.java)?.emitEventToRN(
                "sppAccountLinkEvent",
                errorCode
            )
            return
        }
        // Unmapped codes return here without touching any dialog that is already showing.
        val issue = errorCode.findIssue() ?: return
        currentDialog = issue.buildDialog(currentDialog)
        // A freshly created dialog is normally not showing yet, so show() runs; the null-safe
        // comparison also skips the call when the dialog is null.
        if (currentDialog?.isShowing == false) currentDialog?.show()
    }
    
    /**
     * Maps each error code to one issue kind; for example, 1220087 yields banned, and any unlisted
     * code yields null.
     */
    private fun Int.findIssue() = when (this) {
        1220086 -> SppIssueTypes.inactive
        1220087 -> SppIssueTypes.banned
        1220088 -> SppIssueTypes.deleted
        1220029 -> SppIssueTypes.kycFailed
        1220095 -> SppIssueTypes.uidNotExist
        1220097 -> SppIssueTypes.uidNotConsistent
        else -> null
    }
    
    /**
     * The lastDialog?.run { dismiss() } call yields Unit or null, and the outer run ignores that
     * value, so the old dialog is closed before the new one is built.
     */
    private fun SppIssue.buildDialog(lastDialog: CommonDialog?) =
        lastDialog?.run { dismiss() }.run {
            CommonDialog.Builder.TitleMessageBuilder()
                .withTitle(getTitle())
                .withMessage(getContent())
                .withPositiveBtn(Utils.getResString(R.string.ok), DialogInterface.OnClickListener { dialog, _ ->
                    LogManager.log("SppCheckInPreTask") { "User canceled dialog, issueType: ${this@buildDialog}" }
                    dialog.dismiss()
                })
                .apply { positiveBtn = createButton() }
                .create(mainActivity)
        }
    
    /**
     * Only inactive gets the activate label; every other issue uses the help label, with the brand
     * colour.
     */
    private fun SppIssue.createButton() = CommonDialog.ButtonSetting(
        Utils.getResString(if (this == SppIssueTypes.inactive) R.string.dialog_btn_active else R.string.help),
        createClickListener(),
        AppContextHolder.getContext().resources.getColor(R.color.brand),
        true)
    
    /**
     * Tapping the button for inactive opens a React Native setup page, and the other five listed
     * kinds open a help article. The else branch is reached only by an SppIssue value that is not
     * one of the SppIssueTypes.
     */
    private fun SppIssue.createClickListener() = when (this) {
        SppIssueTypes.inactive -> DialogInterface.OnClickListener { _, _ ->
            SpearServiceLoader.getService(IReactService::class.java)
                ?.openRNPage("@shopee-rn/shopeepay/SHOPEEPAY_FLOW_SETUP")
        }
        SppIssueTypes.banned -> DialogInterface.OnClickListener { _, _ -> openHelpUrl("https://help.example/portal/article/126330?source=2") }
        SppIssueTypes.deleted -> DialogInterface.OnClickListener { _, _ -> openHelpUrl("https://help.example/portal/article/126648?source=2") }
        SppIssueTypes.kycFailed -> DialogInterface.OnClickListener { _, _ -> openHelpUrl("https://help.example/portal/article/72961?source=2") }
        SppIssueTypes.uidNotExist -> DialogInterface.OnClickListener { _, _ -> openHelpUrl("https://help.example/portal/article/126645?source=2") }
        SppIssueTypes.uidNotConsistent -> DialogInterface.OnClickListener { _, _ -> openHelpUrl("https://help.example/portal/article/130119") }
        else -> DialogInterface.OnClickListener { _, _ -> HybridNavigator.openHybridPage() }
    }
    
    /**
     * Every step is null-safe, so a missing router service leaves the tap with no effect.
     */
    private fun openHelpUrl(helpUrl: String) {
        SpearServiceLoader.getService(IRouterService::class.java)
            ?.build("/main/hybrid")
            ?.putString("url", helpUrl)
            ?.build()
    }
    
    /**
     * Issue kinds without their own entry fall back to the kyc-failed text, the same fallback
     * getTitle uses.
     */
    private fun SppIssue.getContent() = when (this) {
        SppIssueTypes.inactive -> Utils.getResString(R.string.inactive_spp_aacount_dialog_content)
        SppIssueTypes.banned -> Utils.getResString(R.string.banned_spp_aacount_dialog_content)
        SppIssueTypes.deleted -> Utils.getResString(R.string.deleted_spp_aacount_dialog_content)
        SppIssueTypes.kycFailed -> Utils.getResString(R.string.kyc_failed_spp_aacount_dialog_content)
        SppIssueTypes.uidNotExist -> Utils.getResString(R.string.shopee_uid_not_exist_dialog_content)
        SppIssueTypes.uidNotConsistent -> Utils.getResString(R.string.shopee_uid_not_consistent_dialog_content)
        else -> Utils.getResString(R.string.kyc_failed_spp_aacount_dialog_content)
    }
    
    private fun SppIssue.getTitle() = when (this) {
        SppIssueTypes.inactive -> Utils.getResString(R.string.inactive_spp_aacount_dialog_title)
        SppIssueTypes.banned -> Utils.getResString(R.string.banned_spp_aacount_dialog_title)
        SppIssueTypes.deleted -> Utils.getResString(R.string.deleted_spp_aacount_dialog_title)
        SppIssueTypes.kycFailed -> Utils.getResString(R.string.kyc_failed_spp_aacount_dialog_title)
        SppIssueTypes.uidNotExist -> Utils.getResString(R.string.shopee_uid_not_exist_dialog_title)
        SppIssueTypes.uidNotConsistent -> Utils.getResString(R.string.shopee_uid_not_consistent_dialog_title)
        else -> Utils.getResString(R.string.kyc_failed_spp_aacount_dialog_title)
    }

    /**
     * Wraps an Int, so two issues are equal when their type numbers match; the when branches rely
     * on that equality.
     */
    @JvmInline
    value class SppIssue(val type: Int)

    /**
     * Fixed issue kinds numbered 0 to 5; findIssue, getTitle, getContent and createClickListener
     * each switch on them.
     */
    object SppIssueTypes {
        val inactive = SppIssue(0)
        val banned = SppIssue(1)
        val deleted = SppIssue(2)
        val kycFailed = SppIssue(3)
        val uidNotExist = SppIssue(4)
        val uidNotConsistent = SppIssue(5)
    }
}
