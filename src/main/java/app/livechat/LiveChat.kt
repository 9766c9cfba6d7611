/*
 * Holds process-wide live chat state and wires the host app's callbacks into the chat SDK. init
 * must run first: it fixes the domain and environment suffix, stores app and user data, builds the
 * module registry and asks for a token when a user is known. A received token is stored in
 * TokenManager, and after 2.5 seconds the chat either starts once through startLiveChat or
 * reconnects if it is already running. launchChat and FeedbackLauncher build web URLs from the
 * domain and suffix set in init, while updateUser and logout rebuild the SDK registry when the
 * user changes.
 */
package app.livechat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.chat.ChatClient
import app.env2.CountryEnvMapper
import com.dalveren.foody.driver.global.GlobalConfig.followingUrlMock
import app.feedback.FeedbackLaunchListener
import app.holder.AppHolder
import app.hub.ModuleHub
import app.modules.AppDataModule
import app.modules.TrackerModule2
import app.modules.NetworkClientModule
import app.modules.NoOpLifecycleModule
import app.modules.UserInfoProvider
import app.navigator.ActivityNavigator
import app.navigator.ChatMessage
import app.navigator.RouteHandler
import app.webview4.LiveChatSdk
import com.dalveren.sdk.modules.SDKRegistry
import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import com.dalveren.sdk.modules.ui.dialog.DialogModuleImpl
import com.dalveren.sz.chatbot.token.TokenManager
import com.dalveren.sz.library.livechat.DefaultLiveChatActivity
import com.dalveren.sz.library.livechat.bridgeprovider.livechatfeedbackshow.TransparentActivity
import com.dalveren.sz.library.livechat.model.ApplicationInfo
import com.dalveren.sz.livechat.addon.http.GetTokenResponse

object LiveChat {
    private lateinit var app: Application
    private lateinit var sdkBuilder: SDKRegistry.Builder
    private val applicationModule = AppDataModule()
    private val userModule = UserInfoProvider()
    private var tracker: ShopeeTrackerModule = TrackerModule2()

    var authProvider: AuthProvider? = null
    var tokenProvider: TokenProvider? = null
    var navigator: Navigator? = null
    var webNavigator: WebPageNavigator? = null

    /**
     * Set once by startLiveChat and never cleared here, so later token callbacks reconnect instead
     * of starting again.
     */
    private var initialized = false
    /**
     * -1 marks no signed-in user: init skips the token request for it and logout restores it.
     */
    private var userId = -1L
    private var domain: String? = null
    /**
     * Stays empty for production; init sets it to a dot plus the environment name for test, uat or
     * staging, giving hosts like "chatbot.uat." followed by the domain.
     */
    private var envSuffix: String = ""
    /**
     * Ends with "?" so FeedbackLauncher can append its first parameter without a separator.
     */
    private var csatUrl: String? = null

    val appVersion: String
        get() = applicationModule.getApplicationData().appVersion

    /**
     * app is lateinit, so reading this before init throws UninitializedPropertyAccessException.
     */
    val packageName: String
        get() = app.packageName

    /**
     * Builds a fresh registry from the shared module instances and registers it with ModuleHub;
     * updateUser and logout call it again after changing the user.
     */
    private fun initSdk() {
        sdkBuilder = SDKRegistry.Builder()
        sdkBuilder.navigationModule(ActivityNavigator(NavigationDelegate()))
        sdkBuilder.dialogModule(DialogModuleImpl())
            .lifecycleModule(NoOpLifecycleModule())
            .networkModule(NetworkClientModule(app))
            .trackerModule(tracker)
            .userInfoModule(userModule)
            .applicationModule(applicationModule)
        ModuleHub.register(sdkBuilder.build())
    }

