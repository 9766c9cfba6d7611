/*
 * Exposes app permission requests and checks to React Native under the name GAAppPermission. Each
 * bridge method wraps its promise in a PromiseResolver and parses the JSON params. On bad input it
 * settles the promise with BridgeResults.error instead of rejecting it. Ordinary permissions go
 * through the PermissionHelper or through the RouteProvider built at construction. Special
 * permissions go through a LoginRouter that wraps that same provider and also receives every
 * activity result.
 */
package com.dalveren.addon.permissions.bridge.react

import android.content.Intent
import app.login.router.LoginRouter
import app.login.router.RouteProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import app.base.BaseResult
import result.BridgeResults
import model.response.NamedItem
import model.response.RouteRequest
import model.response.RouteStatusResponse
import com.facebook.react.modules.core.PermissionAwareActivity
import permissionaware.PermissionHelper

@ReactModule(name = RNPermissionModule.NAME)
class RNPermissionModule(
    ctx: ReactApplicationContext,
    factory: RouteProvider.RouteProviderFactory
) : ReactBaseActivityResultModule<PermissionHelper>(ctx) {

    companion object {
        const val NAME = "GAAppPermission"
    }

    /**
     * Built once from the factory with the module's context. checkAppPermission launches it
     * directly, and the LoginRouter below wraps the same instance.
     */
    private val provider: RouteProvider = factory.init(ctx)
    private val specialPermissionDelegate = LoginRouter(provider)

    /**
     * A fresh helper that does not depend on the host. requestAppPermission reaches it through the
     * nullable helper, hence the safe call there.
     */
    override fun initHelper(host: IReactHost?): PermissionHelper {
        return PermissionHelper()
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun requestAppPermission(reactTag: Int, params: String?, promise: Promise?) {
        val resolver = PromiseResolver<Any>(promise)
        // The checks run in order: the screen must be on top, then the activity must be a
        // PermissionAwareActivity, then the permission list must be non-empty. The first failure
        // settles the promise and returns.
        if (!isMatchingReactTag(reactTag)) {
            resolver.resolve(BridgeResults.error("Screen is not on top"))
            return
        }

        val activity = currentActivity
        if (activity !is PermissionAwareActivity) {
            resolver.resolve(BridgeResults.error("GAAppPermission only works if the current activity implements the PermissionAwareActivity interface."))
            return
        }

        val param = BaseResult.fromJson(
            params,
            RouteRequest::class.java
        )
        if (param == null || !param.hasPermissions()) {
            resolver.resolve(BridgeResults.error("permissionList must not be null or empty"))
            return
        }

        helper?.requestPermissions(activity, param, resolver)
    }

    @ReactMethod
    fun checkAppPermission(reactTag: Int, params: String?, promise: Promise?) {
        val promiseResolver = PromiseResolver<Any>(promise)

        val param = BaseResult.fromJson(
            params,
            RouteRequest::class.java
        )
        if (param == null || !param.hasPermissions()) {
            promiseResolver.resolve(BridgeResults.error("permissionList must not be null or empty"))
            return
        }

        // Unlike requestAppPermission, this makes no tag or activity check and launches with the
        // application context.
        provider.launch(reactApplicationContext, param, object : RouteProvider.ResultListener {
            override val listenerResolver = promiseResolver
        })
    }

    @ReactMethod
    fun requestSpecialPermission(reactTag: Int, params: String?, promise: Promise) {
        val promiseResolver = PromiseResolver<Any>(promise)
        // The try covers parsing, the non-null assertion on currentActivity and the launch. Any
        // failure among them, including a missing activity, resolves as an error carrying the
        // throwable's message.
        try {
            val param = BaseResult.fromJson(
                params,
                NamedItem::class.java
            )
            // A null param yields a null name, which is passed to the router unchanged.
            specialPermissionDelegate.launchLogin(
                currentActivity!!,
                param?.name,
                object : LoginRouter.StatusCallback {
                    override fun onResponse(status: RouteStatusResponse) {
                        promiseResolver.resolve(BridgeResults.success(status))
                    }
                })
        } catch (throwable: Throwable) {
            promiseResolver.resolve(BridgeResults.error(throwable.message ?: ""))
        }
    }

    @ReactMethod
    fun checkSpecialPermission(reactTag: Int, params: String?, promise: Promise) {
        val promiseResolver = PromiseResolver<Any>(promise)
        try {
            val param = BaseResult.fromJson(
                params,
                NamedItem::class.java
            )
            // Needs no activity. The lambda's response is resolved as a success.
            specialPermissionDelegate.queryStatusWithLambda(param?.name) { response ->
                promiseResolver.resolve(
                    BridgeResults.success(response)
                )
            }
        } catch (throwable: Throwable) {
            promiseResolver.resolve(BridgeResults.error(throwable.message ?: ""))
        }
    }

    /**
     * Every activity result goes to the delegate unfiltered, so any request-code matching happens
     * there.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        specialPermissionDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {}
}
