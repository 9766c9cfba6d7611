/*
 * Turns account-deletion failure reasons into AccountDeleteFailedUiState values, with localized
 * title and body text read through the app-wide context plus an optional ClickAction. Both an Int
 * task status and a DeleteAccountFailedCondition are mapped by a when over fixed codes. Any code
 * without a branch gives null, so callers can drop it.
 */
package account

import appstate.AppContextHolder
import com.dalveren.android.base.common.safelyToLong
import com.dalveren.foody.driver.account.AccountDeletionDiff
import com.dalveren.foody.driver.account.data.MITDeletionDataSource
import com.dalveren.foody.driver.global.currency.CurrencyUtils
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils

/**
 * Maps a failed quit-work task status (1) to its UI state; other statuses give null.
 */
fun Int.createQuitWorkFailure(): AccountDeleteFailedUiState? {
    // Only status 1 builds a state. Its body uses the _vn content string, unlike condition type 1
    // below, and its button carries the quit-work request deep link.
    return when (this) {
        1 -> {
            val title =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_title)
            val content =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_content_vn)
            AccountDeleteFailedUiState(
                title,
                content,
                ClickAction(
                    title = AppContextHolder.getContext().getString(R.string.account_delete_submit_quit_work_request),
                    actionUrl = "foody://driver/rn/@shopee-rn/main/REBORN_QUIT_WORK"
                )
            )
        }
        else -> null
    }
}

/**
 * Maps a deletion failure condition type to its UI state; unknown types give null.
 */
fun MITDeletionDataSource.DeleteAccountFailedCondition.mapDeletionFailure(): AccountDeleteFailedUiState? {
    return when (this.conditionType) {
        // For the balance condition, the title embeds the wallet balance as formatted by
        // CurrencyUtils, or an empty string when the balance is null.
        2 -> {
            val title = AppContextHolder.getContext().getString(
                R.string.account_delete_failed_balance_title,
                CurrencyUtils.formatPrice(walletBalance ?: "", true)
            )
            val content =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_balance_content)
            AccountDeleteFailedUiState(
                title,
                content,
                AccountDeletionDiff.getWalletAction(walletBalance?.safelyToLong() ?: 0L)
            )
        }
        // Types 3, 4 and 5 carry text only and leave clickAction null, so no button is offered.
        3 -> {
            val title =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_orders_title)
            val content =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_orders_content)
            AccountDeleteFailedUiState(title, content)
        }
        4 -> {
            val title =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_recent_order_title)
            val content =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_recent_order_content)
            AccountDeleteFailedUiState(title, content)
        }
        5 -> {
            val title =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_attribute_title)
            val content =
                AppContextHolder.getContext().getString(R.string.account_delete_failed_attribute_content)
            AccountDeleteFailedUiState(title, content)
        }
        // Type 1 shares the quit-work title with createQuitWorkFailure but uses a different body
        // and the contact-support action instead of a deep link.
        1 -> {
            AccountDeleteFailedUiState(
                title = AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_title),
                content = AppContextHolder.getContext().getString(R.string.account_delete_failed_quit_work_content),
                AccountDeletionDiff.contactSupport
            )
        }
        // The upcoming-slot button title comes from Utils.getResString rather than the context,
        // and its action is a schedule deep link with type=1.
        6 -> {
            val title = AppContextHolder.getContext().getString(R.string.account_delete_failed_upcoming_slot_title)
            val content = AppContextHolder.getContext().getString(R.string.account_delete_failed_upcoming_slot_content)
            AccountDeleteFailedUiState(
                title, content,
                ClickAction(
                    title = Utils.getResString(R.string.cancel_now),
                    actionUrl = "foody://driver/rn/@shopee-rn/main/HUB_SCHEDULE?type=1"
                )
            )
        }
        else -> null
    }
}
