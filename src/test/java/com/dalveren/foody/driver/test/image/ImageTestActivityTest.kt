package com.dalveren.foody.driver.test.image

import android.widget.TextView
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The debug image screen shows what the app's image service holds for its test image; its buttons
 * ask the service again. The bare Application here does not start the service's pipeline (Fresco;
 * the app's start does, SdkInitTask), so nothing is cached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageTestActivityTest {

    @Test
    fun theCacheStatusComesFromTheImageService() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val activity = Robolectric.buildActivity(ImageTestActivity::class.java).setup().get()
        val status = activity.findViewById<TextView>(R.id.tv_cache_status)
        val none = "Url.Success.MemoryCache[false]\nUrl.Success.DiskCache[false]\n"
        assertEquals(none, status.text.toString())

        status.text = ""
        activity.findViewById<android.view.View>(R.id.btn_clear_memory_cache).performClick()
        assertEquals(none, status.text.toString())
    }
}
