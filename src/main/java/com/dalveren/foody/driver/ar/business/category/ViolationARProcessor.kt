package com.dalveren.foody.driver.ar.business.category

import android.net.Uri
import androidx.annotation.MainThread
import app.action.data.ActionContentEntity
import app.logging2.LogManager
import appstate.AppContextHolder
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.foody.driver.ar.Extension
import com.dalveren.foody.driver.global.ShowDialogConditionChecker
import com.dalveren.foody.driver.ui.DialogManager
import com.dalveren.protocol.shop.ActionCategory

class ViolationARProcessor : BaseARProcessor() {

    companion object {
        private const val TAG = "ViolationARProcessor"
    }

    override fun getCategory(): Int {
        return ActionCategory.ACTION_SHOPEE_FOOD_DRIVER_QMS.value
    }

    @MainThread
    override fun onActionContent(actionContent: ActionContentEntity) {
        showDialogIfNeed(actionContent)
    }

    @MainThread
    fun showDialogIfNeed(actionContent: ActionContentEntity) {
        // Checked before the redirect URL is read, so nothing is parsed when the dialog may not be
        // shown.
        if (ShowDialogConditionChecker.isConditionMet().not()) {
            LogManager.logVerbose(TAG) {
                "can not show violation dialog because condition is not met."
            }
            return
        }
        val redirectUrl = Extension.getRedirectUrl(actionContent)
        if (redirectUrl.isBlank()) {
            LogManager.logInfo(TAG) {
                "can not show violation dialog because redirectUrl is blank."
            }
            return
        }
        val uri = Uri.parse(redirectUrl)
        val dialogType = uri.getQueryParameter("dialogType")
        // The query value is not the icon type: "1" gives icon 1 and "2" gives icon 3. Any other
        // value, or a missing dialogType, shows no dialog.
        when (dialogType) {
            "1" -> {
                showViolationDialog(
                    1,
                    actionContent.title,
                    actionContent.content,
                    uri
                )
            }
            "2" -> {
                showViolationDialog(
                    3,
                    actionContent.title,
                    actionContent.content,
                    uri
                )
            }
            else -> LogManager.logVerbose(TAG) {
                "no need to show violation dialog. dialogType = $dialogType."
            }
        }
    }

    @MainThread
    fun showViolationDialog(
        iconType: Int,
        titleByteStr: String?,
        contentByteStr: String?,
        uri: Uri,
    ) {
        // Encoding to UTF-8 and decoding back keeps well-formed text unchanged. Only null stops
        // the dialog; an empty or blank title still shows.
        val title = titleByteStr?.let { String(it.toByteArray(Charsets.UTF_8), Charsets.UTF_8) }
        if (title == null) {
            LogManager.logInfo(TAG) {
                "show violation dialog failed because title is empty."
            }
            return
        }
        // Same rule as the title: only null content aborts.
        val content = contentByteStr?.let { String(it.toByteArray(Charsets.UTF_8), Charsets.UTF_8) }
        if (content == null) {
            LogManager.logInfo(TAG) {
                "show violation dialog failed because content is empty."
            }
            return
        }
        LogManager.logWarning(TAG) {
            "show violation dialog."
        }
        DialogManager.showViolationDialog(
            iconType = iconType,
            title = title,
            content = content,
            detailClicked = {
                if (DeepLinkManager.verify(uri)) {
                    DeepLinkManager.processDeepLink(AppContextHolder.getContext(), uri)
                }
            }
        )
    }

}
