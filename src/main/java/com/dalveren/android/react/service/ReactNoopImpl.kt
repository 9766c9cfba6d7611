/*
 * Supplies a do-nothing IReactService: every method returns at once, and every query yields null,
 * false, zero, -1 or an empty string, so callers get results without any React runtime.
 */
package com.dalveren.android.react.service

import android.app.Activity
import android.app.Application
import android.content.Context
import app.json4.NavigationRouter
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearNoop
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.reactmanager.ReactRuntime

@SpearNoop
class ReactNoopImpl : IReactService {
    /**
     * initListener is never invoked, so code waiting on its callback will not be notified.
     */
    override fun init(application: Application, reactInterface: ReactInterface, initListener: IReactInitListener?) = Unit

    override val navigator: NavigationRouter? get() = null
    override val defaultReactPackages: MutableList<ReactPackage>? get() = null
    /**
     * No defaults are repeated here; calls through either type use the null defaults from
     * IReactService.
     */
    override fun openRNPage(
        rnModuleName: String,
        props: String?,
        flag: Int?,
        context: Context?
    ) = Unit

    override fun emitEventToRN(eventName: String, data: Boolean) = Unit
    override fun emitEventToRN(eventName: String, data: Int) = Unit
    override fun emitEventToRN(eventName: String, data: String) = Unit
    override fun getRNContainer(path: String): String = ""
    override val bundleInfo: String get() = ""
    override fun updateToNewestVersion() = Unit
    override fun getBundleVersion(appName: String): Int = 0
    override fun readContent(appName: String, fileName: String): String? = null
    /**
     * mainBundleVersion is -1 while getBundleVersion returns 0, so callers comparing the two see
     * different sentinels.
     */
    override val mainBundleVersion: Int get() = -1
    /**
     * Returns without suspending, so a caller awaiting the main bundle proceeds at once.
     */
    override suspend fun waitMainBundleReady() = Unit
    override fun openDebugActivity(activity: Activity) = Unit
    override fun getModuleName(activity: Activity): String? = null
    override val bundleCount: Int get() = 0
    override suspend fun waitDrabeNorReady(): Boolean = false
    override fun getReactRuntime(appName: String): ReactRuntime? = null
}