    fun launchChat(activity: Activity, params: Map<String, String>, isFromPn: Boolean) {
        val intent = Intent()
        val bundle = Bundle()
        // Reads domain and envSuffix, so init must have run; the base host passes through
        // followingUrlMock before the trailing slash is added.
        var url = "https://chatbot${envSuffix}.${domain}".followingUrlMock() + "/"
        var firstParam = true
        if (params.isNotEmpty()) {
            // For params a=1 and b="x y" this appends "?a=1&b=x%20y" after the slash.
            for (key in params.keys) {
                // The first parameter gets "?" and the rest get "&". Keys and values are appended
                // URL-encoded.
                url = if (firstParam) {
                    firstParam = false
                    "$url?"
                } else {
                    "$url&"
                }

                url = "$url${Uri.encode(key)}=${Uri.encode(params[key])}"
            }
        }

        // If firstParam is still true, no query exists yet, so the marker opens it with "?"; empty
        // params give "/?__source__=push_notification" at the end.
        if (isFromPn) {
            url = "$url${if (firstParam) "?" else "&"}__source__=push_notification"
        }

        bundle.putString(DefaultLiveChatActivity.getUrlKey(), url)
        intent.putExtras(bundle)
        intent.setClass(activity, DefaultLiveChatActivity::class.java)
        // SINGLE_TOP reuses the chat activity when it is already on top instead of stacking a
        // second copy.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
    }

    /**
     * Initialize the LiveChat SDK.
     */
    fun init(
        app: Application,
        userId: String,
        applicationInfo: ApplicationInfo,
        navigator: Navigator
    ) {
        this@LiveChat.app = app
        // toLong throws NumberFormatException for a non-numeric ID; by then only app has been
        // stored.
        this@LiveChat.userId = userId.toLong()

        AppHolder.app = app

        domain = CountryDomainResolver.getDomain(applicationInfo.country)

        // Any other environment leaves envSuffix untouched, so production hosts carry no suffix.
        if (applicationInfo.environment == "test" ||
            applicationInfo.environment == "uat" ||
            applicationInfo.environment == "staging") {
            envSuffix = ".${applicationInfo.environment}"
        }
        // Built after envSuffix is settled so the CSAT host matches the chat host.
        csatUrl = "https://chatbot${envSuffix}.${domain}/csat?"
        setAppInfo(applicationInfo)
        setUserId(this@LiveChat.userId)

        // Apply country env config
        CountryEnvMapper.applyConfig(
            applicationInfo.country,
            applicationInfo.environment,
            this@LiveChat.userId,
            applicationInfo.appVersion,
            applicationInfo.deviceId
        )

        this@LiveChat.navigator = navigator

        initSdk()

        val chatClient = ChatClient.getInstance()
        chatClient.initialize(this@LiveChat.app)
        ChatClient.getInstance().setLanguage(applicationInfo.language)
        // Routes TokenManager's getToken calls into requestToken and from there to the host's
        // tokenProvider.
        TokenManager.setTokenInvoker(object : TokenManager.TokenProvider {
            override fun getToken() {
                requestToken()
            }
        })
        // With no user (-1) no token is requested; updateUser requests one once a real ID arrives.
        if (this@LiveChat.userId != -1L) {
            requestToken()
        }
    }

    /**
     * Start the live chat connection.
     */
    fun startLiveChat() {
        // Only the first call starts the client and registers FeedbackLauncher; later calls return
        // at once.
        if (initialized) return
        initialized = true
        ChatClient.getInstance().start()
        ChatClient.getInstance().setFeedbackListener(FeedbackLauncher)
    }

    /**
     * Update the user ID.
     */
    fun updateUser(userId: String) {
        // The same ID is a no-op; a new one rebuilds the registry and fetches a token, whose
        // callback then reconnects or starts the chat.
        if (userId.toLong() != this@LiveChat.userId) {
            this@LiveChat.userId = userId.toLong()
            initSdk()
            requestToken()
        }
    }

    /**
     * Logout and clear user state.
     */
    fun logout() {
        // Resets the no-user sentinel here and in the user module before rebuilding the SDK, then
        // closes and reconnects the client and clears the stored token.
        this@LiveChat.userId = -1L
        setUserId(-1L)
        initSdk()
        ChatClient.getInstance().close()
        ChatClient.getInstance().reconnect()
        TokenManager.setIdle()
        TokenManager.clear()
    }

