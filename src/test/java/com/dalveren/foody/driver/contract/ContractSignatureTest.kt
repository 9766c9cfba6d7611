package com.dalveren.foody.driver.contract

import android.app.Activity
import android.util.Base64
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.AppRunner
import start.Device
import start.DeviceWebView
import stubs.backend.FilesEndpoints

/**
 * A page's pushForResult opens the signature pad; the signed pad hands back the signature as a Base64 PNG; the
 * page's generatePdfAndUpload signs the contract page and uploads its PDF.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [DeviceWebView::class])
class ContractSignatureTest {

    @Test
    fun theSignedPadReturnsItsPngAndTheSignedContractIsUploaded() {
        val device = Device.boot().launch()
        try {
            device.waitMs(3000)
            device.back()
            device.rn("@app-rn/main/SIGNUP", "{}")
            device.call("GANavigator.pushForResult", "[1,\"/driver/user/signature_pad\",\"{}\",\"{}\"]")
            device.waitMs(1500)
            val pad = device.activity(ContractSignatureActivity::class.java)
            assertNotNull(pad)
            device.draw("signature_pad")
            device.click("btn_accept")
            device.waitMs(2000)
            assertEquals(Activity.RESULT_OK, shadowOf(pad).resultCode)
            val png = Base64.decode(shadowOf(pad).resultIntent.getStringExtra("signature"), Base64.NO_WRAP)
            assertEquals("PNG", String(png, 1, 3))

            val url = device.backend.baseUrl() + "driver/contract"
            device.call("SignUp.generatePdfAndUpload", "[\"$url\",\"attachSignature('x')\"]")
            val files = FilesEndpoints.of(device.backend).files
            val deadline = System.currentTimeMillis() + 10_000
            while (files.isEmpty() && System.currentTimeMillis() < deadline) {
                device.waitMs(100)
            }
            assertEquals("%PDF", String(files.values.single(), 0, 4))
        } finally {
            device.backend.stop()
        }
    }
}
