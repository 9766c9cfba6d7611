package com.dalveren.foody.driver.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import com.dalveren.foody.driver.MainActivity;
import com.dalveren.foody.driver.im.badge.ChatBadgeStore;
import com.dalveren.protocol.action.ChatMessageType;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.shop.ChatTextInfo;
import locationpermission.LocationPermissionHelper;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;
import stubs.backend.ChatEndpoints;
import stubs.backend.ConversationEndpoints;
import stubs.backend.State;

/**
 * The chat from an order: a logged-in driver's order page (React Native) opens the chat with the buyer
 * through the Chat module; the chat screen opens the buyer's conversation, a text the driver sends reaches the
 * server, and a buyer's message shows the floating notice once the driver has left the chat and counts as unread.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatFromOrderTest {

    @Test
    public void anOrdersChatOpensWithItsBuyer() throws Exception {
        long[] driverId = new long[1];
        Device device = openChat(driverId);
        ConversationEndpoints.Conversation c = ConversationEndpoints.conversations(device.backend).open(6, "", 555L);

        device.type("et_text", "Hello there");
        device.click("ib_send");
        device.waitMs(3000);
        ChatEndpoints chat = ChatEndpoints.chat(device.backend);
        assertEquals(1, chat.received.size());
        assertEquals(Long.valueOf(c.id), chat.received.get(0).conversation_id);
        assertEquals(Long.valueOf(driverId[0]), chat.received.get(0).from_id);
        assertTrue(device.screen(), device.screen().contains("Hello there")); // the chat's list shows it

        // back on Main, a buyer's message shows the floating notice and counts as unread in the chat's badge
        device.back();
        device.waitMs(500);
        device.back();
        device.waitMs(1000);
        int[] unread = new int[1];
        ChatBadgeStore.INSTANCE.addListener((conversationId, bizId, unreadChatCount, sendFailCount) -> {
            if (conversationId == c.id) unread[0] = unreadChatCount;
        });
        chat.send(new ChatMsg.Builder().from_id(555L).to_id(driverId[0])
                .msg_type(ChatMessageType.MSG_TYPE_TEXT.getValue())
                .content(ByteString.of(new ChatTextInfo.Builder().text("Ring the bell").build().encode()))
                .conversation_id(c.id).biz_id(6).timestamp((int) (System.currentTimeMillis() / 1000)).build());
        device.waitMs(3000);
        assertTrue(device.screen(), device.current() instanceof MainActivity && device.dump().contains("Ring the bell"));
        assertEquals(1, unread[0]);
    }

    /** A logged-in start whose order page (React Native) opens the chat with the order's buyer. */
    static Device openChat(long[] driverId) throws Exception {
        Device device = Device.boot(backend -> {
            State.Driver driver = backend.state.addDriver("0812345", "secret");
            driverId[0] = driver.id;
            Platform.keepLogin(backend, driver);
        });
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(device.app).grantPermissions(LocationPermissionHelper.INSTANCE.getPermissions().toArray(new String[0]));
        device.launch();
        device.waitMs(14000); // the token login on the link (client stats wait for the security SDK)

        // the order's page opens the chat with its buyer, as its chat entry does
        device.rn("@shopee-rn/main/ORDER_ONGOING", "{}");
        device.call("Chat.openChatPage",
                "[\"{\\\"orderId\\\":\\\"9001\\\",\\\"buyerId\\\":\\\"555\\\",\\\"serviceType\\\":1,\\\"bizId\\\":6}\"]");
        device.waitMs(3000);
        assertTrue(device.screen(), device.current() instanceof ChatActivity);
        return device;
    }
}
