/*
 * Provides the SDK's HTTP stack: OkHttp clients with 30-second connect, read and write timeouts
 * that share WebView cookies, and a Retrofit instance using GlobalConfig.apiBaseUrl.
 */
package app.modules

import android.content.Context
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.sdk.modules.app.network.NetworkModule
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

class NetworkClientModule (context: Context) : NetworkModule {
  private val appContext: Context = context.applicationContext
  private val cookieJar = WebViewCookieJar()

  /**
   * Every call builds a new client, but all of them share this module's single cookieJar.
   */
  override fun getClient(): OkHttpClient = OkHttpClient.Builder()
          .connectTimeout(30, TimeUnit.SECONDS)
          .readTimeout(30, TimeUnit.SECONDS)
          .writeTimeout(30, TimeUnit.SECONDS)
          .cookieJar(cookieJar)
          .build()

  override fun getRetrofit(): Retrofit = Retrofit.Builder().baseUrl(GlobalConfig.apiBaseUrl).build()
}
