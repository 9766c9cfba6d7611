package com.dalveren.luban.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import apm.config.ApmSwitches;
import apm.config.ApmToggles;
import app.config4.CcmsDataClass;
import app.config4.MonitorConfig;
import appstate.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LuBanConfigLoadingTest {

    private static CcmsDataClass ccmsWithJavaSampleRate(int rate) {
        MonitorConfig.BugsnagMonitor bugsnag = new MonitorConfig.BugsnagMonitor();
        bugsnag.setJavaSampleRate(rate);
        return new CcmsDataClass(new MonitorConfig.CommonConfig(), new MonitorConfig.LaunchMonitor(),
                new MonitorConfig.Launch2Monitor(), new MonitorConfig.StorageMonitor(), new MonitorConfig.UiMonitor(),
                new MonitorConfig.PageMonitor(), new MonitorConfig.NetworkMonitor(), bugsnag);
    }

    @Test
    public void configAndTogglesApplyAtStartAndTheSavedConfigIsReadAgainAtTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.Companion.init(app);
        ApmToggles toggles = new ApmToggles();
        toggles.setLcpOn(true);

        LuBanInit.INSTANCE.startMonitors(app, () -> ccmsWithJavaSampleRate(7), () -> toggles,
                false, false, false, true);

        assertEquals(7, MonitorConfig.INSTANCE.getBugsnagMonitor().getJavaSampleRate());
        assertTrue(ApmSwitches.INSTANCE.isLcpEnabled());

        // What is saved now is what the crash monitor reads back when the app starts again.
        LuBanInit.INSTANCE.updateCcmsConfig(ccmsWithJavaSampleRate(9));
        MonitorConfig.INSTANCE.setBugsnagMonitor(new MonitorConfig.BugsnagMonitor());
        LuBanInit.INSTANCE.startCrashMonitor(app, false, false);
        assertEquals(9, MonitorConfig.INSTANCE.getBugsnagMonitor().getJavaSampleRate());
    }
}
