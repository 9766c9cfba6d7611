package com.renreren.sdk.v2.activity

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.widget.TextView
import com.dalveren.foody.driver.id.R
import com.renreren.sdk.v2.request.OrderRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import renreren.launcher.RenreRenLauncher

/** The screens the RenreRen launcher opens: the install prompt, the merchant gateway and its help page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RenreRenScreensTest {

    private val wallet = "com.beeasy.toppay"

    /** A signature whose hash is the one the launcher accepts (Arrays.hashCode over its bytes). */
    private fun walletSignature(hash: Int): Signature {
        val n = 7
        var pow = 1L
        repeat(n) { pow = pow * 31 % (1L shl 32) }
        var x = ((hash.toLong() and 0xffffffffL) - pow + (1L shl 32)) % (1L shl 32)
        val bytes = ByteArray(n)
        for (i in n - 1 downTo 0) { bytes[i] = (x % 31).toByte(); x /= 31 }
        return Signature(bytes).also { assertEquals(hash, it.hashCode()) }
    }

    private fun installWallet(hash: Int) {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = wallet
            versionCode = 300
            @Suppress("DEPRECATION")
            signatures = arrayOf(walletSignature(hash))
        })
        val gateway = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = wallet; name = "$wallet.Gateway" } }
        pm.addResolveInfoForIntent(Intent("renreren.app.gateway.ACTION.LINKING"), gateway)
        val main = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = wallet; name = "$wallet.Main" } }
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(wallet), main)
        pm.addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wallet), main)
    }

    @Test
    fun withoutTheWalletTheInstallPromptOpensAndBackReportsNotInstalled() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RenreRenLauncher.launchRenreRen(host, OrderRequest(token = "landing"))

        val started = shadowOf(host).nextStartedActivity
        assertEquals(RenreRenInstallationActivity::class.java.name, started.component!!.className)
        val prompt = Robolectric.buildActivity(RenreRenInstallationActivity::class.java, started).setup().get()
        assertEquals("Update", prompt.findViewById<TextView>(R.id.btnNextAction).text.toString())

        prompt.findViewById<TextView>(R.id.tvHelp).performClick()
        val help = shadowOf(prompt).nextStartedActivity
        assertEquals(InformativeWebViewActivity::class.java.name, help.component!!.className)
        val page = Robolectric.buildActivity(InformativeWebViewActivity::class.java, help).setup().get()
        assertEquals(help.getStringExtra("key_url"), shadowOf(page.findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)

        prompt.findViewById<TextView>(R.id.btnNextAction).performClick()
        assertEquals("market://details?id=$wallet", shadowOf(prompt).nextStartedActivity.dataString)
        assertFalse(prompt.findViewById<TextView>(R.id.btnNextAction).isEnabled)

        prompt.onBackPressed()
        val result = shadowOf(prompt).resultIntent
        assertEquals(2, result.getIntExtra("com.renreren.KEY.ERROR_CODE", -1))
        assertEquals("ERROR_RENREREN_APP_NOT_INSTALLED", result.getStringExtra("com.renreren.KEY.ERROR_MSG"))
        assertTrue(prompt.isFinishing)
    }

    @Test
    fun withTheWalletThePaymentGoesThroughTheGatewayAndItsReplyComesBack() {
        installWallet(971237025)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        RenreRenLauncher.launchRenreRen(host, OrderRequest(token = "https://pay.example/landing", attempts = 1))

        val started = shadowOf(host).nextStartedActivity
        assertEquals(MerchantGatewayActivity::class.java.name, started.component!!.className)
        val gateway = Robolectric.buildActivity(MerchantGatewayActivity::class.java, started).setup().get()
        val toWallet = shadowOf(gateway).nextStartedActivity
        assertEquals(wallet, toWallet.component!!.packageName)
        assertEquals("https://pay.example/landing", toWallet.getStringExtra("landing_url"))
        assertEquals(MerchantGatewayActivity::class.java.name, toWallet.getStringExtra("renreren_callback_activity"))

        val reply = Intent().putExtra("renreren_request", toWallet.getIntExtra("renreren_request", -1))
            .putExtra("com.renreren.KEY.ERROR_CODE", 0).putExtra("order_staus", 0)
            .putExtra("air_pay_merchant_order_id", "order-1")
        gateway.onNewIntent(reply)
        val result = shadowOf(gateway).resultIntent
        assertEquals(0, result.getIntExtra("order_staus", -1))
        assertEquals("order-1", result.getStringExtra("air_pay_merchant_order_id"))
        assertTrue(gateway.isFinishing)
    }

    @Test
    fun aWalletWithAnotherSignatureIsRefusedAndNothingOpens() {
        installWallet(12345)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(6, RenreRenLauncher.findRenreRenApp(host, true).second)
        RenreRenLauncher.launchRenreRen(host, OrderRequest(token = "landing"))
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
