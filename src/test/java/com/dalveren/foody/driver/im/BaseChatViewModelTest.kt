package com.dalveren.foody.driver.im

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.upload8.UploadApi
import appstate.AppContextHolder
import chatapi.ProfileConfig
import com.dalveren.protocol.action.Notification
import com.tencent.mmkv.MMKV
import network5.PostRequester
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The chat screen's state follows the core server's conversation notices as the chat SDK hands
 * them on: a deletion of the open conversation moves it to DELETED, a read-only change to ENDED,
 * and a notice about another conversation leaves it as it is.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseChatViewModelTest {

    private val store = ViewModelStore()
    private lateinit var viewModel: BaseChatViewModel

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(app)
        ChatSDK.initChat(object : ProfileConfig {
            override val country = Country.COUNTRY_ID
            override val isDebugEnabled = false
            override val serverEnv = ServerEnv.ENVIRONMENT_TEST
            override val userRole = UserRole.DRIVER
            override val serverTime get() = System.currentTimeMillis()
            override val application: Application = app
            override val userId = 42L
            override fun createImageService(): UploadApi = throw UnsupportedOperationException()
            // the app's chat HTTP service (internal to its module), as the app's bridge gives it
            override fun createHttpService(): PostRequester =
                Class.forName("com.dalveren.foody.driver.im.init.FoodyChatHttpService")
                    .getDeclaredConstructor().newInstance() as PostRequester
            override fun log(traceId: String?, msg: String) {}
            override fun debugLog(traceId: String?, msgProvider: () -> String) {}
        })
        viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BaseChatViewModel() as T
        })[BaseChatViewModel::class.java]
        viewModel.bizId = 1
        viewModel.conversationId = 77L
    }

    @After
    fun tearDown() {
        store.clear()
    }

    private fun notify(tag: String, bizId: Int, conversationId: Long) {
        val notice = Notification.Builder()
            .custom_data("{\"biz_id\":$bizId,\"conversation_id\":$conversationId}")
            .build()
        ChatSDK.pushTargets.single { it.tag == tag }.onNotification(notice)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun noticesAboutTheOpenConversationChangeItsState() {
        notify("chat_conv_deleted", 1, 78L)
        notify("chat_conv_deleted", 4, 77L)
        assertNull(viewModel.chatStateLive.value)

        notify("chat_conv_read_only_update", 1, 77L)
        assertEquals(BaseChatViewModel.ChatState.ENDED, viewModel.chatStateLive.value)

        notify("chat_conv_deleted", 1, 77L)
        assertEquals(BaseChatViewModel.ChatState.DELETED, viewModel.chatStateLive.value)
    }
}
