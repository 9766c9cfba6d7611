package com.dalveren.luban.module.image

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import android.widget.ImageView
import app.config4.CcmsDataClass
import app.config4.MonitorConfig
import app.receiver.PatronusEndpoints
import apm.config.ApmToggles
import com.bumptech.glide.Glide
import com.dalveren.luban.ApmReceiver
import com.dalveren.luban.LuBanAsm
import com.dalveren.luban.LuBanSDK
import com.dalveren.luban.api.image.IImageCallback
import com.dalveren.luban.init.LuBanInit
import com.dalveren.luban.module.manager.TaskManager
import image.DefaultImageInfo
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.ReportEndpoints

@RunWith(AppRunner::class)
@Config(application = Application::class)
class ImageLoadReportTest {

    @get:Rule
    val receiver = ApmReceiver()

    @Test
    fun glideLoadsAreTimedAndReportedAFailedOneToo() {
        val app = RuntimeEnvironment.getApplication()
        LuBanAsm.onAppAttachStart(app, app)
        LuBanInit.startMonitors(
            app, { CcmsDataClass(imageMonitor = MonitorConfig.ImageMonitor().apply { sampleRate = 100 }) },
            { ApmToggles(imageMonitorOn = true) }, false, false, false, true
        )
        receiver.waitFor { TaskManager.runningTasks.containsKey("IMAGE") }
        val events = CopyOnWriteArrayList<String>()
        LuBanSDK.image().registerImageCallback(object : IImageCallback {
            override fun onImageEvent(type: IImageCallback.ImageEventType, imageInfo: DefaultImageInfo) {
                events.add("$type ${imageInfo.url.substringAfterLast('/')} ${imageInfo.httpCode} ${imageInfo.width}x${imageInfo.height}")
            }
        })

        // Glide as the app sets it up (the manifest's LubanGlideModule): the images come from the stand-in's CDN path
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val shown = ImageView(activity).also { activity.setContentView(it, ViewGroup.LayoutParams(320, 240)) }
        Glide.with(activity).load(PatronusEndpoints.baseUrl + "images/parcel-64x48.png").into(shown)
        Glide.with(activity).load(PatronusEndpoints.baseUrl + "images/missing.png").submit()

        val reports = { ReportEndpoints.APMS_PAYLOADS.map { String(it, Charsets.ISO_8859_1) }.filter { "/images/" in it } }
        receiver.waitFor { reports().size >= 2 }
        val texts = reports()
        assertTrue(texts.toString(), texts.any { "parcel-64x48.png" in it && "REMOTE" in it })
        assertTrue(texts.toString(), texts.any { "missing.png" in it && "404" in it })
        assertTrue(events.toString(), events.containsAll(
            listOf("DOWNLOAD parcel-64x48.png 200 0x0", "DECODE parcel-64x48.png 200 320x240", "DOWNLOAD missing.png 404 0x0")
        ))
        // the listener leaves the image to its view (fitted to the view's 320x240)
        assertNotNull(shown.drawable)
    }
}
