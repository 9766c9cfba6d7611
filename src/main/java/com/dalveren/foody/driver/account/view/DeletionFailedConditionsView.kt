/*
 * Builds a vertical list of the conditions that blocked account deletion, inflating one row per
 * state item with a title, content and, when the item has a click action, an icon and link text.
 * Tapping the link opens its URL through DeepLinkManager and then logs a click event. The event's
 * button_type is chosen by matching the link title against localized strings. setData appends rows
 * without removing existing ones, so a second call shows both lists.
 */
package com.dalveren.foody.driver.account.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.binding.ActionItemBinding
import app.util3.setThrottledClick as throttledClick
import account.AccountDeleteFailedUiState
import com.dalveren.android.deeplink.DeepLinkManager
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils.getResString
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.google.gson.JsonObject

/**
 * Kotlin callers that omit defStyleAttr, and the generated two-argument overload, pass -1.
 */
class DeletionFailedConditionsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        init(context)
    }

    private fun init(context: Context) {
        orientation = VERTICAL
    }


    /**
     * Matches the shown title against resource strings, so the logged button_type follows the
     * current locale's text; a null title or one matching no string logs nothing.
     */
    private fun trackButtonClick(title: String?) {
        when (title) {
            getResString(R.string.account_delete_submit_quit_work_request) -> {
                val params = JsonObject().apply {
                    addProperty("button_type", "submit_quit_work_request")
                }
                TrackerUtils.trackUserBehavior("foody_driver_account_deletion_failed_condition", targetType = "button", operation = "click", data = params)
            }

            getResString(R.string.contact_cs) -> {
                val params = JsonObject().apply {
                    addProperty("button_type", "contact_cs")
                }
                TrackerUtils.trackUserBehavior("foody_driver_account_deletion_failed_condition", targetType = "button", operation = "click", data = params)
            }

            getResString(R.string.to_topup) -> {
                val params = JsonObject().apply {
                    addProperty("button_type", "to_top_up")
                }
                TrackerUtils.trackUserBehavior("foody_driver_account_deletion_failed_condition", targetType = "button", operation = "click", data = params)
            }

            getResString(R.string.to_withdraw) -> {
                val params = JsonObject().apply {
                    addProperty("button_type", "to_withdraw")
                }
                TrackerUtils.trackUserBehavior("foody_driver_account_deletion_failed_condition", targetType = "button", operation = "click", data = params)
            }
        }
    }

    /**
     * Rows are added in list order after any existing children; an empty list adds nothing.
     */
    fun setData(list: List<AccountDeleteFailedUiState>) {
        list.forEachIndexed { _, item ->
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.delete_failed_conditions_item, this, false)
            val binding = ActionItemBinding.bind(itemView)
            // Icon and link are hidden together when there is no action, leaving only the
            // condition title and content.
            binding.icAction.isVisible = item.clickAction != null
            binding.tvActionTitle.isVisible = item.clickAction != null

            binding.tvActionTitle.text = item.clickAction?.title ?: ""
            // The click handler is set on every row, so the null check inside is what keeps
            // hidden, action-less rows from doing anything.
            binding.tvActionTitle.throttledClick {
                if(item.clickAction != null) {
                    run {
                        // The deep link is processed before tracking, so the event is logged only
                        // after processDeepLink returns.
                        val uri: Uri = Uri.parse(item.clickAction.actionUrl)
                        DeepLinkManager.processDeepLink(context, uri)
                        trackButtonClick(item.clickAction.title)
                    }
                }
            }
            binding.tvConditionTitle.text = item.title
            binding.tvConditionContent.text = item.content
            addView(itemView)
        }
    }
}
