package com.dalveren.foody.driver.gallery

import android.Manifest
import android.app.Application
import android.hardware.Camera
import android.os.Looper
import android.os.Environment
import android.view.View
import app.binding.CameraActivityBindingImpl
import appstate.AppContextHolder
import base.BaseActivity
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.id.R
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera

/**
 * The camera screen's job: the camera opens through the app's camera service (the device's camera is
 * Robolectric's), the trigger takes a picture that the service saves in the app's Pictures folder,
 * and the screen switches to the preview of that picture.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class CameraTakePictureTest {

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun takingAPictureShowsItInPreview() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val widgets = UiWidgets(activity.layoutInflater.inflate(R.layout.activity_camera_layout, null))
        val camera = CameraViewModule()

        camera.startCreateCameraJob(activity, widgets)
        waitFor("the camera to open") { camera.cameraStartedLiveData.value == true }
        assertEquals(2, camera.cameraCountLiveData.value)
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId())

        assertTrue(camera.takePicture())
        waitFor("the preview") { camera.uiModeLiveData.value == EnumCameraActivityUiMode.PREVIEW }

        val picture = File(camera.picturePathLiveData.value!!)
        assertTrue(picture.exists())
        assertEquals(Environment.DIRECTORY_PICTURES, picture.parentFile!!.name)
    }

    @Test
    fun oneCameraHidesTheSwitchButton() {
        // with a single camera, picture mode and no face detection, the switch-camera button is hidden
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val root = activity.layoutInflater.inflate(R.layout.activity_camera_layout, null)
        val camera = CameraViewModule()

        camera.startCreateCameraJob(activity, UiWidgets(root))
        waitFor("the camera to open") { camera.cameraStartedLiveData.value == true }
        assertEquals(1, camera.cameraCountLiveData.value)
        val binding = CameraActivityBindingImpl(null, root)
        binding.viewModel = camera
        binding.executePendingBindings()
        assertEquals(View.GONE, binding.cameraSwitchButton.visibility)
    }
}
