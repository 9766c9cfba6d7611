package com.dalveren.luban

import android.app.Application
import apm.config.ApmSwitches
import appstate.AppContextHolder
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.luban.provider.CCMSProvider
import com.dalveren.luban.toggle.FeatureToggleManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner

/** The second entry, LuBanSDK: its toggles come from the CCMS provider at the start and again on its updates. */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LuBanSdkToggleUpdateTest {

    /** A CCMS that holds the toggle module's values and tells its listeners of a change. */
    private class Ccms : CCMSProvider {
        val values = HashMap<String, Boolean>()
        val listeners = HashMap<String, CCMSProvider.ICcmsUpdateListener>()

        override fun getBooleanConfig(module: String?, key: String, defVal: Boolean) = values[key] ?: defVal

        override fun addUpdateListener(moduleName: String, listener: CCMSProvider.ICcmsUpdateListener) {
            listeners[moduleName] = listener
        }

        /** A change of the toggle module (the one whose name the SDK registered ends in "-toggle"). */
        fun updateToggle(key: String, value: Boolean) {
            values[key] = value
            val module = listeners.keys.single { it.endsWith("-toggle") }
            listeners[module]!!.onModuleUpdate(module, listOf(key))
        }
    }

    @Test
    fun aToggleUpdateFromTheCcmsIsSavedAndAppliesAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(app)
        val ccms = Ccms().apply { values["apm_bugsnag_java_crash"] = true }
        LuBanSDK.onApplicationAttachBaseContext(app, app, LuBanSDK.Config.Builder().appId(34).ccms(ccms).build(app))
        LuBanSDK.onApplicationCreate(app)
        assertTrue(ApmSwitches.javaCrashOn)
        // The start saves its toggles in the background: wait for that save before the update.
        val store = SafelySpManager.getSafelySp("apm_sg")!!
        val deadline = System.currentTimeMillis() + 10_000
        while (!store.contains("sp_key_java_crash_toggle") && System.currentTimeMillis() < deadline) Thread.sleep(50)

        ccms.updateToggle("apm_bugsnag_java_crash", false)

        assertFalse(store.getBoolean("sp_key_java_crash_toggle", true))
        FeatureToggleManager.clear(app) // what the next start's crash monitor reads
        assertFalse(ApmSwitches.javaCrashOn)
    }
}
