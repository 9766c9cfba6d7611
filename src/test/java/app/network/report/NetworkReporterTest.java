package app.network.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.metrics2.TimingEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;

/** A request to the stand-in, measured by the timing listener and described by the network report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkReporterTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void getRequestIsReportedWithItsQueryAndCode() throws Exception {
        TimingEventListener timing = new TimingEventListener();
        OkHttpClient client = new OkHttpClient.Builder().eventListener(timing).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "api/driver/configs?scene=start").build();
        NetworkReporter reporter = new NetworkReporter();

        reporter.reportStart(request, null);
        try (Response response = client.newCall(request).execute()) {
            reporter.reportResult(response.code(), 0, 0, null, null);
        }

        JsonObject report = new Gson().toJsonTree(reporter.entity).getAsJsonObject();
        assertEquals(backend.baseUrl() + "api/driver/configs", report.get("url").getAsString());
        assertEquals("GET", report.get("http_method").getAsString());
        assertEquals("?scene=start", report.get("params").getAsString());
        assertEquals("200", report.get("http_code").getAsString());
        assertFalse(report.has("err_msg"));
        assertTrue(timing.getResponseLatency() >= 0);
        assertTrue(timing.getConnectLatency() >= 0);
    }

    @Test
    public void failedPostKeepsItsBodyAndError() throws Exception {
        Request request = new Request.Builder().url(backend.baseUrl() + "no/such/path")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"a\":1}")).build();
        NetworkReporter reporter = new NetworkReporter();

        reporter.reportStart(request, "{\"a\":1}");
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            reporter.reportError(response.code(), -1, 3, "not found");
        }

        JsonObject report = new Gson().toJsonTree(reporter.entity).getAsJsonObject();
        assertEquals("{\"a\":1}", report.get("params").getAsString());
        assertEquals("404", report.get("http_code").getAsString());
        assertEquals("-1", report.get("business_code").getAsString());
        assertEquals("3", report.get("client_err_code").getAsString());
        assertEquals("not found", report.get("err_msg").getAsString());
    }
}
