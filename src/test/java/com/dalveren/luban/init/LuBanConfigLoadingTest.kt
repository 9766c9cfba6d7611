package com.dalveren.luban.init

import android.app.Application
import apm.config.ApmSwitches
import apm.config.ApmToggles
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import appstate.AppContextHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LuBanConfigLoadingTest {

    @Test
    fun configAndTogglesApplyAtStartAndTheSavedConfigReloadsOnTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)

        LuBanInit.startMonitors(
            app,
            { CcmsDataClass(bugsnagMonitor = MonitorConfig.BugsnagMonitor(javaSampleRate = 7)) },
            { ApmToggles(fpsMonitorOn = true) },
            isDebugEnv = false,
            isInitTracker = false,
            isAutomatedTesting = false,
            isConnectionLive = true,
        )
        assertEquals(7, MonitorConfig.bugsnagMonitor.javaSampleRate)
        assertTrue(ApmSwitches.isFpsEnabled)

        // The crash settings saved now are what the crash monitor reads at the next start.
        LuBanInit.updateCcmsConfig(CcmsDataClass(bugsnagMonitor = MonitorConfig.BugsnagMonitor(javaSampleRate = 9)))
        MonitorConfig.bugsnagMonitor = MonitorConfig.BugsnagMonitor()
        LuBanInit.startCrashMonitor(app, false, false)
        assertEquals(9, MonitorConfig.bugsnagMonitor.javaSampleRate)
    }
}
