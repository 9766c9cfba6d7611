package com.dalveren.dalnezo

import android.os.Looper
import app.services.SpearServiceLoader
import com.dalveren.android.spp.impl.SppServiceImpl
import com.dalveren.android.spp.service.ISppService
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.ixbevo.addons.common.netinfo.react.SSPNetInfoModule
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.ShopeePayBaseSDK
import com.ixbevo.network.gateway.api.SppGatewayManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device

/**
 * The pay SDK starts with the app (SppInitTask runs the spp service, which starts DalneZo): the SDK
 * is ready on the app's gateway (its url override), the gateway's intercept hosts are named to the base SDK, and the SDK's addons give the
 * host its web handlers and React packages, among them the net-info module with the device's IP.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class DalneZoStartTest {

    @Test
    fun thePaySdkStartsWithTheApp() {
        // a release build (not internal) runs on the live gateway, which the app's url override points at the stand-in
        val device = Device.boot()
        try {
            assertEquals(4, SppGatewayManager.getInstance().currentEnv!!.environmentType)
            assertEquals(device.backend.baseUrl(), SppGatewayManager.getInstance().currentEnv!!.host)
            val service = SpearServiceLoader.getService(ISppService::class.java)
            assertTrue(service is SppServiceImpl)
            assertTrue(SdkEnv.getInstance().isReady)
            val hosts = SppGatewayManager.getInstance().configService.getInterceptHosts()
            assertFalse(hosts.isEmpty())
            assertEquals(hosts, ShopeePayBaseSDK.getNames())

            val handlers = service!!.sppWebPackages(device.app)!!.map { it.javaClass.simpleName }
            assertTrue(handlers.toString(), "SPPFetchWebModule" in handlers)
            val context = ReactApplicationContext(device.app)
            val netInfo = service.sppRNPackages()!!.flatMap { it.createNativeModules(context) }
                .filterIsInstance<SSPNetInfoModule>().single()
            val answers = ArrayList<Any?>()
            netInfo.getDeviceIP(PromiseImpl({ answers.add(it[0]) }, null))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue((answers.single() as WritableMap).hasKey("deviceIP"))
        } finally {
            device.backend.stop()
        }
    }
}
