package com.dalveren.addons.ssplivenesschecksdk.react

import android.app.Activity
import android.app.Application
import app.liveness3.LivenessCheckImpl
import app.liveness3.LivenessCheckManager
import app.proxy.Factory
import app.proxy.ProxyRegistry
import com.dalveren.addons.ssplivenesschecksdk.proto.LivenessCheckSkipConfig
import com.dalveren.dalnezo.livenesscheck.ui.LivenessCheckActivity
import com.dalveren.dalnezo.livenesscheck.ui.fragment.LivenessCheckView
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import downloader.ModelDownloader
import liveness.LivenessCheck
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.ModelCdnEndpoints

/**
 * JS's startScanning on the liveness check view (SPPLivenessCheckViewManager) runs the check the pay
 * SDK registered, as DalneZo registers it: the check screen opens with the view's skip options.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class LivenessCheckViewTest {

    private val backend = Backend.start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun startScanningOpensTheCheckScreenWithTheViewsSkipOptions() {
        val app = RuntimeEnvironment.getApplication()
        ModelDownloader.cdnUrl = ModelCdnEndpoints.of(backend).cdnUrl()
        ProxyRegistry.registerImpl(LivenessCheck::class.java, Factory { LivenessCheckImpl() })
        ProxyRegistry.getProxy(LivenessCheck::class.java).init(app)
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = ReactApplicationContext(app)
        context.onHostResume(page)
        val manager = SPPLivenessCheckViewManager(context)
        val view = SPPLivenessCheckViewManager::class.java
            .getDeclaredMethod("createViewInstance", ThemedReactContext::class.java)
            .apply { isAccessible = true }
            .invoke(manager, ThemedReactContext(context, page)) as LivenessCheckView

        manager.setShouldSkipLivenessCheck(view, true)
        manager.setSkipButtonName(view, "Upload photo")
        manager.receiveCommand(view, manager.commandsMap.getValue("startScanning"), null)

        assertEquals(LivenessCheckActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val config = LivenessCheckManager.getInstance().skipConfig as LivenessCheckSkipConfig
        assertTrue(config.shouldSkipLivenessCheck)
        assertEquals("Upload photo", config.skipButtonName)
    }
}
