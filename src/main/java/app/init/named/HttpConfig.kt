/*
 * Holds OkHttp client settings in mutable fields that the nested fluent Builder fills in, and
 * HttpTask passes the result to OkHttpClientFactory to create a client. Durations given with a
 * TimeUnit are checked and stored as whole milliseconds. build returns the builder's own instance,
 * not a copy.
 */
package app.init.named

import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CertificatePinner
import okhttp3.CookieJar
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor

class HttpConfig {

  var cache: Cache? = null
  /**
   * Stored in milliseconds; zero unless the builder's pingInterval sets it.
   */
  var pingInterval = 0
  var certificatePinner: CertificatePinner? = null
  var eventListenerFactory: EventListener.Factory? = null
  var dns: Dns? = null
  var dispatcher = Dispatcher()
  var cookieJar: CookieJar = CookieJar.NO_COOKIES
  val interceptors = LinkedList<Interceptor>()
  val networkInterceptors = LinkedList<Interceptor>()
  /**
   * All three timeouts are in milliseconds and start at ten seconds until the matching builder
   * call replaces them.
   */
  var connectTimeout = 10000
  var readTimeout = 10000
  var writeTimeout = 10000
  var retryOnConnectionFailure: Boolean = true
  val domains = ArrayList<String>()//已支持的域名列表
  val headers = mutableListOf<Pair<String, String>>()//添加的请求头信息

  class Builder {

    // Every setter mutates this one object and build returns it, so builder calls made after build
    // still change the returned config.
    val config = HttpConfig()

    fun cache(cache: Cache?): Builder {
      config.cache = cache
      return this
    }

    fun certificatePinner(certificatePinner: CertificatePinner): Builder {
      config.certificatePinner = certificatePinner
      return this
    }

    fun connectTimeout(timeout: Long, unit: TimeUnit): Builder {
      config.connectTimeout = timeoutToMillis("timeout", timeout, unit)
      return this
    }

    fun cookieJar(cookieJar: CookieJar): Builder {
      config.cookieJar = cookieJar
      return this
    }

    fun dispatcher(dispatcher: Dispatcher): Builder {
      config.dispatcher = dispatcher
      return this
    }

    fun pingInterval(internal: Long, unit: TimeUnit): Builder {
      config.pingInterval = timeoutToMillis("pingInternal", internal, unit)
      return this
    }

    fun readTimeout(readTimeout: Long, unit: TimeUnit): Builder {
      config.readTimeout = timeoutToMillis("readTimeout", readTimeout, unit)
      return this
    }

    // Returns Unit rather than the builder, so it cannot sit inside a call chain;
    // networkInterceptors are left as they are.
    fun clearInterceptors() {
      config.interceptors.clear()
    }

    fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean): Builder {
      config.retryOnConnectionFailure = retryOnConnectionFailure
      return this
    }

    fun dns(dns: Dns): Builder {
      config.dns = dns
      return this
    }

    fun eventListenerFactory(eventListenerFactory: EventListener.Factory): Builder {
      config.eventListenerFactory = eventListenerFactory
      return this
    }

    fun writeTimeout(writeTimeout: Long, unit: TimeUnit): Builder {
      config.writeTimeout = timeoutToMillis("writeTimeout", writeTimeout, unit)
      return this
    }

    fun build(): HttpConfig = config

    // Skips null or empty names and names already present, so each domain appears once, in
    // first-seen order.
    fun addDomains(vararg domains: String?): Builder {
      for (domain in domains) {
        if (!domain.isNullOrEmpty() && !(domain in config.domains)) {
          config.domains.add(domain)
        }
      }
      return this
    }

    // Duplicates are kept, in insertion order.
    fun addHeader(header: Pair<String, String>): Builder {
      config.headers.add(header)
      return this
    }

    fun addInterceptor(interceptor: Interceptor): Builder {
      config.interceptors.add(interceptor)
      return this
    }

    fun addNetworkInterceptor(interceptor: Interceptor): Builder {
      config.networkInterceptors.add(interceptor)
      return this
    }

    // A negative duration or null unit throws IllegalStateException. For example, 3 SECONDS gives
    // 3000, 500 NANOSECONDS becomes 0 and is rejected as too small, and over Int.MAX_VALUE
    // milliseconds is too large; zero is accepted.
    fun timeoutToMillis(name: String, duration: Long, unit: TimeUnit?): Int {
      if (duration < 0){
        throw IllegalStateException("$name < 0")
      }

      if (unit == null){
        throw IllegalStateException("unit == null")
      }

      val millis = unit.toMillis(duration)
      if (millis > Int.MAX_VALUE) {
        throw IllegalArgumentException("$name too large.")
      }
      if (millis == 0L && duration > 0) {
        throw IllegalArgumentException("$name too small.")
      }
      return millis.toInt()
    }
  }
}
