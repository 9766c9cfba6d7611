package dormeria.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import app.network.address.ApiConstants;
import app.pop.config.PopSettings;
import appstate.AppContextHolder;
import com.dalveren.android.httpdns.HttpDnsManager;
import com.tencent.mmkv.MMKV;
import java.net.InetAddress;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppRunner;
import stubs.backend.Backend;
import stubs.backend.HttpDnsEndpoints;

/** The OkHttp resolver over the HTTP-DNS service: served hosts come from the stand-in, others from the system. */
@RunWith(AppRunner.class)
@Config(application = Application.class)
public class HttpDnsResolverTest {

    private static final String HOST = "partner.test.marketplace.co.id";

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void servedHostResolvesThroughTheServiceOthersThroughTheSystem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);
        MMKV.initialize(app);
        app.getSharedPreferences("httpdns_sp", Context.MODE_PRIVATE).edit()
                .putString(ApiConstants.SERVER_URL_KEY, backend.baseUrl() + "httpdns/").commit();
        HttpDnsManager.INSTANCE.init(new PopSettings() {
            @Override public boolean isAllowed() { return true; }
            @Override public String getName() { return "device"; }
            @Override public List<String> getTags() { return List.of(HOST); }
            @Override public String getPath() { return "7"; }
            @Override public boolean enable() { return true; }
        });
        // the server config, then the resolve answer, arrive in the background
        long deadline = System.currentTimeMillis() + 10_000;
        while (HttpDnsManager.INSTANCE.getIPByDomain(HOST) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        HttpDnsResolver resolver = new HttpDnsResolver();
        List<InetAddress> served = resolver.lookup(HOST);
        assertEquals("127.0.0.1", served.get(0).getHostAddress());
        assertEquals(true, HttpDnsEndpoints.lookups(backend).get(HOST).get() >= 1);

        // a host outside the served domains goes to the system resolver
        List<InetAddress> local = resolver.lookup("localhost");
        assertEquals(true, local.get(0).isLoopbackAddress());
        assertNull(HttpDnsEndpoints.lookups(backend).get("localhost"));
    }
}
