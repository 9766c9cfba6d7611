package com.dalveren.foody.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import app.services.SpearServiceLoader;
import com.dalveren.foody.push.core.IOnlinePushManager;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import push.message.PushMessageWithSource;
import stubs.backend.Backend;
import stubs.backend.CometServer;
import stubs.backend.PushEndpoints;

/**
 * The online push path as the app joins it: the service in the app's process binds the daemon
 * service, which holds the WebSocket to the server's /api/comet; a push the server sends comes back
 * through the daemon to the push listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlinePushTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        SpearServiceLoader.getService(IOnlinePushManager.class).disconnect();
        backend.stop();
    }

    @Test
    public void serverPushesReachThePushListenerOnlineAndThroughSync() throws Exception {
        CometServer comet = PushEndpoints.comet(backend);
        // sent before the app connects: only a sync brings it
        comet.push(7, new JsonObject());
        List<PushMessageWithSource> online = new CopyOnWriteArrayList<>();
        List<PushMessageWithSource> synced = new CopyOnWriteArrayList<>();
        IPushMessageService push = connect(comet, (details, isSync) -> (isSync ? synced : online).addAll(details));

        JsonObject body = new JsonObject();
        body.addProperty("order_id", 42);
        String seq = comet.push(13, body);
        await(() -> !online.isEmpty());

        PushMessageWithSource message = online.get(0);
        assertEquals(PushSourceType.FoodyOnline, message.getPushSourceType());
        assertEquals(seq, message.getData().getSeq_id());
        assertEquals(13, message.getData().getChannel());
        assertEquals(42, message.getData().getBody().get("order_id").getAsInt());

        // what the push start task asks for once connected: every channel, up to 50
        push.sync(0, 50);
        await(() -> synced.size() == 2);
        assertEquals(7, synced.get(0).getData().getChannel());
        assertEquals(13, synced.get(1).getData().getChannel());
    }

    /** The app's wiring: the daemon service bound by the push service, connected to the server. */
    private IPushMessageService connect(CometServer comet, IPushMessageService.PushMessageListener listener)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // what the daemon process's start task hands the channel
        SpearServiceLoader.getService(IOnlinePushManager.class).setHttpClient(new OkHttpClient());
        PushMessageDaemonService daemon = Robolectric.buildService(PushMessageDaemonService.class).create().get();
        Intent intent = new Intent(app, PushMessageDaemonService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, PushMessageDaemonService.class), daemon.onBind(intent));

        IPushMessageService push = SpearServiceLoader.getService(IPushMessageService.class);
        push.init(app);
        push.addPushMessageListener(listener);
        push.bindService();
        shadowOf(Looper.getMainLooper()).idle();
        push.connect(comet.url());
        await(() -> comet.connectedClients() == 1);
        return push;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
