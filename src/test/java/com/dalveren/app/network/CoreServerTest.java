package com.dalveren.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import app.network.config.NetworkConfig;
import app.network.config.ProcessorRegistry;
import app.tcp.GetMinAppProcessor;
import com.dalveren.app.network.processors.notification.NotificationProcessor;
import com.dalveren.protocol.ServerInfo;
import com.dalveren.protocol.action.Command;
import com.dalveren.protocol.action.NotiCode;
import com.dalveren.protocol.action.Notification;
import com.dalveren.protocol.action.ResponseCommon;
import com.tencent.mmkv.MMKV;
import frame.CommandFrame;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import okio.ByteString;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;
import stubs.backend.NetworkEndpoints;
import stubs.backend.TcpServer;
import tcp.TcpRequest;
import tcp.handler.RequestTracker;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreServerTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        CoreServer.INSTANCE.disconnect();
        backend.stop();
    }

    @Test
    public void requestGetsItsReplyAndPushedNotificationReachesTheListener() throws Exception {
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
        NotificationProcessor notifications = new NotificationProcessor();
        ProcessorRegistry.INSTANCE.registerAll(List.of(new GetMinAppProcessor(), notifications));
        MMKV.initialize(RuntimeEnvironment.getApplication());
        CoreServer.INSTANCE.init(RuntimeEnvironment.getApplication(), settings);

        boolean connected = Executors.newSingleThreadExecutor().submit(CoreServer.INSTANCE::connect).get(10, TimeUnit.SECONDS);
        assertTrue(connected);

        TcpRequest request = new TcpRequest() {
            @Override
            public CommandFrame toFrame() {
                byte[] body = new ResponseCommon.Builder().requestid(requestId()).build().encode();
                return new CommandFrame(Command.CMD_GET_MIN_APPVERSION.getValue(), body);
            }
        };
        assertTrue(request.send(null));
        long deadline = System.currentTimeMillis() + 5000;
        while (RequestTracker.getInstance().isPending(request.requestId()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertFalse(RequestTracker.getInstance().isPending(request.requestId()));
        assertEquals(1, server.received.size());
        assertEquals(Command.CMD_GET_MIN_APPVERSION.getValue(), server.received.get(0).command);
        assertEquals(request.requestId(), server.received.get(0).requestId);

        CountDownLatch got = new CountDownLatch(1);
        AtomicReference<Notification> received = new AtomicReference<>();
        notifications.setListener(notification -> {
            received.set(notification);
            got.countDown();
        });
        server.push(NotiCode.PN_SYSTEM_MESSAGE.getValue(), "pn", "title", "content");
        assertTrue(got.await(5, TimeUnit.SECONDS));
        assertEquals(NotiCode.PN_SYSTEM_MESSAGE.getValue(), (int) received.get().noticode);
        assertEquals("title", received.get().push_title);
    }
}
