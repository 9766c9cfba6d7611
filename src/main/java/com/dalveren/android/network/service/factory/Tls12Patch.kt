/*
 * Sets an OkHttp client builder to use a TLS 1.2 SSL context and a matching list of connection
 * specs, but only when the SDK version is exactly Lollipop. On any other version the builder is
 * returned unchanged. It is also returned unchanged when the TLS context cannot be created or
 * initialised, so a caller always gets a usable builder back.
 */
package com.dalveren.android.network.service.factory

import android.os.Build
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import app.logging2.LogManager
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.internal.platform.Platform
import app.tls.Tls12SocketFactory

object Tls12Patch {

    fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            LogManager.logDebug(TAG) { "enableTls12OnPreLollipop" }

            // The same trust manager goes into the SSL context and into sslSocketFactory below, so
            // the socket factory and the builder check certificates against one set.
            val trustManager = Platform.get().platformTrustManager()

            // Either exception returns the builder before any socket factory or connection spec is
            // set.
            val sslSocketFactory = try {
                val sslContext = SSLContext.getInstance("TLSv1.2")
                sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
                Tls12SocketFactory(sslContext.socketFactory)
            } catch (e: NoSuchAlgorithmException) {
                LogManager.logInfo(TAG) { "enableTls12OnPreLollipop() >>> NoSuchAlgorithmException while generating SSLSocketFactory:$e" }
                return client
            } catch (e: KeyManagementException) {
                LogManager.logInfo(TAG) { "enableTls12OnPreLollipop() >>> KeyManagementException while initializing SSLContext:$e" }
                return client
            }

            client.sslSocketFactory(sslSocketFactory, trustManager)

            // The specs are tried in this order: modern TLS limited to version 1.2, then
            // compatible TLS, then cleartext, which keeps plain http URLs working.
            val specs = mutableListOf<ConnectionSpec>().apply {
                add(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2).build())
                add(ConnectionSpec.COMPATIBLE_TLS)
                add(ConnectionSpec.CLEARTEXT)
            }

            client.connectionSpecs(specs)
        }

        return client
    }

    private const val TAG = "Tls12SocketFactory"

}