    /**
     * Request token and auto load chat.
     */
    fun requestToken() {
        // Does nothing while tokenProvider is null, so the host must set it before init for the
        // first request to go out.
        tokenProvider?.requestToken(TokenCallback())
    }

    /**
     * Open the chat UI with URL parameters.
     */
    fun openChat(activity: Activity, info: Map<String, String>) {
        launchChat(activity, info, isFromPn = false)
    }

    /**
     * Set application info.
     */
    fun setAppInfo(info: ApplicationInfo) {
        applicationModule.setAppInfo(info)
    }

    /**
     * Set user ID in the SDK.
     */
    fun setUserId(userId: Long) {
        userModule.setUserId(userId)
    }

    // --- Private callbacks ---

    private class NavigationDelegate : RouteHandler {
        override fun openUrl(activity: Activity?, msg: ChatMessage, url: String) {
            // Link taps from chat messages go to the host's navigator and are dropped while
            // navigator is null.
            navigator?.navigate(activity, msg, url)
        }
    }

    private class TokenCallback : bridge.provider.TokenProvider.TokenCallback {
        override fun onTokenReceived(token: GetTokenResponse?) {
            // The access token and max TTL are read null-safely, so a null response hands nulls to
            // TokenManager.
            TokenManager.setToken(token?.mData?.mAccessToken, token?.mData?.mMaxTtl)
            // Runs 2500 ms later, and only if LiveChatSdk has an instance; it re-applies userId,
            // then reconnects a started client or starts it for the first time.
            LiveChatSdk.getInstance()?.postDelayed({
                setUserId(userId)
                if (initialized) {
                    ChatClient.getInstance().reconnect()
                } else {
                    startLiveChat()
                }
            }, 2500)
        }

        override fun onTokenFailed(error: GetTokenResponse?) {
            // The user ID is re-applied even on failure, before TokenManager hears that the
            // refresh failed.
            setUserId(userId)
            TokenManager.onRefreshFailed()
        }
    }

    private object FeedbackLauncher : FeedbackLaunchListener {
        override fun launch(context: Context, chatKey: String?, tokenSuffix: String?, channel: String?, url: String?, entryPoint: String?) {
            val intent = Intent()
            intent.setClass(context, TransparentActivity::class.java)
            var url = url
            // A caller-supplied URL is used as is; only an empty or null one is replaced by
            // csatUrl + "chatKey=k&chatAccessToken=t&tokenSuffix=s", with channel and entryPoint
            // appended only when non-null.
            if (TextUtils.isEmpty(url)) {
                var accessToken = TokenManager.getToken()
                url = csatUrl + "chatKey=" + chatKey + "&chatAccessToken=" + accessToken + "&tokenSuffix=" + tokenSuffix
                if (channel != null) {
                    url = "$url&channel=$channel"
                }

                if (entryPoint != null) {
                    url = "$url&entryPoint=$entryPoint"
                }
            }

            intent.putExtra("url", url)
            // NEW_TASK lets this start from a non-Activity context, and EXCLUDE_FROM_RECENTS keeps
            // the transparent screen out of the recents list.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
            context.startActivity(intent)
        }
    }

    // --- Interfaces ---

    interface AuthProvider {
        /**
         * Read by LiveChatInitializer's login handler; when no provider is set, the user counts as
         * logged out.
         */
        fun isLoggedIn(): Boolean
    }

    interface TokenProvider {
        /**
         * The flow continues only when the implementation calls back: onTokenReceived starts or
         * reconnects the chat, and onTokenFailed reports the failure to TokenManager.
         */
        fun requestToken(callback: bridge.provider.TokenProvider.TokenCallback)
    }

    interface WebPageNavigator {
        fun canOpen(url: String): Boolean
        fun openPage(url: String)
    }

    /**
     * Interface for handling navigation within LiveChat.
     */
    interface Navigator {
        fun navigate(activity: Activity?, msg: ChatMessage, url: String)
    }
}
