package com.dalveren.foody.driver.gallery

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import appstate.AppContextHolder
import com.dalveren.apm.filecache.service.FileCacheService
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import start.AppRunner

/**
 * The gallery's picture task (the system camera's picture): the picture is compressed through the
 * camera service into the file cache's compressed pictures, and the compressed copy is handed back as the pick
 * result, with the loading state over.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class ProcessPictureTaskTest {

    @Test
    fun aPictureIsCompressedAndHandedBack() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        MMKV.initialize(null, Files.createTempDirectory("mmkv").toFile().absolutePath)
        FileCacheService.init(app)
        val picture = File(app.cacheDir, "system-camera.jpg")
        picture.outputStream().use {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 100, it)
        }
        val camera = CameraViewModule()

        GlobalScope.launch(Dispatchers.IO) { camera.processPictureTask(true, arrayOf(picture.path)) }
        val end = System.currentTimeMillis() + 10_000
        while (camera.pickResultLiveData.value == null) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the pick result" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val picked = camera.pickResultLiveData.value!!.getOrThrow()!!.single()
        // what the camera screen hands its caller (the result's JSON)
        val compressed = File(JsonParser.parseString(Gson().toJson(picked)).asJsonObject["path"].asString)
        assertNotEquals(picture.path, compressed.path)
        assertTrue(compressed.exists())
        assertEquals("compress_pic", compressed.parentFile!!.name)
        assertEquals(false, camera.loadingLiveData.value)
    }
}
