/*
 * Exposes a React Native module named "LiveChat" whose two bridge methods open chat screens
 * through LiveChatSDK, and both show the login_failed toast instead when LoginServiceHelper
 * reports no login. openChatPage turns a JSON string into a string map with parseQueryParams
 * before navigating, while openLivechatPage passes an order id and service type straight through.
 * parseQueryParams tries a flat string map first and then the OpenChatBotPageRequest bean, and it
 * logs which path succeeded using iterString.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.VisibleForTesting
import app.logging2.LogManager
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.base.common.gson.safelyFromJsonType
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.livechat.LiveChatSDK
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.widgets.ToastUtil
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("LiveChat")
class LiveChatModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "LiveChatModule"
    }

    @ReactMethod
    fun openChatPage(params: String) {
        // Login is checked before the activity, so a logged-out user gets the toast even when no
        // activity is attached.
        if (!LoginServiceHelper.isLoggedIn()) {
            LogManager.logVerbose(TAG) {
                "openChatPage() >>> miss login state"
            }
            ToastUtil.showToast(
                reactApplicationContext,
                reactApplicationContext.getString(R.string.login_failed),
                0
            )
        } else {
            val activity = currentActivity
            // With no current activity the request is dropped after a log line, and nothing is
            // reported back to JavaScript.
            if (activity == null) {
                LogManager.logInfo(TAG) {
                    "openChatPage() >>> missing context"
                }
            } else {
                // Input that cannot be parsed becomes an empty map, and navigation still goes
                // ahead with it.
                val paramsMap = parseQueryParams(params)
                LiveChatSDK.navigateToLiveChatActivity(activity, paramsMap)
            }
        }
    }

    @ReactMethod
    fun openLivechatPage(orderId: String?, serviceType: Int = 1) {
        // The null order id is checked before login, so in that case no toast is shown and only a
        // log line is written.
        if (orderId == null) {
            LogManager.logInfo(TAG) {
                "openLivechatPage failed because orderId is null"
            }
        } else {
            if (!LoginServiceHelper.isLoggedIn()) {
                ToastUtil.showToast(
                    reactApplicationContext,
                    reactApplicationContext.getString(R.string.login_failed),
                    0
                )
            } else {
                LogManager.logWarning(TAG) {
                    "navigateToLiveChatActivity() >>> currentActivity=$currentActivity, orderId=$orderId"
                }
                // Copying the currentActivity property into a local val lets the null check
                // smart-cast it for the SDK call.
                val currentActivity = currentActivity
                // When there is no activity the call ends silently after the warning log above.
                if (currentActivity != null) {
                    LiveChatSDK.navigateToOrderPage(currentActivity, orderId, serviceType)
                }
            }
        }
    }

    /**
     * Renders each entry as "[key][value]" plus a newline, so {a=1} gives "[a][1]\n" and an empty
     * map gives "[EMPTY]".
     */
    private fun Map<String, String>.iterString(): String {
        return StringBuilder().apply {
            for ((key, value) in this@iterString) {
                append("[$key]")
                append("[$value]\n")
            }
        }
            .apply {
                // Every entry adds brackets, so the builder can only be blank when the map had no
                // entries.
                if (isBlank()) append("[EMPTY]")
            }
            .toString()
    }

    @VisibleForTesting
    fun parseQueryParams(params: String): Map<String, String> {
        val gson = Gsons.default

        // First attempt
        val paramsMap = gson.safelyFromJsonType<Map<String, String>>(
            params,
            object : TypeToken<Map<String, String>>() {}.type
        )
        // An empty map counts as a failed first attempt, the same as null.
        if (!paramsMap.isNullOrEmpty()) {
            LogManager.logWarning(TAG) {
                StringBuilder("parseQueryParams() >>> parse to map directly").apply {
                    append("\n").append(params)
                    append("\n").append(paramsMap.iterString())
                }.toString()
            }
            return paramsMap
        }

        // Second attempt
        val beanFromJson = Gsons.default.safelyFromJsonType<OpenChatBotPageRequest>(
            params,
            object : TypeToken<OpenChatBotPageRequest>() {}.type
        )
        // When neither shape parses, the caller gets an empty map rather than null.
        if (beanFromJson == null) {
            LogManager.logVerbose(TAG) {
                StringBuilder("parseQueryParams() >>> fail to parse as Request data bean, raw data:")
                    .apply {
                        append("\n").append(params)
                    }.toString()
            }
            return emptyMap()
        }

        // toMap always yields the same five keys, so this path never returns an empty map.
        val beanToMap = beanFromJson.toMap()

        LogManager.logWarning(TAG) {
            StringBuilder("parseQueryParams() >>> parse to request indirectly").apply {
                append("\n").append(params)
                append("\n").append(beanToMap.iterString())
            }.toString()
        }

        return beanToMap
    }

    /**
     * Request bean for the fallback parse, with fields matched by their SerializedName keys; they
     * are private, so toMap is the only way to read them.
     */
    data class OpenChatBotPageRequest(
        @SerializedName("toLiveChat")
        private val toLiveChat: Int = 0,
        @SerializedName("from")
        private val from: String = "",
        @SerializedName("ordersn")
        private val ordersn: String = "",
        @SerializedName("deliveryId")
        private val deliveryId: String = "",
        @SerializedName("currentDeliveryId")
        private val currentDeliveryId: String = ""
    ) {
        /**
         * toLiveChat is written as its decimal string, so 1 becomes "1" and a value left at its
         * default becomes "0".
         */
        fun toMap(): Map<String, String> {
            return mapOf(
                "toLiveChat" to "$toLiveChat",
                "from" to from,
                "ordersn" to ordersn,
                "deliveryId" to deliveryId,
                "currentDeliveryId" to currentDeliveryId
            )
        }
    }

}
