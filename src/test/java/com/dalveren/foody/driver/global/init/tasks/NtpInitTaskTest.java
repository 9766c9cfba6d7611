package com.dalveren.foody.driver.global.init.tasks;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.init.named.HttpConfig;
import app.ntp.NtpTimeProvider;
import app.services.SpearServiceLoader;
import com.dalveren.android.network.service.INetworkService;
import com.dalveren.foody.driver.global.GlobalConfig;
import com.dalveren.foody.driver.global.ntp.NtpHelper;
import com.tencent.mmkv.MMKV;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.Backend;

/**
 * The start's server-time sync: NtpInitTask asks the backend (through the url override and the
 * registered network service) and NtpTimeProvider then tells the server's time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NtpInitTaskTest {

    private final Backend backend = Backend.start();

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void syncsServerTimeFromTheBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        GlobalConfig.INSTANCE.setUrlMock(backend.baseUrl());
        SpearServiceLoader.getService(INetworkService.class).init(app, new HttpConfig());
        NtpHelper.INSTANCE.resetSyncRecord();

        NtpInitTask.INSTANCE.run();
        for (int i = 0; i < 100 && !NtpHelper.INSTANCE.hasBeenSynced(); i++) {
            Thread.sleep(50);
        }

        assertTrue(NtpHelper.INSTANCE.hasBeenSynced());
        assertTrue(backend.state.requests.contains("GET /api/driver/timestamp -> 200"));
        assertTrue(Math.abs(NtpTimeProvider.INSTANCE.getNtpTime() - System.currentTimeMillis()) < 1000);
    }
}
