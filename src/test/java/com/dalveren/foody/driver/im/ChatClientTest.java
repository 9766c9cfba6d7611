package com.dalveren.foody.driver.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.chat.store.ChatMessageEntity;
import app.chat2.SendMessageRequest;
import app.network.config.NetworkConfig;
import app.upload8.UploadApi;
import appstate.AppContextHolder;
import chatapi.ProfileConfig;
import com.dalveren.app.network.CoreServer;
import com.dalveren.protocol.ServerInfo;
import com.dalveren.protocol.action.ChatMessageType;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.action.ChatReady;
import com.dalveren.protocol.action.ResponseCommon;
import com.dalveren.protocol.shop.ChatTextInfo;
import com.dalveren.foody.driver.im.badge.ChatBadgeStore;
import com.dalveren.foody.driver.im.init.FoodyChatHttpService;
import com.tencent.mmkv.MMKV;
import im.message.ChatMessage;
import im.message.ChatTextMessage;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import network5.PostRequester;
import okio.ByteString;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;
import stubs.backend.ChatEndpoints;
import stubs.backend.NetworkEndpoints;
import stubs.backend.TcpServer;

/**
 * The chat client on the core server link, as ChatSDK starts it: a message sent through the chat
 * SDK's TCP service reaches the server and gets its id back; a message the other side sends comes
 * back to the SDK's new-message observer, parsed for display; chat ready tells the server what was
 * received last and is answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatClientTest {

    private static final long DRIVER = 42L;
    private static final long BUYER = 555L;
    private static final long CONVERSATION = 77L;

    private final Backend backend = Backend.start();

    /** The host's side as the chat SDK asks for it: the driver's id and clock. */
    private static final class Host implements ProfileConfig {
        @Override public Country getCountry() { return Country.COUNTRY_ID; }
        @Override public boolean isDebugEnabled() { return false; }
        @Override public ServerEnv getServerEnv() { return ServerEnv.ENVIRONMENT_TEST; }
        @Override public UserRole getUserRole() { return UserRole.DRIVER; }
        @Override public long getServerTime() { return System.currentTimeMillis(); }
        @Override public Application getApplication() { return RuntimeEnvironment.getApplication(); }
        @Override public long getUserId() { return DRIVER; }
        @Override public UploadApi createImageService() { return null; }
        @Override public PostRequester createHttpService() { return new FoodyChatHttpService(); }
        @Override public void log(String traceId, String msg) { }
        @Override public void debugLog(String traceId, Function0<String> msgProvider) { }
    }

    @Before
    public void connect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        TcpServer server = NetworkEndpoints.tcp(backend);
        NetworkConfig settings = new NetworkConfig() {
            @Override
            public List<ServerInfo> getServers() {
                return Collections.singletonList(new ServerInfo("ID", server.address(), ByteString.EMPTY));
            }

            @Override
            public boolean isRetryEnabled() {
                return false;
            }
        };
        CoreServer.INSTANCE.init(app, settings);
        assertTrue(Executors.newSingleThreadExecutor().submit(CoreServer.INSTANCE::connect).get(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        CoreServer.INSTANCE.disconnect();
        backend.stop();
    }

    @Test
    public void aSentMessageReachesTheServerAndTheReplyReachesTheObserver() throws Exception {
        ChatSDK.INSTANCE.initChat(new Host());
        List<ChatMessage> arrived = new CopyOnWriteArrayList<>();
        ChatSDK.INSTANCE.addNewMsgObserver(arrived::add);

        ChatMessageEntity msg = new ChatMessageEntity();
        msg.setRequestId(CoreServer.INSTANCE.nextRequestId());
        msg.setFromUser(DRIVER);
        msg.setToUser(BUYER);
        msg.setType(ChatMessageType.MSG_TYPE_TEXT.getValue());
        msg.setContent(new ChatTextInfo.Builder().text("on my way").build().encode());
        msg.setConversationId(CONVERSATION);
        msg.setBizId(1);
        Deferred<Object> sent = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, cont) -> ChatContext.INSTANCE.getOkTcpService().send(new SendMessageRequest(msg), cont));
        ChatEndpoints chat = ChatEndpoints.chat(backend);
        await(() -> !chat.received.isEmpty());
        ChatMsg atServer = chat.received.get(0);
        assertEquals("on my way", ChatTextInfo.ADAPTER.decode(atServer.content).text);
        assertEquals(CONVERSATION, (long) atServer.conversation_id);
        assertEquals(msg.getRequestId(), atServer.requestid);
        await(sent::isCompleted);
        assertEquals(atServer.msgid, ((ResponseCommon) sent.getCompleted()).msgid);

        chat.send(new ChatMsg.Builder()
                .from_id(BUYER)
                .to_id(DRIVER)
                .msg_type(ChatMessageType.MSG_TYPE_TEXT.getValue())
                .content(ByteString.of(new ChatTextInfo.Builder().text("thanks").build().encode()))
                .conversation_id(CONVERSATION)
                .biz_id(1)
                .build());
        await(() -> !arrived.isEmpty());
        ChatMessage reply = arrived.get(0);
        assertTrue(reply instanceof ChatTextMessage);
        assertEquals("thanks", ((ChatTextMessage) reply).getText());
        assertEquals(CONVERSATION, reply.getClientTime());
        assertEquals(1, reply.getSequence());
        assertEquals(false, reply.getRead());
    }

    @Test
    public void chatReadyReportsTheLastSeenMessageAndIsAnswered() throws Exception {
        ChatSDK.INSTANCE.initChat(new Host());
        // a conversation read on this device whose read mark the server has not taken yet
        ChatBadgeStore.INSTANCE.setLocalSeen(CONVERSATION, 4, 901L);
        shadowOf(Looper.getMainLooper()).idle();

        Deferred<Object> ready = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, cont) -> ChatSDK.INSTANCE.sendChatReady(1700000000, cont));
        await(ready::isCompleted);

        assertEquals(0, (int) ((ResponseCommon) ready.getCompleted()).errcode);
        ChatReady atServer = ChatEndpoints.chat(backend).ready.get(0);
        assertEquals(1700000000, (int) atServer.inapp_timestamp);
        assertEquals(901L, (long) atServer.last_msgid);
        assertEquals(Collections.singletonList(4), atServer.biz_ids);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
