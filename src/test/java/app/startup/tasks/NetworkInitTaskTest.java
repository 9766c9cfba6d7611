package app.startup.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import app.services.SpearServiceLoader;
import appstate.AppContextHolder;
import com.dalveren.android.network.service.INetworkService;
import com.tencent.mmkv.MMKV;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;
import stubs.backend.Request;

// The network service started by NetworkInitTask sends a request through the app's header
// interceptors to the backend stand-in.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkInitTaskTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aRequestCarriesTheAppHeadersToTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        MMKV.initialize(app);
        AtomicReference<Request> seen = new AtomicReference<>();
        backend.route("GET", "api/driver/echo", req -> {
            seen.set(req);
            return stubs.backend.Response.ok(java.util.Map.of("ok", true));
        });

        NetworkInitTask.INSTANCE.run();
        INetworkService service = SpearServiceLoader.getService(INetworkService.class);
        Response response = service.doGet(backend.baseUrl() + "api/driver/echo");

        assertNotNull(response);
        assertEquals(200, response.code());
        assertNotNull(seen.get());
        String requestId = seen.get().header("X-SF-Request-ID");
        assertNotNull(requestId);
        assertFalse(requestId.isEmpty());
        assertNotNull(seen.get().header("X-SF-App-Version-Code"));
    }
}
