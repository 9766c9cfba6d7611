package com.dalveren.android.uploads3

import android.app.Application
import app.init.named.HttpConfig
import app.upload4.ApiResult
import com.dalveren.android.network.impl.NetworkService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.FilesEndpoints

/**
 * The driver file upload the signed contract goes through: the file reaches the server as a
 * multipart form with its scene, and the reply's file name comes back; a file over 2 MB is refused
 * before any request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadS3ServiceTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun service(): UploadS3Service {
        val network = NetworkService().apply { init(RuntimeEnvironment.getApplication(), HttpConfig()) }
        return UploadS3Service(network.getRetrofitClient(backend.baseUrl()), 60_000L)
    }

    @Test
    fun uploadSendsTheFileAndReturnsItsName() = runBlocking {
        val file = File.createTempFile("contract", ".pdf").apply { writeText("%PDF-1.4 signed") }

        val result = service().uploadFile(scene = "driver-info", file = file)

        val reply = (result as ApiResult.Success).data
        assertEquals(0, reply.code)
        val name = reply.data!!.fileName!!
        assertTrue(name, name.startsWith("driver-info/"))
        assertEquals("%PDF-1.4 signed", String(FilesEndpoints.of(backend).files.getValue(name)))
    }

    @Test
    fun fileOverTwoMegabytesIsRefusedWithoutARequest() = runBlocking {
        val file = File.createTempFile("big", ".pdf").apply { writeBytes(ByteArray(2 * 1024 * 1024 + 1)) }

        val result = service().uploadFile(scene = "driver-info", file = file)

        assertTrue(result is ApiResult.Error)
        assertTrue(backend.state.requests.none { it.contains("files/-/action/upload") })
    }
}
