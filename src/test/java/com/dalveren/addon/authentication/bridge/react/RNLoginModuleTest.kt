package com.dalveren.addon.authentication.bridge.react

import android.app.Activity
import android.app.Application
import android.view.View
import app.login.LoginRequest
import app.overlay.OverlayHandler
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * JS asks the login module (GALogin) to show the login screen: the page's request reaches the
 * host's overlay handler with the page on top, and logout hides it; a call from another React root
 * does nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNLoginModuleTest {

    /** A React page with root tag 7. */
    class Page : Activity(), IReactHost {
        private val helpers = HashMap<String, ReactBaseModuleHelper>()
        override fun getContext(): Activity = this
        override fun getHelper(module: String) = helpers[module]
        override fun putHelper(module: String, helper: ReactBaseModuleHelper) {
            helpers[module] = helper
        }
        override fun getReactContext(): ReactContext? = null
        override fun getReactTag() = 7
        override fun getViewRef(): View? = null
    }

    @Test
    fun theLoginScreenIsShownForThePageOnTopAndHiddenAtLogout() {
        val shown = mutableListOf<Pair<Activity, LoginRequest>>()
        var hidden = 0
        val overlay = object : OverlayHandler {
            override fun show(activity: Activity, request: LoginRequest) {
                shown += activity to request
            }

            override fun hide() {
                hidden++
            }
        }
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        val context = ReactApplicationContext(page.application)
        context.onHostResume(page)
        val module = RNLoginModule(context, overlay)
        val promise = PromiseImpl({}, {})

        module.showLoginScreen(3, "{\"redirectPath\":\"/wallet\"}", promise)
        module.showLoginScreen(7, "{\"redirectPath\":\"/wallet\",\"hideSignup\":true}", promise)
        module.logout(3, null, promise)
        module.logout(7, null, promise)

        assertEquals(1, shown.size)
        assertEquals(page, shown[0].first)
        assertEquals(LoginRequest(redirectPath = "/wallet", hideSignup = true), shown[0].second)
        assertEquals(1, hidden)
    }
}
