package com.dalveren.android.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import app.network.address.ApiConstants;
import app.network.address.NetworkAddressFilter;
import app.pop.config.PopSettings;
import appstate.AppContextHolder;
import com.tencent.mmkv.MMKV;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Dns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;
import stubs.backend.HttpDnsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDnsManagerTest {

    private static final String HOST = "delivery.test.marketplace.co.id";

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void hostOfAServedDomainResolvesThroughTheService() throws Exception {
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
        Dns dns = HttpDnsManager.INSTANCE.getOkHttpDns();
        assertNotNull(dns);

        // the server config, then the resolve answer, arrive in the background
        List<String> ips = null;
        for (int i = 0; i < 100 && ips == null; i++) {
            Thread.sleep(50);
            ips = HttpDnsManager.INSTANCE.getIPByDomain(HOST);
        }
        assertEquals(List.of("127.0.0.1"), ips);
        List<InetAddress> addresses = dns.lookup(HOST);
        assertEquals("127.0.0.1", addresses.get(0).getHostAddress());
        assertEquals(true, HttpDnsEndpoints.lookups(backend).get(HOST).get() >= 1);
    }

    @Test
    public void removeDuplicatesKeepsTheFirstOfARepeatedAddress() {
        // A repeated address is dropped once; the first occurrence and the other addresses stay, in order.
        ArrayList<String> ips = new ArrayList<>(List.of("10.0.0.1", "10.0.0.2", "10.0.0.1"));
        NetworkAddressFilter.INSTANCE.removeDuplicates(ips);
        assertEquals(List.of("10.0.0.1", "10.0.0.2"), ips);
    }
}
