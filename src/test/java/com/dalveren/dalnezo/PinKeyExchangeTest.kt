package com.dalveren.dalnezo

import app.crypto.CryptoFacade
import app.password2.PasswordCore
import app.sdk.util.EndpointFetcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device
import stubs.backend.PayGatewayEndpoints

/**
 * The pay SDK's start exchanges a key with the gateway (in the background), and PINs are sealed with
 * it: the same PIN seals the same (the re-entry screen compares them), and the gateway opens it.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PinKeyExchangeTest {

    @Test
    fun theSdkStartExchangesTheKeyThatSealsPins() {
        val device = Device.boot()
        try {
            val end = System.currentTimeMillis() + 10_000
            while (!CryptoFacade.isExchangeKeyExists() && System.currentTimeMillis() < end) Thread.sleep(20)
            val sealed = PasswordCore().encryptPin("135790")
            assertEquals(sealed, PasswordCore().encryptPin("135790"))
            assertEquals(EndpointFetcher.transform("135790"),
                PayGatewayEndpoints.openPin(PayGatewayEndpoints.gateway(device.backend), sealed))
        } finally {
            device.backend.stop()
        }
    }
}
