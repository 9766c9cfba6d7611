package com.dalveren.foody.driver.im;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import start.Platform;

/**
 * A buyer's message (its server time in seconds) shows with today's time, newer than the driver's text: the chat's
 * list is newest first (its position 0 at the bottom), so its texts list the buyer's message before the driver's.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatTimeTest {

    @Test
    public void aBuyersMessageIsNewerThanTheDriversText() throws Exception {
        Device device = ChatFromOrderTest.openChat(new long[1]);
        device.type("et_text", "Hello there");
        device.click("ib_send");
        device.waitMs(3000);
        Platform.chatmsg(device, 555L, "Ring the bell");
        device.waitMs(3000);
        String screen = device.screen();
        int buyers = screen.indexOf("Ring the bell");
        assertTrue(screen, buyers >= 0 && buyers < screen.indexOf("Hello there") && !screen.contains("1970"));
    }
}
