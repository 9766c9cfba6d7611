/*
 * Declares the React Native service: initialization, opening RN pages, sending events to JS, and
 * querying bundle versions, contents and readiness. ReactNoopImpl implements every member with
 * empty or default values.
 */
package com.dalveren.android.react.service

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.MainThread
import app.json4.NavigationRouter
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearService
import com.dalveren.react.sdk.config.IReactInitListener
import com.dalveren.react.sdk.config.ReactInterface
import com.dalveren.react.sdk.reactmanager.ReactRuntime

@SpearService
interface IReactService {
    @MainThread
    fun init(application: Application, reactInterface: ReactInterface, initListener: IReactInitListener?)

    val navigator: NavigationRouter?
    val defaultReactPackages: MutableList<ReactPackage>?
    fun openRNPage(
        rnModuleName: String,
        props: String? = null,
        flag: Int? = null,
        context: Context? = null
    )

    /**
     * Three overloads let callers send a Boolean, Int or String payload, chosen by the argument's
     * static type.
     */
    fun emitEventToRN(eventName: String, data: Boolean)
    fun emitEventToRN(eventName: String, data: Int)
    fun emitEventToRN(eventName: String, data: String)
    fun getRNContainer(path: String): String

    val bundleInfo: String

    fun updateToNewestVersion()

    fun getBundleVersion(appName: String): Int
    fun readContent(appName: String, fileName: String): String?
    val mainBundleVersion: Int
    suspend fun waitMainBundleReady()
    fun openDebugActivity(activity: Activity)
    fun getModuleName(activity: Activity): String?
    val bundleCount: Int

    /**
     * Declared both suspending and main-thread only, so callers need a coroutine running on the
     * main thread.
     */
    @MainThread
    suspend fun waitDrabeNorReady(): Boolean

    @MainThread
    fun getReactRuntime(appName: String): ReactRuntime?
}
