package com.dalveren.foody.driver.login.tob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.clientstate.ClientStatsCommand;
import app.network.config.NetworkConfig;
import app.network.config.ProcessorRegistry;
import app.request.TobTokenLoginRequest;
import callback.ResponseCallback2;
import com.dalveren.app.network.CoreServer;
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStats;
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse;
import com.dalveren.foody.driver.login.tob.processor.ClientStatsProcessor;
import com.dalveren.foody.driver.login.tob.processor.TobTokenLoginProcessor;
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin;
import com.dalveren.protocol.ServerInfo;
import com.tencent.mmkv.MMKV;
import errors.ErrorInfo;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okio.ByteString;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;
import stubs.backend.NetworkEndpoints;
import stubs.backend.State;
import stubs.backend.TcpServer;

/**
 * The token login on the core server link, as the login flows send it: client stats hand out the
 * client id, then the ToB token login with the stored token answers with the driver's account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TobTokenLoginTest {

    private final Backend backend = Backend.start();

    /** A reply or an error, whichever completes the request. */
    private static final class Result<T> implements ResponseCallback2<T> {
        final CompletableFuture<Object> done = new CompletableFuture<>();

        @Override
        public void onSuccess(T data) {
            done.complete(data);
        }

        @Override
        public void onFailure(ErrorInfo error) {
            done.complete(error);
        }

        Object await() throws Exception {
            long deadline = System.currentTimeMillis() + 10_000;
            while (!done.isDone() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return done.get(1, TimeUnit.SECONDS);
        }
    }

    @Before
    public void connect() throws Exception {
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
        ProcessorRegistry.INSTANCE.registerMessage(new ClientStatsProcessor());
        ProcessorRegistry.INSTANCE.registerMessage(new TobTokenLoginProcessor());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        CoreServer.INSTANCE.init(RuntimeEnvironment.getApplication(), settings);
        assertTrue(Executors.newSingleThreadExecutor().submit(CoreServer.INSTANCE::connect).get(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        CoreServer.INSTANCE.disconnect();
        backend.stop();
    }

    private String clientId() throws Exception {
        ClientStats stats = new ClientStats("device-1", "android_gcm", 133, "push-token", "Brand/x Model/y", true,
                "device-1", 1, null, 0f, 0f, 0, 4, "2201", "android 15", "en", "6.99.2", null, null, "1", null, 0,
                "android", "app", false, null, "");
        Result<ClientStatsResponse> result = new Result<>();
        assertTrue(new ClientStatsCommand("", stats).send(result));
        Object reply = result.await();
        assertTrue(reply.toString(), reply instanceof ClientStatsResponse);
        return ((ClientStatsResponse) reply).clientid;
    }

    @Test
    public void tokenOfALoggedInDriverLogsInAndAnUnknownOneIsRefused() throws Exception {
        State.Driver driver = backend.state.addDriver("0812345", "secret");
        String token = backend.state.issueToken(driver);
        String clientId = clientId();
        assertNotNull(clientId);

        Result<ResponseTobTokenLogin> result = new Result<>();
        assertTrue(new TobTokenLoginRequest(clientId, null, token).send(result));
        Object reply = result.await();

        assertTrue(reply.toString(), reply instanceof ResponseTobTokenLogin);
        ResponseTobTokenLogin login = (ResponseTobTokenLogin) reply;
        assertEquals(driver.id, (long) login.tob_account.userid);
        assertEquals("0812345", login.tob_account.phone);
        assertEquals(token, login.tob_token);

        // a token no driver holds is refused, and the flow gets the error
        Result<ResponseTobTokenLogin> refused = new Result<>();
        assertTrue(new TobTokenLoginRequest(clientId, null, "not-a-token").send(refused));
        Object error = refused.await();
        assertTrue(error.toString(), error instanceof ErrorInfo);
        assertEquals("invalid token", ((ErrorInfo) error).getMsg());
    }
}
