/*
 * Lets React Native JavaScript ask for the current page ID and the page it was reached from, both
 * read from the page provider that PageTrackingInitializer returns. Each bridge method wraps the
 * caller's promise in a PromiseResolver. It resolves a success ApiResult that carries a
 * PageIdModel, or a failure ApiResult when the lookup throws. It also returns the ID as a String,
 * which is empty on failure.
 */
package com.dalveren.luban.common.utils.page.bridge.react

import bridge.PromiseResolver
import app.bridge3.ApiResult
import app.page.PageIdModel
import app.albedor.PageTrackingInitializer
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = ApmInfoFeaturesModule.NAME)
class ApmInfoFeaturesModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "APMInfoFeatures"
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun currentFromPageID(promise: Promise): String {
        val resolver = PromiseResolver<PageIdModel>(promise)
        return try {
            val fromPageID = currentFromPageID()
            resolver.resolve(ApiResult.success(PageIdModel(fromPageID)))
            fromPageID
        } catch (e: Exception) {
            // A null exception message becomes an empty string, so the failure result always
            // carries a non-null text.
            resolver.resolve(ApiResult.failure(e.message ?: ""))
            ""
        }
    }

    @ReactMethod
    fun currentPageID(promise: Promise): String {
        val resolver = PromiseResolver<PageIdModel>(promise)
        return try {
            val pageID = currentPageID()
            resolver.resolve(ApiResult.success(PageIdModel(pageID)))
            pageID
        } catch (e: Exception) {
            resolver.resolve(ApiResult.failure(e.message ?: ""))
            ""
        }
    }

    private fun currentFromPageID(): String {
        // The provider is fetched again on every call, so each answer reflects the page at the
        // moment of the call.
        return PageTrackingInitializer.getPageProvider().getFromPage()
    }

    private fun currentPageID(): String {
        return PageTrackingInitializer.getPageProvider().getPageId()
    }
}
