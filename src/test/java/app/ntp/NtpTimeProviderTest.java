package app.ntp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import com.dalveren.foody.driver.global.ntp.NtpHelper;
import com.google.gson.JsonParser;
import com.tencent.mmkv.MMKV;
import okhttp3.OkHttpClient;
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
public class NtpTimeProviderTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void serverTimeAdvancesFromTheRoundTripMidpoint() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // the sync starts, the reply comes 200 ms later
        NtpHelper.INSTANCE.isLocalRecordValid();
        long serverTime;
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(backend.baseUrl() + "api/driver/timestamp").build()).execute()) {
            serverTime = Long.parseLong(JsonParser.parseString(response.body().string())
                    .getAsJsonObject().getAsJsonObject("data").get("timestamp").getAsString());
        }
        SystemClock.sleep(200);
        NtpHelper.INSTANCE.saveSyncResult(serverTime);
        assertEquals(true, NtpHelper.INSTANCE.hasBeenSynced());

        SystemClock.sleep(1000);
        // the server's clock at the midpoint of the round trip (100 ms in), then 1000 ms on
        assertEquals(serverTime + 100 + 1000, NtpTimeProvider.INSTANCE.getNtpTime());
    }
}
