package hamster.tracker;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.receiver.PatronusEndpoints;
import appstate.AppContextHolder;
import com.dalveren.apm.base.api.params.ApmParams;
import com.dalveren.foody.driver.tracker.TrackerUtils;
import com.dalveren.hamster.tracker.TrackerEnvType;
import com.dalveren.shopeetracker.model.AbtestExperimentsData;
import start.AppRunner;
import stubs.backend.Backend;
import stubs.backend.ReportEndpoints;
import tracker.TrackerUrls;
import tracking.TrackerConfig;

@RunWith(AppRunner.class)
@Config(application = Application.class)
public class TrackerEventTest {

    private Backend backend;

    @Before
    public void setUp() {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        backend = Backend.start();
        TrackerUrls.trackUrlOverride = backend.baseUrl() + "v4/tr";
        PatronusEndpoints.INSTANCE.setBaseUrl(backend.baseUrl());
        ReportEndpoints.RECEIVED.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static boolean received() {
        return ReportEndpoints.bodies("v4/tr").stream()
                .anyMatch(b -> b.contains("foody_driver_home") && b.contains("accept_button"));
    }

    @Test
    public void aUserActionTrackedByTheAppReachesTheTrackingServer() throws InterruptedException {
        // What TrackerInitTask hands the tracker: the env, the app's biz code and the driver.
        TrackerConfig config = new TrackerConfig() {
            @Override public TrackerEnvType getEnvType() { return TrackerEnvType.TEST; }
            @Override public int getBizCode() { return 17; }
            @Override public String getSecurityToken() { return null; }
            @Override public String getAbTestVersion() { return ""; }
            @Override public AbtestExperimentsData getExpData(String key) { return new AbtestExperimentsData(); }
        };
        HamsterTracker.INSTANCE.init(RuntimeEnvironment.getApplication(), config,
                new ApmParams("ID", "ID", "1001", "device-1", null, null, null));

        TrackerUtils.INSTANCE.trackUserBehavior("foody_driver_home", null, "accept_button", "click", null);

        long deadline = System.currentTimeMillis() + 10_000;
        while (!received() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(received());
    }
}
