package com.dalveren.foody.driver.selfregistration.camera

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraViewModel
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.FilesEndpoints

/**
 * The self-registration cameras' jobs: a picture picked from the gallery (read as a stream) is
 * compressed by the camera service and shown in preview; the selfie shown in preview is uploaded through the app's S3 upload to
 * the backend stand-in, whose file name becomes the screen's result.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class SelfieCameraJobsTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun setUpApp(): Application {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        FileCacheService.init(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        MMKV.mmkvWithID("global", MMKV.MULTI_PROCESS_MODE).encode("url_mock", backend.baseUrl())
        return app
    }

    private fun pickedPicture(app: Application): File {
        val file = File(app.cacheDir, "picked.jpg")
        file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    @Test
    fun galleryPickIsCompressedAndShownInPreview() {
        val app = setUpApp()
        val picked = pickedPicture(app)
        val viewModel = SelfieTipCameraViewModel()

        val path = picked.inputStream().use {
            SpearServiceLoader.getService(ICameraService::class.java)!!.compressPicture(it, 2097152L)!!
        }
        viewModel.showPreview(path)

        assertNotEquals(picked.path, path)
        assertTrue(File(path).length() > 0)
        assertEquals(EnumCameraActivityUiMode.PREVIEW, viewModel.uiMode.value)
        assertEquals(path, viewModel.picturePath.value)
    }

    @Test
    fun selfieIsUploadedAndItsFileNameReturned() {
        val app = setUpApp()
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        val selfie = pickedPicture(app)
        val viewModel = SelfieTipCameraViewModel()
        viewModel.showPreview(selfie.path)

        viewModel.onUploadClicked()
        waitFor("the upload") { viewModel.mutableUploadState.value == UploadPicState.FINISH }

        val name = viewModel.mutableUploadUrl.value!!
        assertTrue(name, name.startsWith("driver-selfie/"))
        assertArrayEquals(selfie.readBytes(), FilesEndpoints.of(backend).files.getValue(name))
        assertEquals(true, viewModel.mutableCaptureAllowed.value)
    }
}
