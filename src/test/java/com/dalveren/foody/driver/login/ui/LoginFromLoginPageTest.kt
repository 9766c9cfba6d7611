package com.dalveren.foody.driver.login.ui

import android.Manifest
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import com.dalveren.tob.acc.ToBWebActivity
import java.net.HttpURLConnection
import java.net.URL
import com.dalveren.foody.driver.login.LoginConst
import locationpermission.LocationPermissionHelper
import permission.PermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device

/**
 * Logging in from the login page: Login asks for the location permissions (allowed), then opens the
 * ToB account page; the page logs the driver in with the phone and password (its own request to the
 * account server) and hands the nonce to the app through its JS bridge; the app trades it for a token
 * on the core server link and opens Main.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LoginFromLoginPageTest {

    @Test
    fun loginThroughTheAccountPageOpensMain() {
        val device = Device.boot()
        val driver = device.backend.state.addDriver("0812345", "secret")
        shadowOf(device.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        device.launch()
        device.waitMs(1000)

        device.click("login_button")
        device.permit(true) // the system's dialog: location while in use
        device.waitMs(500)
        device.click("positive") // the app's tip before the background location, then the system's dialog
        device.permit(true)
        assertTrue(PermissionUtils.hasPermissions(device.app, *LocationPermissionHelper.permissions.toTypedArray()))
        device.waitMs(13000) // client stats wait up to 10 s for the security SDK's fingerprint
        assertTrue(device.screen(), device.current() is ToBWebActivity)
        // the account page is the account host's, which follows the url override to the stand-in
        assertEquals(device.backend.baseUrl().removeSuffix("/"), LoginConst.sLoginToBAccountUrl.value)

        // the account page's own request: phone and password for a nonce
        val nonce = accountPageLogin(device, "0812345", "secret")
        device.web("elriVo", """{"notifyType":"notifyDidFinishToBLogin","nonce":"$nonce"}""")
        device.waitMs(2000)

        val requests = device.backend.state.requests
        assertTrue(requests.toString(), requests.contains("TCP tob_token_login -> driver ${driver.id}"))
        assertTrue(LoginServiceHelper.isLoggedIn())
        assertTrue(device.screen(), device.current() is MainActivity)
    }

    private fun accountPageLogin(device: Device, phone: String, password: String): String {
        val connection = URL(device.backend.baseUrl() + "authenticate/login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("""{"phone":"$phone","password":"$password"}""".toByteArray()) }
        val body = connection.inputStream.bufferedReader().readText()
        return Regex("\"nonce\"\\s*:\\s*\"(\\w+)\"").find(body)!!.groupValues[1]
    }
}
