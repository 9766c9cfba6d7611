package com.dalveren.foody.driver.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import start.AppRunner;
import start.Device;
import stubs.backend.ChatEndpoints;

/**
 * Queued sends: a text sent while the device has no network waits in its send task (the network
 * condition) and goes out once the network is back.
 */
@RunWith(AppRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChatQueuedSendTest {

    @Test
    public void aTextSentOfflineGoesOutWhenTheNetworkIsBack() throws Exception {
        Device device = ChatFromOrderTest.openChat(new long[1]);
        ConnectivityManager manager = (ConnectivityManager)
                device.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.type("et_text", "Sent offline");
        device.click("ib_send");
        device.waitMs(3000);
        ChatEndpoints chat = ChatEndpoints.chat(device.backend);
        assertEquals(0, chat.received.size());

        shadowOf(manager).setActiveNetworkInfo(network);
        device.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.waitMs(3000);
        assertEquals(1, chat.received.size());
    }
}
