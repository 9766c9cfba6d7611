package app.transport.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.Arrays;
import java.util.List;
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
import stubs.backend.ReportEndpoints;

/** A batch of log requests goes to the stand-in; its answer tells how long to wait before the next one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogBatchUploadTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void batchIsPostedAndTheWaitIsRead() throws Exception {
        LogEvent first = LogEvent.withPayload(new byte[] {1, 2}).setEventTimeMs(1000).setEventUptimeMs(10)
                .setTimezoneOffset(25200).build();
        LogEvent second = LogEvent.withLogSource("driver").setEventTimeMs(2000).setEventUptimeMs(20)
                .setTimezoneOffset(25200).setEventCode(7).build();
        LogRequest request = LogRequest.builder().setRequestTimeMs(3000).setRequestUptimeMs(30)
                .withLogSource(42).setLogEvents(Arrays.asList(first, second)).build();
        BatchLogRequest batch = BatchLogRequest.create(List.of(request));
        ReportEndpoints.logBatchWaitMillis = 90_000;

        Request post = new Request.Builder().url(backend.baseUrl() + "transport/log/batch")
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(batch))).build();
        LogResponse answer;
        try (Response response = new OkHttpClient().newCall(post).execute()) {
            answer = LogResponse.fromJson(response.body().charStream());
        }

        assertEquals(LogResponse.create(90_000), answer);
        List<String> bodies = ReportEndpoints.bodies("transport/log/batch");
        JsonObject sent = JsonParser.parseString(bodies.get(bodies.size() - 1)).getAsJsonObject()
                .getAsJsonArray("logRequests").get(0).getAsJsonObject();
        assertEquals(42, sent.get("logSource").getAsInt());
        assertEquals(2, sent.getAsJsonArray("logEvents").size());
        assertEquals(7, sent.getAsJsonArray("logEvents").get(1).getAsJsonObject().get("eventCode").getAsInt());
    }
}
