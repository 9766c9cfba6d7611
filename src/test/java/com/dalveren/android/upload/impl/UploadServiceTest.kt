package com.dalveren.android.upload.impl

import android.app.Application
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import app.upload3.UploadConfig
import appstate.AppContextHolder
import com.dalveren.android.network.impl.NetworkService
import com.dalveren.android.upload.service.IUploadService
import com.dalveren.android.upload.service.UploadStrategy
import core.RetrofitProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.GfsEndpoints

/**
 * The receipt upload service (IUploadService, as UploadServiceHelper sets it up): a file goes to the
 * GFS file server over HTTP (obtain, then the one chunk) and comes back as its URL under the file
 * prefix; a file the server already has is not sent again; a blank path is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UploadServiceTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun service(): IUploadService {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        val network = NetworkService().apply { init(app, HttpConfig()) }
        val config = UploadConfig.Builder()
            .setRetrofitProvider(object : RetrofitProvider {
                override fun getRetrofitClient(domain: String) = network.getRetrofitClient(domain)
            })
            .setServerAddress("127.0.0.1:18080")
            .setUserId(backend.baseUrl() + "gfs/")
            .setFileUrlPrefix(backend.baseUrl() + "files/")
            .setStrategy(UploadStrategy.TCP_THEN_HTTP_RETRY)
            .build()
        return SpearServiceLoader.getService(IUploadService::class.java)!!.apply { init(config, app) }
    }

    @Test
    fun aFileReachesTheFileServerAndComesBackAsItsUrl() = runBlocking {
        val service = service()
        val dir = RuntimeEnvironment.getApplication().filesDir
        val receipt = File(dir, "receipt.jpg").apply { writeText("receipt 42") }

        val first = service.upload(receipt.path)
        val known = File(dir, "known.jpg").apply { writeText("receipt 7") }
        val knownMd5 = GfsEndpoints.md5Of("receipt 7".toByteArray())
        GfsEndpoints.of(backend).files[knownMd5] = "receipt 7".toByteArray()
        val again = service.upload(known.path)

        assertEquals(0, first.code)
        assertEquals(backend.baseUrl() + "files/" + first.fileMD5, first.url)
        assertArrayEquals("receipt 42".toByteArray(), GfsEndpoints.of(backend).files[first.fileMD5])
        assertEquals(0, again.code)
        assertEquals(backend.baseUrl() + "files/" + knownMd5, again.url)
        assertEquals(1, backend.state.requests.count { it.contains("gfs/upload chunk") })
    }

    @Test
    fun aBlankPathIsRefused() = runBlocking {
        assertEquals(10001, service().upload(" ").code)
    }
}
