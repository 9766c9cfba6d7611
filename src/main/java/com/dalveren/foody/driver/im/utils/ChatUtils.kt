/*
 * Collects stateless helpers for chat screens: opening camera, browser, hybrid, chat, photo and
 * React Native order pages, showing and hiding the soft keyboard, making the first http(s) link in
 * a TextView clickable, and styling an order tag. Calling a contact is a three-step flow.
 * showPhoneDialog builds action-sheet items from a key-indexed number map, a PhoneActionListener
 * holding those same items maps a tapped item back to a number for dialPhone, and
 * PhoneDialogReporter records the impression and each click. Every service lookup uses safe calls,
 * so a missing service turns the call into a no-op. Most helpers use the application context from
 * AppUtils rather than a caller's activity, and the intents they start add FLAG_ACTIVITY_NEW_TASK.
 */
package com.dalveren.foody.driver.im.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import appstate.AppContextHolder as AppUtils
import chat.ExpressOrderHelper
import app.chat3.ChatInfo
import app.chat3.ChatOrderTagInfo
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonElement
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.widgets.photoviewer.data.PhotoViewData
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetDialogInfo
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.dalveren.foody.driver.widgets.ToastUtil
import app.config2.DeepLinks
import com.dalveren.apm.base.gson.toJson
import app.logging2.logDebug
import app.logging2.logInfo
import app.logging2.logVerbose
import app.order.ui.applyFoodTag
import app.order.ui.applySpxEcoTag
import app.order.ui.applySpxInstantTag
import app.order.ui.applySpxSamedayTag
import popdialog.PopView
import dorrovik.ActivityPopWrapper
import app.popup3.PopInfo
import app.services.SpearServiceLoader
import app.widget.ClickableLinkMovement

object ChatUtils {

    @JvmStatic
    fun openCameraPage(activity: Activity, requestCode: Int) {
        // When no router service is registered, the safe calls make this do nothing; the activity
        // and requestCode are passed on unchanged.
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/camera")
            ?.startForResult(activity, requestCode)
    }

    @JvmStatic
    fun gotoSystemBrowser(url: String) {
        try {
            // The application context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK; if no app can handle the intent, the exception is caught
            // below and only logged, never rethrown.
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            AppUtils.getContext().startActivity(intent)
        } catch (e: Exception) {
            logInfo("ChatUtils") { "open system browser error. url=$url,  e=${e.message}" }
        }
    }

    @JvmStatic
    fun openHybridPage(url: String) {
        // The URL is passed unchanged under "url"; with no router service nothing happens.
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
            ?.putString("url", url)
            ?.build()
    }

