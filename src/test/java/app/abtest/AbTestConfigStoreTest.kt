package app.abtest

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.abt.ABTestSdk
import com.tencent.mmkv.MMKV
import net.garrobex.AbTestParams
import net.jalvovia.OkHttpRequester
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner
import stubs.backend.AbTestEndpoints
import stubs.backend.Backend

/**
 * The A/B test client over OkHttp against the stand-in: the experiments answer is kept in the
 * config store ("Data" in its SharedPreferences), other keys in MMKV, and served again at the next start.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class AbTestConfigStoreTest {

    private val backend = Backend.start()

    @After
    fun tearDown() {
        backend.stop()
    }

    private val params = object : AbTestParams {
        override fun loginState() = 1
        override fun userId() = 1001L
        override fun defaultId() = 0L
        override fun appVersion() = "1.0.0"
        override fun country() = "ID"
        override fun extraInfo() = ""
        override fun language() = "id"
        override fun osVersion() = "15"
        override fun platform() = "android"
        override fun packageName() = "driver"
        override fun deviceId() = "device-1"
        override fun uniqueDeviceId() = "device-1"
        override fun reactBundleVersion() = "1"
        override fun deviceModel() = "robolectric"
    }

    private fun sdk(app: Application, store: AbTestConfigStore) = ABTestSdk.builder()
        .context(app).params(params).baseUrl(backend.baseUrl()).requester(OkHttpRequester()).layerConfigsMode(false).cacheAnswer(true).store(store).debug(true).build()

    @Test
    fun experimentsAnswerIsStoredAndServedAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setContext(app)
        AbTestEndpoints.experiments(backend)["home_banner"] = AbTestEndpoints.Experiment(3, listOf(7L))
        val store = AbTestConfigStore(app)

        sdk(app, store).start()
        val deadline = System.currentTimeMillis() + 10_000
        while (store.getString("Data", "").isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        assertTrue(store.getString("Data", "")!!.contains("home_banner:3:7"))
        assertEquals(null, MMKV.defaultMMKV().decodeString("Data"))

        // the next start serves the stored answer at once, before its own fetch
        val next = sdk(app, AbTestConfigStore(app))
        next.start()
        assertEquals(7, next.trackInfo("home_banner")!!.getJSONArray("groupId").getInt(0))

        // any other key lives in MMKV, replaced on each store
        store.putString("layer", "a")
        store.putString("layer", "b")
        assertEquals("b", MMKV.defaultMMKV().decodeString("layer"))
        assertEquals("none", store.getString("missing", "none"))
    }
}
