/*
 * Backs a driver's chat window with one buyer. bindChatInfo copies the ids from a ChatInfo into
 * the inherited fields, rewrites an inactive action type from the service type, and then loads the
 * conversation either by buyer or by action and service type. The loaded conversation reaches the
 * view through convInfo, which passes on successful results only. Close requests and toast text
 * also go to the view through live data, and login-state changes seen between create and destroy
 * become toasts and tracking events. Instances come only from obtain, which binds the chat info
 * again on every call.
 */
package com.dalveren.foody.driver.im.business

import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.chat3.ChatInfo
import app.login.callback.LoginStateCallback
import app.result3.Result2
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.BaseChatViewModel
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.tracker.TrackerUtils
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.putString
import com.dalveren.android.base.common.safelyToLong
import app.config.holder.ConfigHolder
import order.status.isActiveStatus

class ChatViewModel private constructor() : BaseChatViewModel() {

    private val closeTrigger: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val closeTriggerLive: LiveData<Boolean> = closeTrigger

    private val toastMessage: MutableLiveData<String> = MutableLiveData<String>()
    val toastMessageLive: LiveData<String> = toastMessage

    /**
     * A value of -1 means no service type is bound yet, and resolveChatType then derives one from
     * bizId.
     */
    private var chatType = -1

    /**
     * This is built once at construction from the inherited convInfoLive, and non-success results
     * are dropped, so observers keep the last successful conversation.
     */
    val convInfo: LiveData<ConvInfo> = convInfoLive.unwrapResult()

    // Forwards only successful results to the returned live data
    fun <X> LiveData<Result2<X>>.unwrapResult(): LiveData<X> {
        val output = MediatorLiveData<X>()
        output.addSource(this) { result ->
            if (result is Result2.Success<X>) {
                output.value = result.data
            }
        }
        return output
    }

    // Falls back to deriving the service type from the conversation action type
    fun resolveChatType(): Int {
        return when {
            chatType != -1 -> chatType
            else -> when (bizId) {
                1 -> 1

                4 -> 3

                6 -> 2

                else -> 1
            }
        }
    }

    fun refreshConversation() {
        // A chatTargetUid that does not parse as a long becomes -1, which selects the lookup by
        // action type, service type and bizId instead of by buyer.
        val buyerId = chatTargetUid.safelyToLong() ?: -1L
        when {
            buyerId == -1L -> fetchConversation(
                actionType = bizId,
                serviceType = chatType,
                bizId = bizId,
            )
            else -> fetchConversationByBuyer(
                buyerId = buyerId,
                actionType = bizId
            )
        }
    }

    fun onBackClick(view: View) {
        when (view.id) {
            // Only the bottom back icon and the unread label close the window, and any other view
            // id is ignored.
            R.id.iv_back_bottom, R.id.tv_unread_msg -> closeTrigger.value = true
        }
    }

    @MainThread
    fun bindChatInfo(chatInfo: ChatInfo) {
        conversationId = chatInfo.conversationId
        orderId = chatInfo.orderId
        chatTargetUid = chatInfo.buyerId
        chatType = chatInfo.serviceType
        bizId = chatInfo.bizId

        // Derive the action type from the service type when the current one is not active
        if (bizId.isActiveStatus().not()) {
            bizId =
                when (chatType) {
                    1 -> 1
                    2 -> 6
                    3 -> 4
                    4 -> 6
                    else -> 0
                }
        }
        // This runs after the rewrite so that the fetch uses the adjusted bizId.
        refreshConversation()
    }

    companion object {

        fun obtain(owner: ViewModelStoreOwner, chatInfo: ChatInfo): ChatViewModel {
            // ViewModelProvider returns the same instance for the same owner, so a repeated call
            // binds and fetches again on the existing model.
            return ViewModelProvider(owner, factory).get(ChatViewModel::class.java).also {
                it.bindChatInfo(chatInfo)
            }
        }

        private val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Every requested class yields a ChatViewModel, and obtain only ever asks for that
                // class.
                return ChatViewModel() as T
            }
        }
    }

    fun trackClick(targetType: String){
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_chat_window",
            targetType = targetType,
            operation = "click",
        )
    }

    /** The help centre page the read-only tip links to, and the chat's business it is opened for. */
    val helpCenterUrl: String
        get() = ConfigHolder.appConfigManager.appGlobalConfig.helpCenterUrl
    /**
     * This reads bizId on each access, so after bindChatInfo it gives the rewritten value.
     */
    val helpCenterSource: Int
        get() = bizId

    /** The chat window is shown again: its view is tracked each time. */
    fun onPageResume() {
        trackView()
    }

    fun trackView(){
        TrackerUtils.trackUserBehavior(
            pageType = "foody_driver_chat_window",
            operation = "view",
        )
    }

    private val loginStateListener: LoginStateCallback = object : LoginStateCallback {
        override fun prepare() {
            // Do nothing
        }

        override fun onLoginStateChanged(newState: EnumLoginState, errorMsg: String) {
            if (newState == EnumLoginState.FAKE_LOGIN) {
                // postValue lets the callback arrive on any thread.
                toastMessage.postValue(AppContextHolder.getContext().getString(R.string.server_error))

                TrackerUtils.trackUserBehavior(
                    pageType = "dynamics_page_type",
                    pageSection = "log_tip",
                    operation = "impression",
                    data = JsonObject().apply {
                        putString("page_type", "chat")
                        putString("error_msg","bad_core_server")
                    }
                )
            } else {
                // Any state other than a fake login posts an empty string, which observers receive
                // as an empty message.
                toastMessage.postValue("")
            }
        }

        override fun release() {
            // Do nothing
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // These handlers run only when a lifecycle delivers the events to this object. Adding the
        // listener on create and removing it on destroy keeps it from outliving the window.
        LoginRepository.addObserver(loginStateListener, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LoginRepository.removeObserver(loginStateListener)
    }
}