    @JvmStatic
    fun hideKeyboard(windowToken: IBinder?) {
        val manager =
            AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown by a forced request; a missing
        // InputMethodManager skips the call.
        manager?.hideSoftInputFromWindow(
            windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        val manager =
            AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // SHOW_IMPLICIT marks the request as not coming from an explicit user action; the view
        // normally needs focus for the keyboard to appear.
        manager?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Makes the first http(s) URL in the text clickable with [span] and returns it, or "" if there is none.
     */
    fun linkifyFirstUrl(textView: TextView, span: ClickableSpan): String {
        var found = false
        val spannable = SpannableString.valueOf(textView.text)
        val matcher = Patterns.WEB_URL.matcher(spannable)
        var url = ""
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            url = matcher.group(0)
            if (url.startsWith("http://") || url.startsWith("https://")) {
                found = true
                spannable.setSpan(
                    span,
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                break
            }
        }

        // The text and the click-aware movement method are replaced only when a link was spanned,
        // so text without a link keeps its current movement method. url may still hold a skipped
        // match, which is why the return checks found.
        if (found) {
            textView.text = spannable
            textView.movementMethod = ClickableLinkMovement()
        }

        return if (found) {
            url
        } else {
            ""
        }
    }

    fun gotoChatPage(chatInfo: ChatInfo) {
        // ChatInfo is sent as a JSON string under "chatData".
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/driver/chat")
            ?.putString("chatData", chatInfo.toJson())
            ?.build()
    }

    fun gotoOrderHistoryDetail(
        driverDeliveryOrderId: String?,
        deliveryOrderId: String?,
        filterType: Int,
        serviceType: Int
    ) {
        // Both ids must be non-empty; otherwise the call returns without opening anything.
        if (driverDeliveryOrderId.isNullOrEmpty() || deliveryOrderId.isNullOrEmpty()) return
        SpearServiceLoader.getService(IReactService::class.java)?.openRNPage(
            "@shopee-rn/main/ORDER_HISTORY_DETAIL",
            JsonObject().apply {
                addProperty("driverDeliveryOrderId", driverDeliveryOrderId)
                addProperty("deliveryOrderId", deliveryOrderId)
                addProperty("filterType", filterType)
                addProperty("serviceType", serviceType)
            }.toString()
        )
    }

    fun gotoOngoingPage(driverDeliveryOrderId: String?, expressId: String?, serviceType: Int?) {
        logDebug("ChatUtils") { "goto ongoing page" }
        SpearServiceLoader.getService(IReactService::class.java)?.openRNPage(
            "@shopee-rn/main/ORDER_ONGOING",
            JsonObject().apply {
                // Null arguments are left out of the JSON rather than written as null. For
                // example, gotoOngoingPage(null, "e1", 3) sends
                // {"expressId":"e1","serviceType":3}, with FLAG_ACTIVITY_CLEAR_TOP handed to the
                // page opener.
                driverDeliveryOrderId
                    ?.let { addProperty("driverDeliveryOrderId", it) }
                expressId
                    ?.let { addProperty("expressId", it) }
                serviceType
                    ?.let { addProperty("serviceType", it) }
            }.toString(),
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        )
    }

    fun showPhoneDialog(phoneNumbers: Map<Int, String>, deliveryId: String) {
        // Map keys pick the entries: 0 is merchant, 3 buyer, 1 sender and 2 recipient. An item
        // exists only when its key is present; the number itself is not used until a tap.
        val merchant =
            phoneNumbers[0]?.let {
                ActionSheetItem(
                    R.drawable.icon_shop,
                    Utils.getResString(R.string.chat_call_merchant)
                )
            }
        val buyer =
            phoneNumbers[3]?.let {
                ActionSheetItem(
                    R.drawable.icon_user,
                    Utils.getResString(R.string.chat_call_buyer)
                )
            }
        val sender = phoneNumbers[1]?.let {
            ActionSheetItem(
                R.drawable.icon_user,
                Utils.getResString(R.string.chat_call_sender)
            )
        }
        val recipient =
            phoneNumbers[2]?.let {
                ActionSheetItem(
                    R.drawable.icon_user,
                    Utils.getResString(R.string.chat_call_recipient)
                )
            }

        // The sheet order is fixed as merchant, buyer, sender, recipient, and absent entries are
        // dropped; {0:"a",2:"b"} gives merchant then recipient.
        val itemsList = arrayListOf(merchant, buyer, sender, recipient).filterNotNull()

        val data = ActionSheetDialogInfo(ArrayList(itemsList))
        // The listener receives the same item instances shown in the sheet, so it can match a
        // tapped item by itemId.
        val pop = PopInfo(
            popName = "ActionSheetDialog",
            data = data,
            clickListener = PhoneActionListener(
                merchant, phoneNumbers, deliveryId, buyer, sender, recipient
            )
        )
        ActivityPopWrapper().showPop(pop)
        // The impression is reported on every call, right after the pop is requested.
        PhoneDialogReporter.phoneDialogImpressionReport(deliveryId)
    }

    fun gotoPhotoView(photoViewData: PhotoViewData) {
        SpearServiceLoader.getService(IRouterService::class.java)?.build("/base/photo_view")
            ?.putString("photo_data", photoViewData.toJson())
            ?.build()
    }

    fun setOrderTag(tvOrderTag: RobotoTextView, chatOrderTagInfo: ChatOrderTagInfo) {
        val context = AppUtils.getContext()
        // bizId 1 shows the pickup sequence through the format string, and bizId 4 and 6 pick a
        // tag by serviceType 2, 3 or 4. Any other combination leaves the view's text and style as
        // they were.
        when (chatOrderTagInfo.bizId) {
            1 -> {
                val txt =
                    context.getString(R.string.chat_food_order_tag_format, chatOrderTagInfo.pickupSeq.toString())
                tvOrderTag.applyFoodTag(txt)
            }

            4, 6 -> when (chatOrderTagInfo.serviceType) {
                2 -> {
                    tvOrderTag.applySpxEcoTag(
                        context.getString(R.string.chat_spx_shopee_order_tag)
                    )
                }

                3 -> {
                    tvOrderTag.applySpxInstantTag(
                        context.getString(R.string.chat_spx_instant_order_tag)
                    )
                }

                4 -> {
                    tvOrderTag.applySpxSamedayTag(
                        context.getString(R.string.order_label_same_day)
                    )
                }

                else -> {}
            }
        }
        // The view is made visible in every case, including combinations that match no branch
        // above.
        tvOrderTag.visibility = View.VISIBLE
    }

    /**
     * Keeps the items and the number map from showPhoneDialog so a tap can be turned back into a
     * number; deliveryId is only used for reporting.
     */
    class PhoneActionListener(
        private val merchant: ActionSheetItem?,
        private val phoneNumberList: Map<Int, String>,
        private val deliveryId: String,
        private val buyer: ActionSheetItem?,
        private val sender: ActionSheetItem?,
        private val recipient: ActionSheetItem?
    ) : PopView.PopButtonListener {
        override fun onButtonClick(pop: PopView?, which: Int, data: JsonObject?) {
            // The tapped item arrives as JSON and is parsed back into an ActionSheetItem; when
            // parsing yields null, nothing is dialled or reported.
            val item = Gsons.gson.safelyFromJsonElement(data, ActionSheetItem::class.java)
            item?.let {
                // Branches are tried in order against the ids of the shown items. Each .also runs
                // on the result of let, so the click is reported even when no number was found to
                // dial.
                when (it.itemId) {
                    merchant?.itemId -> phoneNumberList[0]?.let { number -> dialPhone(number) }
                        .also { PhoneDialogReporter.phoneDialogItemClickReport(deliveryId, "restaurant") }

                    // The buyer number is not read from key 3 here. It comes from
                    // ExpressOrderHelper.getPhoneNumber given the whole map, and a null result
                    // skips dialling but still reports.
                    buyer?.itemId -> ExpressOrderHelper.getPhoneNumber(phoneNumberList)
                        ?.let { number -> dialPhone(number) }
                        .also { PhoneDialogReporter.phoneDialogItemClickReport(deliveryId, "customer") }

                    sender?.itemId -> phoneNumberList[1]?.let { number -> dialPhone(number) }
                        .also { PhoneDialogReporter.phoneDialogItemClickReport(deliveryId, "sender") }

                    recipient?.itemId -> phoneNumberList[2]?.let { number -> dialPhone(number) }
                        .also { PhoneDialogReporter.phoneDialogItemClickReport(deliveryId, "receiver") }

                    else -> {}
                }
            }
        }
    }

    fun showPhoneUnavailableToast() {
        // Shown when the dialer cannot be started.
        ToastUtil.showToast(
            AppUtils.getContext(),
            AppUtils.getContext().getString(R.string.chat_telephone_service_un_available),
            0,
            ToastUtil.ToastIconType.ERROR
        )
    }

    fun dialPhone(number: String) {
        var num = number
        // Numbers without a leading 0 are dialled in international format
        if (!num.startsWith("0")) {
            num = "+$num"
        }
        // ACTION_DIAL only opens the dialer with the number filled in, without placing the call;
        // NEW_TASK is needed because the application context starts it.
        val intent = Intent("android.intent.action.DIAL")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Example: "6281234" becomes "tel:+6281234", while "081234" stays "tel:081234". Any
        // failure to start the dialer shows the unavailable toast instead.
        intent.data = Uri.parse("tel:${num}")
        try {
            AppUtils.getContext().startActivity(intent)
        } catch (t: Throwable) {
            showPhoneUnavailableToast()
        }
    }

    fun buildOngoingDetailUrl(
        deliveryId: String,
        orderId: String,
        storeId: String,
        serviceType: Int
    ): String {
        // Values are appended as given. For example, deliveryId "d1", orderId "o2", storeId "s3"
        // and serviceType 2 give rnBaseUrl followed by the ongoing-detail route and
        // "?deliveryId=d1&orderId=o2&storeId=s3&serviceType=2".
        var schema = DeepLinks.rnBaseUrl
        schema += "/@shopee-rn/main/ORDER_ONGOING_DETAIL"
        schema += "?deliveryId=$deliveryId"
        schema += "&orderId=$orderId"
        schema += "&storeId=$storeId"
        schema += "&serviceType=$serviceType"
        return schema
    }

    /**
     * Sends tracking events for the phone sheet. Both events share popup_type "call" and the same
     * page_type, and the click event adds which contact was chosen.
     */
    internal object PhoneDialogReporter {
        fun phoneDialogImpressionReport(deliveryId: String) {
            // An empty deliveryId is only logged at verbose level; the event is still sent with an
            // empty delivery_id.
            if (deliveryId.isEmpty()) {
                logVerbose("ChatUtils") { "phoneDialogImpressionReport, deliveryId: $deliveryId" }
            }
            val extInfo = JsonObject().apply {
                addProperty("delivery_id", deliveryId)
                addProperty("popup_type", "call")
                addProperty("page_type", "foody_driver_chat_window")
            }

            TrackerUtils.trackUserBehavior(
                "dynamics_page_type",
                "bottom_popup",
                operation = "impression",
                data = extInfo
            )
        }

        fun phoneDialogItemClickReport(deliveryId: String, selection: String) {
            if (deliveryId.isEmpty()) {
                logVerbose("ChatUtils") { "phoneDialogItemClickReport, deliveryId: $deliveryId" }
            }
            val extInfo = JsonObject().apply {
                addProperty("delivery_id", deliveryId)
                addProperty("selection", selection)
                addProperty("popup_type", "call")
                addProperty("page_type", "foody_driver_chat_window")
            }

            // Unlike the impression, this call passes its arguments positionally, with "selection"
            // and "click" before the payload.
            TrackerUtils.trackUserBehavior(
                "dynamics_page_type",
                "bottom_popup",
                "selection",
                "click",
                extInfo
            )
        }
    }

    fun openCamera(activity: Activity, requestCode: Int) {
        // Delegates to ChatDiff.openPhotoSelector with the same arguments; unlike openCameraPage,
        // it does not go through the router service.
        ChatDiff.openPhotoSelector(activity, requestCode)
    }
}
