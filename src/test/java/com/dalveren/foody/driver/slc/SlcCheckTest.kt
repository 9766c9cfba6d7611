package com.dalveren.foody.driver.slc

import android.Manifest
import android.graphics.BitmapFactory
import com.google.gson.JsonParser
import com.dalveren.foody.driver.slc.view.SlcActivity
import locationpermission.LocationPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import start.DeviceCamera
import start.DeviceFaceEngine
import start.Platform
import stubs.backend.CameraEndpoints
import stubs.backend.MainActEndpoints
import stubs.backend.ReportEndpoints

/**
 * The selfie liveness check from a pending face check: Main shows its countdown, a tap opens the check, and the
 * camera's frames of a photo pass it; the face's vector reaches the backend, which ends the pending check.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceCamera::class, DeviceCamera.Yuv::class, DeviceFaceEngine.Embedding::class])
class SlcCheckTest {

    @Test
    fun aPendingCheckPassesWithTheCamerasFramesAndEnds() {
        val (device, driverId, check) = startCheck()
        try {
            assertTrue(check.isFinishing)
            assertEquals(1, shadowOf(check).resultIntent.getIntExtra("K_SLC_RESULT", -1))
            assertEquals("77", shadowOf(check).resultIntent.getStringExtra("K_TASK_ID"))
            val submitted = JsonParser.parseString(ReportEndpoints.bodies(CameraEndpoints.FACE).last()).asJsonObject
            assertEquals("77", submitted["task_id"].asString)
            assertEquals(64, submitted["face_img_embedding"].asJsonArray.size())
            // the versions the app ships in its slc.json asset go up with the vector
            val shipped = JSONObject(check.assets.open("slc.json").reader().readText())
            assertEquals(shipped.getString("sdk_version"), submitted["app_buffer"].asJsonObject["sdk_version"].asString)
            assertTrue(MainActEndpoints.of(device.backend).pendingFaceTasks[driverId]!!.isEmpty())
        } finally {
            device.backend.stop()
        }
    }
}

/** The app started for a driver with a pending face check; the countdown tapped, Start, the photo's frames. */
internal fun startCheck(photo: String = "scripts/liveness-face.png", frames: Int = 8): Triple<Device, Long, SlcActivity> {
    var driverId = 0L
    val device = Device.boot { backend ->
        val driver = backend.state.addDriver("0812000231", "secret")
        driverId = driver.id
        Platform.keepLogin(backend, driver)
        MainActEndpoints.of(backend).pendingFaceTasks[driver.id] = java.util.concurrent.CopyOnWriteArrayList(listOf(
            mapOf<String, Any>("id" to "77", "trigger_type" to 2, "task_status" to 0,
                "expire_time" to (System.currentTimeMillis() + 600_000).toString())))
    }
    shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA)
    shadowOf(device.app).grantPermissions(*LocationPermissionHelper.permissions.toTypedArray())
    device.launch()
    device.waitMs(14000)
    // the countdown shows once Main has synced the pending checks
    var waited = 0
    while (runCatching { device.tap("tv_count_down") }.isFailure && waited < 30000) {
        device.waitMs(500)
        waited += 500
    }
    val check = device.activity(SlcActivity::class.java)
    device.click("btnStart")
    DeviceCamera.frames(device.current().window.decorView, BitmapFactory.decodeFile(photo), frames) {
        device.waitMs(33)
    }
    device.waitMs(3000)
    return Triple(device, driverId, check)
}
