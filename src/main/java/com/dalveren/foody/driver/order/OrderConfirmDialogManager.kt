/*
 * Gates order confirmation dialogs by asking the lazily loaded IDorroVik service whether a
 * higher-priority dialog is showing. If none is, showOrderDialog hides both known dialogs for the
 * order and runs the caller's action. getDialogName maps each priority to the pop name used for
 * the check.
 */
package com.dalveren.foody.driver.order

import com.dalveren.android.dorrovik.IDorroVik
import logging.GLog as Logx
import app.services.SpearServiceLoader

object OrderConfirmDialogManager {

    /**
     * Resolved on first use; if null, every pop check reports nothing showing and hide calls do
     * nothing.
     */
    val dorroVik by lazy {
        SpearServiceLoader.getService(IDorroVik::class.java)
    }

    /**
     * 此处依靠[IDorroVik.isPopExist]方法判断是否存在优先级更高的订单弹窗。
     */
    fun canShowOrderDialog(orderId: String, priority: ConfirmDialogPriority): Boolean {
        if (orderId.isBlank()) {
            Logx.v("OrderConfirmDialogManager") {
                "check failed because orderId is blank."
            }
            // A blank id skips the check and allows showing.
            return true
        }
        var canShow = true
        // Enum comparison follows declaration order, so only constants declared after priority are
        // checked, and any stops at the first one found showing.
        ConfirmDialogPriority.values().filter {
            // 仅判断优先级更高的订单弹窗
            it > priority
        }.any {
            if (dorroVik?.isPopExist(getDialogName(it)) == true) {
                canShow = false
                // 优先级更高的订单弹窗正在展示中，因此不允许当前订单弹窗展示
                return@any true
            }
            return@any false
        }
        if (!canShow) {
            Logx.v("OrderConfirmDialogManager") {
                "can't show this order dialog because there has a higher priority order dialog. priority = $priority."
            }
        } else {
            Logx.w("OrderConfirmDialogManager") {
                "can show this order dialog because there is no higher priority order dialog. priority = $priority."
            }
        }
        return canShow
    }

    fun getDialogName(priority: ConfirmDialogPriority): String = when (priority) {
        ConfirmDialogPriority.LOW -> "EditOrderDialog"
        ConfirmDialogPriority.HIGH -> "CancelOrderDialog"
    }

    fun hideAllDialogs(orderId: String) {
        getDialogNames().forEach {
            dorroVik?.hidePop(it, orderId)
        }
    }

    fun getDialogNames(): List<String> {
        return listOf("CancelOrderDialog", "EditOrderDialog")
    }

    fun showOrderDialog(orderId: String, priority: ConfirmDialogPriority, showAction: () -> Unit) {
        if (canShowOrderDialog(orderId, priority)) {
            // Clears whatever dialog is already shown for this order before the new one appears.
            hideAllDialogs(orderId)
            showAction()
        }
    }

}
