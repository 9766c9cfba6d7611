package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import appstate.AppContextHolder
import com.dalveren.foody.driver.id.R
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import start.AppRunner
import start.MediaStoreProvider

/**
 * The in-app camera's "use photo": the picture the trigger took is saved to the device's album (a row of the
 * media store whose file holds the picture) and handed back to the caller.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class CameraUsePhotoTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun usePhotoSavesThePictureToTheAlbumAndHandsItBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        val storage = Files.createTempDirectory("storage").toFile()
        MediaStoreProvider.install(storage)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = Robolectric.buildActivity(CameraActivity::class.java, Intent(app, CameraActivity::class.java))
            .setup().get()

        waitFor("the camera") { ShadowCamera.getLastOpenedCameraId() == 0 }
        activity.findViewById<View>(R.id.camera_trigger).performClick()
        waitFor("the preview") { activity.findViewById<View>(R.id.use_photo).isShown }
        activity.findViewById<View>(R.id.use_photo).performClick()
        waitFor("the result") { activity.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getStringExtra(CameraActivity.RESULT_PICTURE_PATH)!!.contains(".jpg"))
        val saved = File(storage, "Pictures/ExampleApp").listFiles()!!.single()
        assertTrue(saved.length() > 0)
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)!!.use {
            assertEquals(1, it.count)
        }
    }
}
