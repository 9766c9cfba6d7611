/*
 * Connects a live chat library to the driver app. On init it installs login and token providers,
 * starts the library with device and app details plus a navigator that opens the chat screen, and
 * then subscribes to login changes so the chat user stays in step with the driver. Chat screens
 * open through navigateToOrderPage, which builds query parameters and passes them to
 * navigateToLiveChatActivity. Web links are routed through NavigationCallback to
 * LiveChatPortalProxy. Exceptions from library init and from opening chat are caught and only
 * logged.
 */
package com.dalveren.foody.driver.livechat

import android.app.Activity
import android.app.Application
import android.os.Build
import android.util.Log
import appstate.ActivityTracker
import appstate.AppContextHolder
import app.login.callback.BaseCallback
import com.dalveren.android.base.common.Secret
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.foody.driver.setting.LanguageManager
import com.dalveren.sz.library.livechat.model.ApplicationInfo
import app.json.toJsonString
import app.livechat.LiveChat
import app.logging2.LogManager
import app.navigator.ChatMessage
import bridge.provider.TokenProvider

object LiveChatSDK {
    fun init() {
        LogManager.logWarning("LiveChatSDK") { "LiveChatSDK init" }
        // The providers are assigned before LiveChat.init is called in the next step, and the
        // login observer is added only after init has been attempted.
        preInitLiveChatSdk()
        initLiveChatSdk()
        registerLoginListener()
    }

    fun preInitLiveChatSdk() {
        LiveChat.authProvider =
            object : LiveChat.AuthProvider {
                override fun isLoggedIn(): Boolean {
                    val isLogin = LoginServiceHelper.isLoggedIn()
                    LogManager.logWarning("LiveChatSDK") {
                        "getLoginStatus() >>> isLogin=$isLogin"
                    }
                    return isLogin
                }
            }

        LiveChat.tokenProvider =
            object : LiveChat.TokenProvider {
                override fun requestToken(callback: TokenProvider.TokenCallback) {
                    LogManager.logWarning("LiveChatSDK") { "getToken() >>> " }
                    // Delegates to the shared tokenProvider field and passes the library's
                    // callback through unchanged.
                    tokenProvider.requestToken(callback)
                }
            }
    }

    /**
     * Object properties are initialized on first access to LiveChatSDK, so this instance exists
     * before any method here runs, including the token provider above.
     */
    private val tokenProvider = LiveChatGetTokenProvider()

    fun registerLoginListener() {
        // A new LoginStateListener is created on each call, so every call registers a separate
        // instance.
        LoginRepository.addObserver(
            LoginStateListener(), sticky = false,
        )
    }

    /**
     * release switches the chat user to the current driver id, and prepare logs the chat session
     * out.
     */
    class LoginStateListener : BaseCallback {
        override fun release() {
            LiveChat.updateUser(LoginRepository.driverInfo.userIdAsString)
        }

        override fun prepare() {
            LiveChat.logout()
        }
    }

    fun initLiveChatSdk() {
        val appInfo =
            com.dalveren.sz.library.livechat.model.ApplicationInfo(
                country = GlobalConfig.country,
                deviceId = Secret.getDeviceIdWithCache() ?: "",
                deviceName = Build.DEVICE,
                environment = GlobalConfig.normalizedEnv,
                osVersion = Build.VERSION.SDK_INT.toString(),
                language = LanguageManager.getLanguageCode(),
                appVersion = "133",
                brand = Build.BRAND,
                model = Build.MODEL,
            )

        LogManager.logDebug("LiveChatSDK") {
            "appInfo=\n" + GsonProvider.prettyPrint().toJson(appInfo)
        }
        // If LiveChat.init throws, webNavigator is never assigned and the error is only logged at
        // verbose level.
        runCatching {
            LiveChat.init(
                AppContextHolder.context.applicationContext as Application,
                LoginRepository.driverInfo.userIdAsString,
                appInfo,
                object : LiveChat.Navigator {
                    override fun navigate(
                        activity: Activity?,
                        msg: ChatMessage,
                        url: String,
                    ) {
                        LogManager.logWarning("LiveChatSDK") {
                            "doNavigateToWeb() >>>\n" +
                                "activity=$activity\n" +
                                "url=$url\n" +
                                "msg=${msg.toJsonString()}"
                        }

                        // Fall back to the current activity when the given one is missing or gone.
                        val candidateActivity =
                            if (activity == null || activity.isActivityGone()) {
                                LogManager.logVerbose("LiveChatSDK") {
                                    "doNavigateToWeb() >>> invalid activity $activity"
                                }
                                ActivityTracker.getCurrentActivity()
                            } else {
                                activity
                            }

                        // When even the fallback is unusable, nothing opens. Otherwise the chat
                        // opens with an empty query map, because serviceType is null and no
                        // orderId is passed.
                        if (candidateActivity != null && candidateActivity.isActivityAlive()) {
                            navigateToOrderPage(candidateActivity, serviceType = null)
                        } else {
                            LogManager.logVerbose("LiveChatSDK") {
                                "doNavigateToWeb() >>> invalid candidateActivity=$candidateActivity"
                            }
                        }
                    }
                },
            )
            LiveChat.webNavigator = NavigationCallback()
        }.onFailure {
            LogManager.logVerbose("LiveChatSDK") {
                "init livechat sdk failed:\n" + Log.getStackTraceString(it)
            }
        }
    }

    /**
     * Both checks defer to LiveChatPortalProxy, so the library opens a URL here only as far as the
     * proxy accepts it.
     */
    class NavigationCallback : LiveChat.WebPageNavigator {
        override fun canOpen(url: String): Boolean {
            return LiveChatPortalProxy.canHandleURLString(url)
        }

        override fun openPage(url: String) {
            LiveChatPortalProxy.handleURLString(url)
        }
    }

    fun navigateToOrderPage(
        activity: Activity,
        orderId: String? = null,
        serviceType: Int?,
    ) {
        // Example: serviceType 1 gives DriverAPPFoodOrderPage, and 2, 3 or 4 give
        // DriverAPPSPXOrderPage. Null or any other value gives an empty string, so no from
        // parameter is added.
        val from =
            when (serviceType) {
                1 -> "DriverAPPFoodOrderPage"

                4,
                3,
                2,
                -> "DriverAPPSPXOrderPage"

                else -> ""
            }
        val queryParameter =
            if (from.isBlank()) {
                mutableMapOf()
            } else {
                mutableMapOf(
                    "from" to from,
                )
            }
        // Example: serviceType 2 with orderId A1 yields {from=DriverAPPSPXOrderPage, ordersn=A1}.
        // A null or empty orderId adds nothing.
        if (!orderId.isNullOrEmpty()) {
            queryParameter["ordersn"] = orderId
        }
        navigateToLiveChatActivity(
            activity = activity,
            queryParameter = queryParameter,
        )
    }

    fun navigateToLiveChatActivity(
        activity: Activity,
        queryParameter: Map<String, String>,
    ) {
        // Exceptions from openChat are logged at info level with only the message, and the caller
        // gets no signal that the chat failed to open.
        runCatching {
            LiveChat.openChat(activity, queryParameter)
        }.onFailure {
            LogManager.logInfo("LiveChatSDK") {
                "navigateToLiveChatActivity() >>> error: ${it.message}"
            }
        }
    }

    private fun Activity.isActivityGone() = !isActivityAlive()

    /**
     * An activity counts as usable only while it is neither finishing nor destroyed.
     */
    private fun Activity.isActivityAlive(): Boolean {
        return !isFinishing && !this.isDestroyed
    }
}
