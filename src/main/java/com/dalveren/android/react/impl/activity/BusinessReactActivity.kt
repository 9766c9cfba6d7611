/*
 * Hosts a React page reached through the router path on the class, taking the module, bundle and
 * props from the launch intent. onCreate injects those fields through the router service before
 * the base class starts, so getParam can build the page data from them. A registered context hook
 * wraps the base context on attach and is handed the activity on each resume, and permission
 * results are forwarded to PermissionDispatcher.
 */
package com.dalveren.android.react.impl.activity

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import app.locale.ContextHookRegistry
import com.dalveren.foody.driver.id.R
import app.services.SpearServiceLoader
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.android.router.service.IRouterService
import com.dalveren.react.activity.FoodyBaseReactActivity
import com.dalveren.react.sdk.activity.ReactActivityData
import kotlin.jvm.JvmField
import permission.PermissionDispatcher

@Route(path = "/react/react_activity")
open class BusinessReactActivity : FoodyBaseReactActivity() {

    /**
     * Injected from the intent extra of the same name; a non-blank value makes getParam build its
     * data from these three fields instead of using the base class's data.
     */
    @JvmField
    @Autowired
    var moduleName: String? = null

    @JvmField
    @Autowired
    var bundleName: String? = null

    @JvmField
    @Autowired
    var propsString: String? = null

    /**
     * The context is wrapped only when ContextHookRegistry holds a hook at attach time; otherwise
     * the given context is passed on as it is.
     */
    override fun attachBaseContext(newBase: Context?) {
        val hook = ContextHookRegistry.instance.hook
        if (hook != null) {
            super.attachBaseContext(hook.wrapContext(newBase))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun initContainer() {
        // Only an app record whose name matches the literal below gets the payment background; a
        // null record, name or container leaves the background as it is.
        appRecord?.name?.let { appName ->
            if (appName == "shopeepay") {
                mContainer?.setBackgroundColor(resources.getColor(R.color.react_payment_background))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the fields are filled before the base class
        // starts; if no router service is found, they keep their null defaults.
        SpearServiceLoader.getService(IRouterService::class.java)?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionDispatcher.dispatch(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        ContextHookRegistry.instance.hook?.onAttach(this)
    }

    override fun provideReactContainer(): FrameLayout {
        return findViewById(R.id.react_base_container)
    }

    override fun provideContentView(): Int {
        return R.layout.activity_react_base
    }

    open fun provideReactPageParam(): ReactActivityData? {
        return if (moduleName.isNullOrBlank().not()) {
            ReactActivityData.Builder()
                .moduleName(moduleName)
                .bundleName(bundleName)
                .propsString(propsString)
                .build()
        } else {
            null
        }
    }

    /**
     * With moduleName "" or "  ", the base class's parameters are returned; with "home", all three
     * fields go into the builder, including a null bundle or props.
     */
    override fun getParam(): ReactActivityData? {
        return if (moduleName.isNullOrBlank().not()) {
            ReactActivityData.Builder()
                .moduleName(moduleName)
                .bundleName(bundleName)
                .propsString(propsString)
                .build()
        } else {
            super.getParam()
        }
    }

    override fun beforeMainBundleLoaded() {
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)
    }

    override fun onRender() {
    }

    companion object {
        private const val TAG = "BusinessReactActivity"
    }
}
