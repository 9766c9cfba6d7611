package com.dalveren.addon.permissions.bridge.react

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import app.login.router.RouteProvider
import app.login.router.RouteTarget
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import model.response.RouteRequest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * JS asks the permission module (GAAppPermission) for Android permissions: the page on top asks
 * only for those not held yet and JS learns, in its order, which are granted; a special permission
 * behind a login route opens that route's page and is answered once it comes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RNPermissionModuleTest {

    /** A React page with root tag 7 that can ask for permissions. */
    class Page : Activity(), IReactHost, PermissionAwareActivity {
        private val helpers = HashMap<String, ReactBaseModuleHelper>()
        var listener: PermissionListener? = null
        override fun getContext(): Activity = this
        override fun getHelper(module: String) = helpers[module]
        override fun putHelper(module: String, helper: ReactBaseModuleHelper) {
            helpers[module] = helper
        }
        override fun getReactContext(): ReactContext? = null
        override fun getReactTag() = 7
        override fun getViewRef(): View? = null
        override fun requestPermissions(permissions: Array<String>, requestCode: Int, listener: PermissionListener) {
            this.listener = listener
            requestPermissions(permissions, requestCode)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            listener?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /** The host's routes: "wallet" needs a login until its page comes back. */
    private class Routes : RouteProvider, RouteProvider.RouteProviderFactory {
        var loggedIn = false
        override fun init(context: Context) = this
        override fun findRoute(nameOrUrl: String?): RouteTarget? = if (nameOrUrl != "wallet") null else object : RouteTarget {
            override val intent = Intent("wallet.login")
            override val isLoggedIn get() = loggedIn
        }

        override fun launch(context: Context, request: RouteRequest, resultListener: RouteProvider.ResultListener?) {}
    }

    private val answers = mutableListOf<Any?>()
    private fun promise() = PromiseImpl({ answers += it[0] }, { answers += it[0] })

    @Test
    fun onlyMissingPermissionsAreAskedForAndJsLearnsEachOne() {
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        shadowOf(page.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val context = ReactApplicationContext(page.application)
        context.onHostResume(page)
        val module = RNPermissionModule(context, Routes())
        val asked = "{\"permissionList\":[\"${Manifest.permission.READ_CONTACTS}\",\"${Manifest.permission.CAMERA}\"]}"

        module.requestAppPermission(3, asked, promise())
        module.requestAppPermission(7, asked, promise())
        val request = shadowOf(page).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), request.requestedPermissions)
        shadowOf(page.application).grantPermissions(Manifest.permission.CAMERA)
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))

        assertEquals("{\"error\":1,\"errorMessage\":\"Screen is not on top\"}", answers[0])
        assertEquals("{\"error\":0,\"data\":{\"result\":[true,true]}}", answers[1])
    }

    @Test
    fun aSpecialPermissionOpensItsLoginRouteAndIsAnsweredWhenItComesBack() {
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        val context = ReactApplicationContext(page.application)
        context.onHostResume(page)
        val routes = Routes()
        val module = RNPermissionModule(context, routes)

        module.checkSpecialPermission(7, "{\"name\":\"wallet\"}", promise())
        module.requestSpecialPermission(7, "{\"name\":\"wallet\"}", promise())
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals("wallet.login", started.intent.action)
        routes.loggedIn = true
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, null)

        assertEquals("{\"error\":0,\"data\":{\"status\":1}}", answers[0])
        assertEquals("{\"error\":0,\"data\":{\"status\":0}}", answers[1])
    }
}
