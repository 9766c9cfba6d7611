package com.dalveren.react.sdk.bridge.modules.app.screenshot

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver

/**
 * Does ScreenshotDetectionModule's work: starts or stops telling the page (by its react tag) when
 * the user takes a screenshot, answering each call through the resolver.
 */
interface IScreenshotDetectionProvider {
    fun registerDetection(reactTag: Int, param: String, resolver: PromiseResolver<Any>)

    fun unregisterDetection(reactTag: Int, param: String, resolver: PromiseResolver<Any>)
}
