package com.dalveren.android.network.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.init.named.HttpConfig;
import app.init.named.HttpRequestTag;
import java.util.Map;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkServiceTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void doGetAndDoPostReachTheServerOnceInitialised() throws Exception {
        NetworkService service = new NetworkService();
        // before init() a request gives null instead of throwing
        assertNull(service.doGet(backend.baseUrl() + "api/driver/timestamp"));

        service.init(RuntimeEnvironment.getApplication(), new HttpConfig());

        try (Response get = service.doGet(backend.baseUrl() + "api/driver/timestamp")) {
            assertEquals(200, get.code());
            assertTrue(get.body().string().contains("\"timestamp\""));
        }
        try (Response post = service.doPost(backend.baseUrl() + "api/driver/configs", Map.of("platform", "4"))) {
            assertEquals(404, post.code());
        }
        assertEquals("GET /api/driver/timestamp -> 200", backend.state.requests.get(0));
        assertEquals("POST /api/driver/configs -> 404", backend.state.requests.get(1));
    }

    @Test
    public void retrofitCallsCarryTheRequestTag() {
        NetworkService service = new NetworkService();
        service.init(RuntimeEnvironment.getApplication(), new HttpConfig());

        Request request = new Request.Builder().url(backend.baseUrl() + "api/driver/timestamp").build();
        Request sent = service.getRetrofitClient(backend.baseUrl()).callFactory().newCall(request).request();

        assertNotNull(sent.tag(HttpRequestTag.class));
    }
}
