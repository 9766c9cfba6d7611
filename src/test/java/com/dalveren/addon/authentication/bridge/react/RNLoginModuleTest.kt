package com.dalveren.addon.authentication.bridge.react

import android.app.Activity
import android.view.View
import app.login.LoginRequest
import app.overlay.OverlayHandler
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * JS asks the login module (GALogin) of its page to show the login screen: the page's share bridge
 * hands the request to the overlay; a call from another root does nothing; logout hides it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RNLoginModuleTest {

    /** A React page whose root view has tag 7. */
    class Page : Activity(), IReactHost {
        private val helpers = HashMap<String, ReactBaseModuleHelper>()
        override fun getContext(): Activity = this
        override fun getHelper(module: String): ReactBaseModuleHelper? = helpers[module]
        override fun putHelper(module: String, helper: ReactBaseModuleHelper) { helpers[module] = helper }
        override fun getReactContext(): ReactContext? = null
        override fun getReactTag(): Int = 7
        override fun getViewRef(): View? = null
    }

    @Test
    fun showLoginScreenReachesTheOverlayOfItsPageAndLogoutHidesIt() {
        val shown = mutableListOf<LoginRequest>()
        var hidden = 0
        val overlay = object : OverlayHandler {
            override fun show(activity: Activity, request: LoginRequest) { shown += request }
            override fun hide() { hidden++ }
        }
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        val context = ReactApplicationContext(page.application)
        context.onHostResume(page)
        val module = RNLoginModule(context, overlay)
        val promise = PromiseImpl(null, null)

        module.showLoginScreen(8, """{"redirectPath":"/driver/home"}""", promise) // another root
        module.showLoginScreen(7, """{"hidePopup":1,"redirectPath":"/driver/home","hideSignup":true}""", promise)
        module.logout(7, null, promise)

        assertEquals(1, shown.size)
        assertEquals(1, shown[0].hidePopup)
        assertEquals("/driver/home", shown[0].redirectPath)
        assertTrue(shown[0].hideSignup)
        assertEquals(1, hidden)
    }
}
