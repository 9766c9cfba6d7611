package app.modules

import android.app.Application
import appstate.AppContextHolder
import com.dalveren.foody.driver.global.GlobalConfig
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkClientModuleTest {

    @Test
    fun theRetrofitIsBuiltOnTheApiBaseUrl() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)

        val retrofit = NetworkClientModule(app).getRetrofit()

        assertEquals(GlobalConfig.apiBaseUrl, retrofit.baseUrl().toString())
    }
}
