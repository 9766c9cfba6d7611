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
import stubs.backend.Backend

/**
 * A download scheduled through WorkManager (WorkerBuilder's periodic request): when the worker runs,
 * the config it carries is read back and the download service's task for it is checked; a request
 * that is not one of WorkerBuilder's fails.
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
        return WorkerBuilder.buildWorkRequest(
            DownloadConfig2(backend.baseUrl() + "files/tiles.bin", target),
            JobConfig.JobConfigBuilder().build()
        )!!
    }

    @Test
    fun theCarriedConfigIsReadBackAndANewDownloadEndsTheWork() {
        // The worker rechecks a download the app started: one the engine does not know (never
        // started, or gone) ends the periodic work; only a stopped one is resumed.
        WorkManager.initialize(app, Configuration.Builder().build())
        SpearServiceLoader.getService(IDownloadService::class.java)!!.init(DownloadConfig().apply { setClient(OkHttpClient()) })
        val result = worker(request(File(app.cacheDir, "tiles.bin"))).doWork()

        assertEquals(ListenableWorker.Result.success(), result)
        assertTrue(backend.state.requests.none { it.contains("tiles.bin") })
    }

    @Test
    fun aRequestWithoutTheDownloadTagFails() {
        val request = request(File(app.cacheDir, "none.bin"))

        assertEquals(ListenableWorker.Result.failure(), worker(request, emptySet()).doWork())
        assertTrue(backend.state.requests.none { it.contains("tiles.bin") })
    }
}
