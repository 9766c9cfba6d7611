package app.endpoint2

import android.app.Application
import app.network2.MmsImageDataLoader
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.sz.endpoint.endpointservice.model.EndRetriverCache
import com.dalveren.mms.mmsgenericuploader.util.EndpointInteractUtil
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import settings.AppSettings
import stubs.backend.Backend
import stubs.backend.UploadEndpoints

/** The upload SDK's endpoint config: fetched from the config service, held in memory and saved for the next start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EndpointFetchTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContextHolder.setContext(app)
        GlobalConfig.urlMock = backend.baseUrl()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun aFetchedConfigIsHeldAndSaved() {
        // the upload speed provider that the uploader's init registers
        AppSettings.getInstance().addInfoProvider(EndpointInteractUtil::buildSpeedInfo)
        EndpointGetProvider.getInstance().fetcher.fetch(1)
        for (i in 0 until 200) {
            if (EndRetriverCache.getInstance().cacheData != null) break
            Thread.sleep(50)
        }

        assertEquals(1, UploadEndpoints.configRequests(backend).size)
        assertTrue(UploadEndpoints.configRequests(backend)[0].asJsonObject["_header"].asJsonObject.has("upload_speed"))
        assertEquals(UploadEndpoints.TTL_MS, EndRetriverCache.getInstance().intervalTime)
        val saved = MmsImageDataLoader.loadCachedImageData(RuntimeEnvironment.getApplication())
        assertEquals(UploadEndpoints.VERSION, saved.ver)
        assertEquals(UploadEndpoints.TTL_MS, saved.endPointData.ttl)
    }
}
