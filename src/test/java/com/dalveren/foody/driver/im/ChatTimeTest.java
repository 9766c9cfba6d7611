package com.dalveren.foody.driver.im;

import static org.junit.Assert.assertTrue;

import com.dalveren.protocol.action.ChatMessageType;
import com.dalveren.protocol.action.ChatMsg;
import com.dalveren.protocol.shop.ChatTextInfo;
import okio.ByteString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import stubs.backend.ChatEndpoints;
import stubs.backend.ConversationEndpoints;

/**
 * A buyer's message (its server time in seconds) shows with today's time, newer than the driver's text: the chat's
 * list is newest first (its position 0 at the bottom), so its texts list the buyer's message before the driver's.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTimeTest {

    @Test
    public void aBuyersMessageIsNewerThanTheDriversText() throws Exception {
        long[] driverId = new long[1];
        Device device = ChatFromOrderTest.openChat(driverId);
        ConversationEndpoints.Conversation c = ConversationEndpoints.conversations(device.backend).open(6, "", 555L);
        device.type("et_text", "Hello there");
        device.click("ib_send");
        device.waitMs(3000);
        ChatEndpoints.chat(device.backend).send(new ChatMsg.Builder().from_id(555L).to_id(driverId[0])
                .msg_type(ChatMessageType.MSG_TYPE_TEXT.getValue())
                .content(ByteString.of(new ChatTextInfo.Builder().text("Ring the bell").build().encode()))
                .conversation_id(c.id).biz_id(6).timestamp((int) (System.currentTimeMillis() / 1000)).build());
        device.waitMs(3000);
        String screen = device.screen();
        int buyers = screen.indexOf("Ring the bell");
        assertTrue(screen, buyers >= 0 && buyers < screen.indexOf("Hello there") && !screen.contains("1970"));
    }
}
