/*
 * Gives okdownload connections that share one OkHttpClient, building each
 * DownloadOkHttp3Connection through reflection on its declared constructor.
 */
package downloader

import com.liulishuo.okdownload.core.connection.DownloadConnection
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import okhttp3.OkHttpClient

class OkHttpConnectionFactory(private val okHttpClient: OkHttpClient) :
    DownloadConnection.Factory {
    override fun create(url: String): DownloadConnection {
        val okHttp3ConnectionClass = DownloadOkHttp3Connection::class.java
        val okHttp3ClientClass = okHttpClient.javaClass
        // The constructor is looked up with the client's runtime class, and setAccessible lets it
        // be called even when it is not public.
        val constructor = okHttp3ConnectionClass.getDeclaredConstructor(
            okHttp3ClientClass, String::class.java
        )
        if (!constructor.isAccessible) {
            constructor.setAccessible(true)
        }
        return constructor.newInstance(okHttpClient, url)
    }
}
