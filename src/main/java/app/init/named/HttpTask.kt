/*
 * Startup task base whose subclasses build an OkHttpClient from an HttpConfig through
 * OkHttpClientFactory.
 */
package app.init.named

import app.network6.OkHttpClientFactory
import app.startup.graph.BaseTask
import okhttp3.OkHttpClient

abstract class HttpTask(taskName: String) : BaseTask(taskName){
  fun createClient(config: HttpConfig): OkHttpClient {
    return OkHttpClientFactory.createOkHttpClient(config)
  }
}
