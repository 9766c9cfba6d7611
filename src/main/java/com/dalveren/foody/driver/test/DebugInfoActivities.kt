package com.dalveren.foody.driver.test

import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.config.holder.ConfigHolder
import app.services.SpearServiceLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.global.GlobalConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import cookie.util.CookieHelper

/**
 * The debug page's sub-pages (opened from DriverDebugActivity by their routes): each shows what it
 * is about as text in a scrolling column, with the few inputs and buttons its job needs.
 */
abstract class DebugColumnActivity : Activity() {

    protected lateinit var column: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        column = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(column) })
        fill()
    }

    protected abstract fun fill()

    protected fun text(value: CharSequence): TextView =
        TextView(this).apply { text = value }.also { column.addView(it) }

    protected fun button(label: String, onClick: () -> Unit): Button =
        Button(this).apply {
            text = label
            setOnClickListener { onClick() }
        }.also { column.addView(it) }

    protected fun field(hint: String, value: String): EditText =
        EditText(this).apply {
            this.hint = hint
            setText(value)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.also { column.addView(it) }
}

/** The remote config in use (AppGlobalConfig), as JSON. */
@Route(path = "/driver/debug/config")
class DriveConfigInfoActivity : DebugColumnActivity() {
    override fun fill() {
        text(GsonBuilder().setPrettyPrinting().create().toJson(ConfigHolder.appConfigManager.getAppGlobalConfig()))
    }
}

/** The cookies the app's API client sends to the api host. */
@Route(path = "/driver/debug/cookie")
class DriveCookieInfoActivity : DebugColumnActivity() {
    override fun fill() {
        val url = GlobalConfig.apiBaseUrl
        text(url)
        val cookies = CookieHelper.getCookieManager()?.getCookie(url).orEmpty()
        cookies.split(";").map { it.trim() }.filter { it.isNotEmpty() }.forEach { text(it) }
    }
}

/** The push token the app registered with the server. */
@Route(path = "/driver/debug/push")
class DriverPushInfoActivity : DebugColumnActivity() {
    override fun fill() {
        text("push token: " + GlobalConfig.pushToken.ifEmpty { "-" })
    }
}

/** The server environment and country the app's hosts are built from; saved for the next requests. */
@Route(path = "/driver/debug/env")
class EnvSettingActivity : DebugColumnActivity() {
    override fun fill() {
        val current = text("api: " + GlobalConfig.apiBaseUrl)
        val env = field("env (live, uat, staging, test)", GlobalConfig.urlEnv)
        val country = field("country", GlobalConfig.country)
        button("Save") {
            GlobalConfig.urlEnv = env.text.toString().trim()
            GlobalConfig.country = country.text.toString().trim()
            current.text = "api: " + GlobalConfig.apiBaseUrl
        }
    }
}

/** Opens any route of the router's tables, or a React Native module, by what is typed. */
@Route(path = "/driver/debug/navigate")
class NavigateDebugActivity : DebugColumnActivity() {
    override fun fill() {
        val path = field("/driver/... or @app-rn/main/MODULE", "")
        button("Open") {
            val target = path.text.toString().trim()
            if (target.startsWith("@")) {
                SpearServiceLoader.getService(IReactService::class.java)?.openRNPage(target, null, null, this)
            } else if (target.isNotEmpty()) {
                SpearServiceLoader.getService(IRouterService::class.java)?.build(target)?.open(this)
            }
        }
    }
}

/** The last fix of each location provider. */
@Route(path = "/driver/test/location")
class LocationDebugActivity : DebugColumnActivity() {
    override fun fill() {
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in manager.allProviders) {
            val fix = try {
                manager.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }
            text("$provider: " + (fix?.let { "${it.latitude}, ${it.longitude} ±${it.accuracy}m @${it.time}" } ?: "-"))
        }
    }
}

/** Opens the SLC error page (the RN page SlcActivity opens) with the error code chosen. */
@Route(path = "/driver/debug/slc")
class SLCErrorTestActivity : DebugColumnActivity() {
    override fun fill() {
        for (code in 1..5) {
            button("SLC error $code") {
                val props = JsonObject().apply { addProperty("error_code", code) }
                SpearServiceLoader.getService(IReactService::class.java)
                    ?.openRNPage("@shopee-rn/main/SLC_ERROR", props.toString(), null, this)
            }
        }
    }
}
