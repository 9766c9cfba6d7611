package com.dalveren.android.download.impl.wm

import android.app.Application
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.download.service.IDownloadService
import config.DownloadConfig
import config.DownloadConfig2
import download.job.JobConfig
import java.io.File
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubs.backend.Backend
import stubs.backend.Response

/**
 * A download scheduled through WorkManager (WorkerBuilder's periodic request): when the worker runs,
 * the config it carries is read back and the download service fetches the file; a request that is
 * not one of WorkerBuilder's fails.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadWorkerTest {

    private val backend = Backend.start()
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun worker(request: WorkRequest, tags: Set<String> = request.tags): DownloadWorker {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            request.id, request.workSpec.input, tags, WorkerParameters.RuntimeExtras(), 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> done() }, { _, _, _ -> done() }
        )
        return DownloadWorker(app, params)
    }

    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    private fun request(target: File): WorkRequest {
        AppContextHolder.setContext(app)
        WorkManager.initialize(app, Configuration.Builder().build())
        SpearServiceLoader.getService(IDownloadService::class.java)!!.init(DownloadConfig().apply { setClient(OkHttpClient()) })
        return WorkerBuilder.buildWorkRequest(
            DownloadConfig2(backend.baseUrl() + "files/tiles.bin", target),
            JobConfig.JobConfigBuilder().build()
        )!!
    }

    @Test
    fun theScheduledDownloadFetchesTheFile() {
        backend.route("GET", "files/tiles.bin") { Response(200, "map tiles", "application/octet-stream") }
        val target = File(app.cacheDir, "tiles.bin")

        val result = worker(request(target)).doWork()
        for (i in 0 until 300) {
            if (target.exists() && target.length() > 0) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }

        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals("map tiles", target.readText())
    }

    @Test
    fun aRequestWithoutTheDownloadTagFails() {
        val request = request(File(app.cacheDir, "none.bin"))

        assertEquals(ListenableWorker.Result.failure(), worker(request, emptySet()).doWork())
        assertTrue(backend.state.requests.none { it.contains("tiles.bin") })
    }
}
