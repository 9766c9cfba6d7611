package app.payment

import android.app.Application
import android.os.AsyncTask
import android.os.Looper
import androidx.collection.ArrayMap
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import payment.HttpRequest
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.Response

/**
 * The payment screen's requests (PaymentClient): each one is posted as a form, and its answer is
 * published as the state of that request (2 after payment_init, 3 after payment_exec).
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class PaymentClientTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        backend = Backend.start()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theExecAnswerIsPublishedForTheLatestRequestOnly() {
        val forms = mutableListOf<Map<String, String>>()
        backend.route("POST", "pay/payment_exec") { req ->
            forms += req.form()
            Response.json(mapOf("code" to 0, "ap_ref" to "ap-9"))
        }
        val request = HttpRequest()
        val older = HttpRequest()
        PaymentClient.lastRequest = request
        val params = ArrayMap<String, String>().apply { put("ap_ref", "ap-9"); put("extra_data", "a b&c") }
        // the tasks run one after the other: the latest request's answer first, then an older one's
        for (r in listOf(request, older)) {
            HttpTask.Builder().requestId(r).url(backend.baseUrl() + "pay/payment_exec").params(params)
                .listener(PaymentClient).build().execute()
        }
        var drained = false
        object : AsyncTask<Unit, Unit, Unit>() {
            override fun doInBackground(vararg args: Unit?) {}
            override fun onPostExecute(result: Unit?) { drained = true }
        }.execute()
        val end = System.currentTimeMillis() + 15_000
        while (!drained && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val state = PaymentClient.resultLiveData.value!!
        assertEquals(request, state.requestId)
        assertEquals(3, state.status)
        assertEquals("ap-9", state.response!!.apRef)
        assertEquals(listOf("a b&c", "a b&c"), forms.map { it["extra_data"] })
    }
}
