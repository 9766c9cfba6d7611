package app.cert

import android.app.Application
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.ixbevo.basesdk.ShopeePayBaseSDK as PayBaseSdk
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import netconfig.ServerCertConfig
import netconfig.ServerCertInfo
import java.io.ByteArrayInputStream
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner

/**
 * The pay gateway's certificate pins, as the started SDK's cert manager takes them from the selected
 * environment: a server whose certificate names a pinned host but carries another key is refused.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class CertPinningTest {

    private val host = "capi.wallet.payhub-id.example"
    private val pin = "C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="

    /** An environment whose wallet host has a pinned key, as the live ones carry. */
    private inner class PinnedGateway : RequestInfo {
        override fun getCode() = 9
        override fun getUrl() = "Pinned"
        override fun getMessage() = "https://$host"
        override fun getErrorData() = "https://$host"
        override fun getConfig() = InterceptHostConfig(listOf(host))
        override fun getExtras() = ServerCertConfig(listOf(ServerCertInfo(listOf(host), listOf(pin))))
    }

    /** A self-signed certificate for the pinned host with a key of its own (not the pinned one). */
    private val foreignCert = "MIIBkzCCATmgAwIBAgIIUX3HX68Q8mQwCgYIKoZIzj0EAwIwKDEmMCQGA1UEAxMdY2FwaS53YWxsZXQucGF5aHViLWlkLmV4YW1wbGUwIBcNMjYxMjE2MDk1MDE2WhgPMjEyNjExMjIwOTUwMTZaMCgxJjAkBgNVBAMTHWNhcGkud2FsbGV0LnBheWh1Yi1pZC5leGFtcGxlMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEzO9soBErgh0l5bqIc7dPzujXZOueGV85Rc3ccC1kJczcPcbXi00G3uBqFKJFeF+7UfINTGEI1rbgZq1IqQwnzaNLMEkwHQYDVR0OBBYEFHFRZRcl1vP12BgYTJ/gRwVwAZriMCgGA1UdEQQhMB+CHWNhcGkud2FsbGV0LnBheWh1Yi1pZC5leGFtcGxlMAoGCCqGSM49BAMCA0gAMEUCIQCshvEpmu6bMf9++Qy7d06NRvPPXRymqYVrWbcCNAggNgIgdP9KYnCnhiVgnQLz1Pc3O9ilTTBCcP2o8ZmQ8WA5YFU="

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        PayBaseSdk.init(app, SppInitTask.SppModuleProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(PinnedGateway())
        SppGatewayManager.getInstance().setEnvType(9)
    }

    @Test
    fun aCertificateWithAnotherKeyThanThePinnedOneIsRefused() {
        assertEquals(listOf(pin), CertManager.getInstance().listCertNamesByHost(host))
        val cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(ByteArrayInputStream(Base64.getDecoder().decode(foreignCert))) as X509Certificate

        val refused = assertThrows(CertificateException::class.java) {
            CertManager.getInstance().createTrustManager(host).checkServerTrusted(arrayOf(cert), "ECDHE_ECDSA")
        }
        assertEquals("public key is not equals.", refused.message)
    }
}
